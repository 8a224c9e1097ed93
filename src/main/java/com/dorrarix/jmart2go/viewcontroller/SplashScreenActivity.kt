/*
 * The launcher screen shows its layout for two seconds and then hands off to the next screen.
 */
package com.dorrarix.jmart2go.viewcontroller

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.listeners.SplashNavigator
import com.dorrarix.jmart2go.R

/**
 * The launcher: shows the logo, then SplashNavigator opens HomeActivity.
 */
class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // SplashNavigator is a Runnable that is given this activity. The main looper runs it once,
        // 2000 ms after onCreate.
        Handler(Looper.getMainLooper()).postDelayed(SplashNavigator(this), 2000)
    }
}
