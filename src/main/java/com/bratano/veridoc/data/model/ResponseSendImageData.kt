/*
 * Upload reply in the data layer, copied field by field into ResponseSendImageModel.
 */
package com.bratano.veridoc.data.model

data class ResponseSendImageData(val success: Boolean, val id: String)
