/*
 * Declares the Retrofit endpoints of the verification service. The host comes in per call through
 * an encoded path segment, so slashes in it stay unescaped. Two multipart POSTs share send.php and
 * differ only in the parts they carry; a GET polls status.php with query parameters.
 */
package com.bratano.veridoc.remote

import com.bratano.veridoc.remote.validation.model.ResponseSendImage
import com.bratano.veridoc.remote.validation.model.ResponseStatusRemote
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiCaliente {

    /**
     * Retrofit leaves out null parts, so this one method covers a front-only upload, a
     * front-and-back upload and a list of files.
     */
    @Multipart
    @POST("{BaseUrl}/verificacion/veridocid/send.php")
    suspend fun sendPictures(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Part("user") username: RequestBody,
        @Part("method") method: RequestBody,
        @Part("token") token: RequestBody,
        @Part frontImg: MultipartBody.Part? = null,
        @Part backImg: MultipartBody.Part? = null,
        @Part files: List<MultipartBody.Part>? = null
    ): ResponseSendImage

    /**
     * Returns the raw Response rather than the body, so a non-2xx reply doesn't throw here and its
     * body() comes back null instead.
     */
    @Multipart
    @POST("{BaseUrl}/verificacion/veridocid/send.php")
    suspend fun sendOccupation(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Part("user") username: RequestBody,
        @Part("token") token: RequestBody,
        @Part("method") method: RequestBody,
        @Part("curp") curp: RequestBody? = null,
        @Part("occupation") occupation: RequestBody,
    ): Response<ResponseSendImage>

    /**
     * User and token travel as URL query parameters here, not as multipart parts.
     */
    @GET("{BaseUrl}/verificacion/veridocid/status.php")
    suspend fun statusVerification(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Query("user") user: String,
        @Query("token") token: String
    ): Response<ResponseStatusRemote>
}
