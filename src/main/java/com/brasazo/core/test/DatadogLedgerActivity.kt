/*
 * Opens a screen titled Datadog that shows a LedgerView fed with one injected
 * DatadogTelemetryProcessor. Dependencies come from a CoreComponent that is resolved through
 * AppComponentProvider.
 */
package com.brasazo.core.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.brasazo.android.telemetry.processors.DatadogTelemetryProcessor
import di.AppComponentProvider
import di.CoreComponent
import javax.inject.Inject
import ledger.LedgerView

class DatadogLedgerActivity : ComponentActivity() {
    /**
     * Resolved on first access, which is the inject call in onCreate.
     */
    val component: CoreComponent by lazy {
        AppComponentProvider.from(this)
    }

    @Inject
    lateinit var datadogTelemetryProcessor: DatadogTelemetryProcessor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before setContent, because the composable reads the lateinit
        // processor and would throw if it were still unset.
        component.inject(this)
        setContent {
            LedgerView(
                title = "Datadog",
                processors = listOf(datadogTelemetryProcessor),
                onFinish = { finish() }
            )
        }
    }

    companion object {
        /**
         * Starts this screen from any Activity with an explicit Intent that carries no extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(
                Intent(activity, DatadogLedgerActivity::class.java)
            )
        }
    }
}
