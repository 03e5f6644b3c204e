/*
 * Declares the domain contract for uploading identity images, sending occupation data and polling
 * verification status. Each call suspends and takes a base URL, user name and token, so the caller
 * chooses the server per request.
 */
package com.bratano.veridoc.domain.validation.repository

import com.bratano.veridoc.domain.validation.model.ResponseSendImageModel
import com.bratano.veridoc.domain.validation.model.ResponseStatusModel
import java.io.File

interface ValidationRepository {

    suspend fun sendPictures(
        baseUrl: String,
        username: String,
        method: String,
        token: String,
        frontImg: File?,
        backImg: File? = null,
        files: List<File>?
    ): ResponseSendImageModel

    suspend fun sendOccupationData(
        baseUrl: String,
        username: String,
        token: String,
        occupation: String,
        curp: String? = null
    ): String

    suspend fun statusVerification(
        baseUrl: String,
        user: String,
        token: String
    ): ResponseStatusModel
}
