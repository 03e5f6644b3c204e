/*
 * Declares the four SMS PIN operations. Each one takes the base URL on every call and passes its
 * Result to a callback instead of returning a value.
 */
package com.galridex.smsverification.networking

interface Repository {
    fun validate(username: String, token: String, baseUrl: String, callback: (Result) -> Unit)
    fun requestPIN(username: String, token: String, number: String, baseUrl: String, callback: (Result) -> Unit)
    fun resendPIN(username: String, method: String, token: String, baseUrl: String, callback: (Result) -> Unit)
    fun sendPIN(pin: String, username: String, token: String, baseUrl: String, callback: (Result) -> Unit)
}
