package com.bratano.veridoc.remote.validation

import com.bratano.veridoc.data.model.ResponseSendImageData
import com.bratano.veridoc.data.model.ResponseStatusData
import com.bratano.veridoc.data.repository.ValidationRemote
import com.bratano.veridoc.remote.ApiCaliente
import com.bratano.veridoc.remote.validation.mapper.mapToData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ValidationRemoteImpl(private val service: ApiCaliente) : ValidationRemote {

    override suspend fun sendPictures(
        baseUrl: String,
        username: String,
        method: String,
        token: String,
        frontImg: File?,
        backImg: File?,
        files: List<File>?
    ): ResponseSendImageData {
        // These three text parts go with every upload shape chosen below.
        val user = RequestBody.create("text/plain".toMediaTypeOrNull(), username)
        val requestMethod = RequestBody.create("text/plain".toMediaTypeOrNull(), method)
        val requestToken = RequestBody.create("text/plain".toMediaTypeOrNull(), token)

        // Without a front image, the list of files is sent as indexed parts instead
        val send = if (frontImg == null) {
            val filesToSend = mutableListOf<MultipartBody.Part>()

            // In this branch files must be non-null, or !! throws NullPointerException. An empty
            // list sends no file parts at all.
            files!!.forEachIndexed { index, file ->
                val requestBody = RequestBody.create("image/*".toMediaTypeOrNull(), file)
                // Each file gets an indexed key that keeps its own file name; three files become
                // files[0], files[1] and files[2].
                val part =
                    MultipartBody.Part.createFormData("files[$index]", file.name, requestBody)
                filesToSend.add(part)
            }
            service.sendPictures(
                baseUrl = baseUrl,
                username = user,
                method = requestMethod,
                token = requestToken,
                files = filesToSend.toList()
            )
        } else {
            // Once a front image is given, files is ignored even if it was supplied.
            val frontImgMulti = MultipartBody.Part.createFormData(
                "frontImg",
                frontImg.name,
                RequestBody.create("image/*".toMediaTypeOrNull(), frontImg)
            )
            // With no back image, only the front part goes; Retrofit drops the null backImg and
            // files parameters.
            if (backImg == null) {
                service.sendPictures(
                    baseUrl = baseUrl, username = user, method = requestMethod,
                    token = requestToken, frontImg = frontImgMulti
                )
            } else {
                val backImgMulti = MultipartBody.Part.createFormData(
                    "backImg",
                    backImg.name,
                    RequestBody.create("image/*".toMediaTypeOrNull(), backImg)
                )
                service.sendPictures(
                    baseUrl = baseUrl, username = user, method = requestMethod,
                    token = requestToken, frontImg = frontImgMulti, backImg = backImgMulti
                )
            }
        }
        // Only success and id are copied from the reply.
        return ResponseSendImageData(
            success = send.success,
            id = send.id
        )
    }

    override suspend fun sendOccupationData(
        baseUrl: String,
        username: String,
        token: String,
        occupation: String,
        curp: String?
    ): String {
        val user = RequestBody.create("text/plain".toMediaTypeOrNull(), username)
        val requestToken = RequestBody.create("text/plain".toMediaTypeOrNull(), token)
        val requestOccupation = RequestBody.create("text/plain".toMediaTypeOrNull(), occupation)
        // The method is the literal extra rather than a caller value, unlike sendPictures.
        val requestMethod = RequestBody.create("text/plain".toMediaTypeOrNull(), "extra")
        // A null curp stays null, so Retrofit omits that part from the body.
        val requestCurp = if (curp == null) {
            null
        } else {
            RequestBody.create("text/plain".toMediaTypeOrNull(), curp)
        }
        // A reply with no body, such as a non-2xx status, makes !! throw. Otherwise the success
        // value is returned in its string form.
        return service.sendOccupation(
            baseUrl = baseUrl,
            username = user,
            token = requestToken,
            method = requestMethod,
            curp = requestCurp,
            occupation = requestOccupation
        ).body()!!.success.toString()
    }

    override suspend fun statusVerification(
        baseUrl: String,
        user: String,
        token: String
    ): ResponseStatusData {
        // Unwraps the body in the same way as the call above, then maps the remote status model to
        // the data model.
        return service.statusVerification(
            baseUrl = baseUrl,
            user = user,
            token = token
        ).body()!!.mapToData()
    }
}
