/*
 * Status reply as read from the network; mapToData turns it into ResponseStatusData.
 */
package com.bratano.veridoc.remote.validation.model

data class ResponseStatusRemote(val status: String)
