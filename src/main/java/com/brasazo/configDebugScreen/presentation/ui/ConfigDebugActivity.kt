/*
 * Hosts the config debug screen in a Compose activity. The view model is created lazily from the
 * config that the application object provides. onCreate then hands that model to the screen inside
 * the app theme.
 */
package com.brasazo.configDebugScreen.presentation.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brasazo.ConfigProvider
import com.brasazo.configDebugScreen.presentation.ConfigDebugViewModel
import theme.AppTheme
import screen.ConfigDebugScreen

class ConfigDebugActivity: ComponentActivity() {

    private val viewModel: ConfigDebugViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The cast throws ClassCastException if the application class does not implement
                // ConfigProvider.
                ConfigDebugViewModel((applicationContext as ConfigProvider).provideConfig())
            }
        }
    }

    companion object {

        /**
         * The intent carries no extras, so callers pass nothing to the new screen.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ConfigDebugActivity::class.java)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touching viewModel here creates it on first access, after the activity is attached.
        setContent {
            AppTheme {
                ConfigDebugScreen(
                    viewModel
                )
            }
        }
    }
}
