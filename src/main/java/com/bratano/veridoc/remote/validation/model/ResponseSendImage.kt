/*
 * Upload reply as read from the network, with the same fields as ResponseSendImageData.
 */
package com.bratano.veridoc.remote.validation.model

data class ResponseSendImage(val success: Boolean, val id: String)
