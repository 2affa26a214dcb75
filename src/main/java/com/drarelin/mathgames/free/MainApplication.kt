/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package com.drarelin.mathgames.free

import android.app.Application

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
