/*
 * Verification status in the data layer; ValidationDataRepository wraps its status in
 * ResponseStatusModel.
 */
package com.bratano.veridoc.data.model

data class ResponseStatusData(val status: String)
