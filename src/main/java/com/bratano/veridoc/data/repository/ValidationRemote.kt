/*
 * Network side of validation, called by ValidationDataRepository: it uploads pictures, sends
 * occupation data and asks for the verification status. Every call takes the server's baseUrl, so
 * one remote serves any server.
 */
package com.bratano.veridoc.data.repository

import com.bratano.veridoc.data.model.ResponseSendImageData
import com.bratano.veridoc.data.model.ResponseStatusData
import java.io.File

interface ValidationRemote {

    suspend fun sendPictures(
        baseUrl: String,
        username: String,
        method: String,
        token: String,
        frontImg: File?,
        backImg: File?,
        files: List<File>?
    ): ResponseSendImageData

    suspend fun sendOccupationData(
        baseUrl: String,
        username: String,
        token: String,
        occupation: String,
        curp: String?
    ): String

    suspend fun statusVerification(
        baseUrl: String,
        user: String,
        token: String
    ): ResponseStatusData
}
