/*
 * Implements the domain repository by passing each call unchanged to ValidationRemote and turning
 * the data-layer replies into domain models. Nothing is caught here, so a failing remote call
 * surfaces in the caller's coroutine.
 */
package com.bratano.veridoc.data.repository

import com.bratano.veridoc.domain.validation.model.ResponseSendImageModel
import com.bratano.veridoc.domain.validation.model.ResponseStatusModel
import com.bratano.veridoc.domain.validation.repository.ValidationRepository
import java.io.File

class ValidationDataRepository(private val remote: ValidationRemote) : ValidationRepository {

    override suspend fun sendPictures(
        baseUrl: String,
        username: String,
        method: String,
        token: String,
        frontImg: File?,
        backImg: File?,
        files: List<File>?
    ): ResponseSendImageModel {
        // The arguments pass through in the same order, including a null image or file list.
        val response = remote.sendPictures(baseUrl, username, method, token, frontImg, backImg, files)
        return ResponseSendImageModel(success = response.success, id = response.id)
    }

    /**
     * The remote's text reply is returned as is, with no model around it.
     */
    override suspend fun sendOccupationData(
        baseUrl: String,
        username: String,
        token: String,
        occupation: String,
        curp: String?
    ): String = remote.sendOccupationData(baseUrl, username, token, occupation, curp)

    override suspend fun statusVerification(
        baseUrl: String,
        user: String,
        token: String
    ): ResponseStatusModel = ResponseStatusModel(status = remote.statusVerification(baseUrl, user, token).status)
}
