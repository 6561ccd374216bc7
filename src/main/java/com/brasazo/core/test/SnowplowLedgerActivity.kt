/*
 * Opens a screen titled Snowplow whose LedgerView receives only the injected
 * SnowplowTelemetryProcessor. Closing the ledger finishes the activity.
 */
package com.brasazo.core.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.brasazo.android.telemetry.processors.SnowplowTelemetryProcessor
import di.AppComponentProvider
import di.CoreComponent
import javax.inject.Inject
import ledger.LedgerView

class SnowplowLedgerActivity : ComponentActivity() {
    /**
     * Created lazily from this activity, so the first read happens in onCreate when inject is
     * called.
     */
    val component: CoreComponent by lazy {
        AppComponentProvider.from(this)
    }

    @Inject
    lateinit var snowplowTelemetryProcessor: SnowplowTelemetryProcessor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must precede setContent, since reading the lateinit snowplowTelemetryProcessor
        // before injection throws.
        component.inject(this)
        setContent {
            LedgerView(
                title = "Snowplow",
                processors = listOf(snowplowTelemetryProcessor),
                onFinish = { finish() }
            )
        }
    }

    companion object {
        /**
         * Uses an explicit Intent without extras, so the caller passes nothing to this screen.
         */
        fun launch(activity: Activity) {
            activity.startActivity(
                Intent(activity, SnowplowLedgerActivity::class.java)
            )
        }
    }
}
