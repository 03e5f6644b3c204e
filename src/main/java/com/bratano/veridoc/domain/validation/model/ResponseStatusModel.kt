/*
 * Verification status as the domain sees it, built from ResponseStatusData.
 */
package com.bratano.veridoc.domain.validation.model

data class ResponseStatusModel(val status: String)
