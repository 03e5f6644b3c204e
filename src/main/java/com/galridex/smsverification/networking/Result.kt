package com.galridex.smsverification.networking

import okhttp3.ResponseBody

sealed class Result {
    /**
     * Success wraps the raw OkHttp body and leaves it unparsed.
     */
    data class Success(val data: ResponseBody) : Result()

    /**
     * Error carries why the call failed: no reply, or an HTTP error status.
     */
    data class Error(val exception: Throwable) : Result()
}
