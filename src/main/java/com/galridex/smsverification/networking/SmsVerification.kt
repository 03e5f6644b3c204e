/*
 * Builds one Retrofit client with a Gson converter the first time retrofitInstance is read. It
 * keeps that client in the companion object, so later reads all share it.
 */
package com.galridex.smsverification.networking

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SmsVerification {
    companion object {
        private const val baseUrl = "https://api.example/"
        private var retrofit: Retrofit? = null
        val retrofitInstance: Retrofit get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(SmsVerification.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            // The assignment just above makes retrofit non-null here, so the non-null assertion
            // cannot fail on this path.
            return retrofit!!
        }

    }
}
