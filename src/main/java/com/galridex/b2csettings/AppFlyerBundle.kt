/*
 * Starts the AppsFlyer SDK as soon as the object is built and keeps the conversion data it
 * reports. AppflyerRepository gets the context before init and start, so it is ready by the time a
 * callback arrives.
 */
package com.galridex.b2csettings

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Starts AppsFlyer; the attribution data it reports is kept through AppflyerRepository.
 */
class AppFlyerBundle(context: Context) {

    val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionData: Map<String, Any?>) {
            // Each success is saved in a new scope on the IO dispatcher, tied to no lifecycle, so
            // leaving a screen doesn't cancel the write.
            CoroutineScope(Dispatchers.IO).launch {
                AppflyerRepository.saveToDataStore(conversionData)
            }
        }

        override fun onConversionDataFail(error: String?) {
        }

        override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
        }

        override fun onAttributionFailure(error: String?) {
        }
    }

    init {
        AppflyerRepository.setAppContext(context)
        AppsFlyerLib.getInstance().init(DEV_KEY, conversionListener, context)
        AppsFlyerLib.getInstance().start(context)
    }

    companion object {
        /** Placeholder: the app's own AppsFlyer dev key goes here. */
        private const val DEV_KEY = "APPSFLYER_DEV_KEY"
    }
}
