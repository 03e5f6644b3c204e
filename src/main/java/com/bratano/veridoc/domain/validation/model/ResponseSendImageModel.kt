/*
 * Upload reply as the domain sees it: the success flag and the id returned with it.
 */
package com.bratano.veridoc.domain.validation.model

data class ResponseSendImageModel(val success: Boolean, val id: String)
