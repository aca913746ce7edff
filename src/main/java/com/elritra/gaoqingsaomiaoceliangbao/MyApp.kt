package com.elritra.gaoqingsaomiaoceliangbao

import android.app.Application

class MyApp : Application() {
    /** Set by SplashActivity once its own splash has run, so the main screen skips its in-app splash. */
    var suppressMainSplash = false
        private set

    fun setSuppressMainSplash(value: Boolean) {
        suppressMainSplash = value
    }
}
