/*
 * Converts the network status reply into the data-layer status by copying its only field.
 */
package com.bratano.veridoc.remote.validation.mapper

import com.bratano.veridoc.data.model.ResponseStatusData
import com.bratano.veridoc.remote.validation.model.ResponseStatusRemote

fun ResponseStatusRemote.mapToData() = ResponseStatusData(status = status)
