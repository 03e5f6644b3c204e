package com.galridex.app

import android.app.Application
import com.urbanairship.UAirship

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        UAirship.takeOff(this)
    }
}
