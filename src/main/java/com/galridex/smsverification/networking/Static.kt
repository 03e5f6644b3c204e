/*
 * Describes the form-encoded POST requests for SMS PIN checks as Retrofit calls. Three of them
 * target the verify path and differ only in the fields they send, while resendPIN has its own
 * path. Each method returns an unexecuted Call whose body is left raw.
 */
package com.galridex.smsverification.networking

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface Static {

    /**
     * Because encoded is true, the baseUrl value goes into the path without escaping, so any
     * slashes in it act as path separators. needSMS, product and prefix fall back to the constants
     * shown when a Kotlin caller omits them.
     */
    @FormUrlEncoded
    @POST("{BaseUrl}/sms-verification/pin/verify/")
    fun validate(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Field("username") username: String,
        @Field("needSMS") needSMS: String = "1",
        @Field("token") token: String,
        @Field("product") client: String = "sports",
        @Field("prefix") prefix: String = "52"
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("{BaseUrl}/sms-verification/pin/verify/")
    fun requestPIN(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Field("username") username: String,
        @Field("method") method: String,
        @Field("token") token: String,
        @Field("number") number: String,
        @Field("prefix") prefix: String = "52"
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST("{BaseUrl}/sms-verification/pin/resend/")
    fun resendPIN(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Field("username") username: String,
        @Field("method") method: String,
        @Field("token") token: String
    ): Call<ResponseBody>

    /**
     * The same verify path as validate, but it sends the pin and names the client field
     * smsClientType instead of product.
     */
    @FormUrlEncoded
    @POST("{BaseUrl}/sms-verification/pin/verify/")
    fun sendPIN(
        @Path(value = "BaseUrl", encoded = true) baseUrl: String,
        @Field("pin") pin: String,
        @Field("username") username: String,
        @Field("smsClientType") client: String = "sports",
        @Field("token") token: String
    ): Call<ResponseBody>
}
