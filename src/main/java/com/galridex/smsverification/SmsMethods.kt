package com.galridex.smsverification

import com.galridex.smsverification.networking.Result
import com.galridex.smsverification.networking.StaticRepository
import com.galridex.smsverification.preference.TinyDB
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import org.json.JSONObject

fun validateSMS(context: ReactApplicationContext, token: String, username: String,baseUrl: String, promise: Promise){
    val db = TinyDB(context)
    val notEligibles = db.getListString("notEligibles")
    // A username cached as not eligible is answered false at once, with no network call, and stays
    // cached in TinyDB from then on.
    if(!notEligibles.contains(username)){
        StaticRepository().validate(username, token,baseUrl) {
            when (it) {
                is Result.Success -> {
                    try{
                        val json = JSONObject(it.data.string())
                        if (json.getBoolean("eligible")) {
                            promise.resolve(true)
                        } else {
                            // Only an explicit "eligible": false is cached. A bad or incomplete
                            // body falls to the catch and resolves false without caching, as a
                            // failed call does, so the next call asks again.
                            notEligibles.add(username)
                            db.putListString("notEligibles",notEligibles);
                            promise.resolve(false)
                        }
                    }
                    catch (e: Exception) {
                        promise.resolve(false)
                    }

                }
                is Result.Error -> {
                    promise.resolve(false)
                }

            }
        }
    }
    else{
        promise.resolve(false)
    }

}
