/*
 * Turns each Repository call into a Retrofit request on the Static API, created once per
 * repository from SmsVerification.retrofitInstance, and hands the caller a Result on the main
 * thread. requestPIN always asks for the "sms" method, while resendPIN passes the caller's method
 * through. A response with a body becomes Result.Success; a response without one, and any failed
 * call, becomes Result.Error.
 */
package com.galridex.smsverification.networking

import android.os.Handler
import android.os.Looper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class StaticRepository : Repository {
    private val api = SmsVerification.retrofitInstance.create(Static::class.java)

    override fun validate(username: String, token: String, baseUrl: String, callback: (Result) -> Unit) {
        api.validate(baseUrl, username, token = token).enqueueOnMainThread(callback)
    }

    override fun requestPIN(username: String, token: String, number: String, baseUrl: String, callback: (Result) -> Unit) {
        api.requestPIN(baseUrl, username, "sms", token, number).enqueueOnMainThread(callback)
    }

    override fun resendPIN(username: String, method: String, token: String, baseUrl: String, callback: (Result) -> Unit) {
        api.resendPIN(baseUrl, username, method, token).enqueueOnMainThread(callback)
    }

    override fun sendPIN(pin: String, username: String, token: String, baseUrl: String, callback: (Result) -> Unit) {
        api.sendPIN(baseUrl, pin, username, token = token).enqueueOnMainThread(callback)
    }

    /**
     * The callback runs on the main thread, as Retrofit does on a device, since the screens touch
     * views and toasts in it.
     */
    private fun Call<ResponseBody>.enqueueOnMainThread(callback: (Result) -> Unit) {
        val mainThread = Handler(Looper.getMainLooper())
        enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                // Retrofit's body() is null for non-2xx responses, so a 404, for example, ends as
                // Result.Error with an HttpException carrying that code.
                val result = if (body != null) Result.Success(body) else Result.Error(HttpException(response))
                mainThread.post { callback(result) }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mainThread.post { callback(Result.Error(t)) }
            }
        })
    }
}
