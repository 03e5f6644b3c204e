package com.galridex.app

import android.app.Application
import com.bratano.veridoc.di.veridocModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@MainApplication)
            modules(veridocModule)
        }
    }
}
