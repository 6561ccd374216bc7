/*
 * Shows a placeholder screen with an optional message taken from the launching intent, plus a back
 * button. The companion object is the NavTarget that builds that intent. Both sides go through the
 * Intent.message extension property, backed by one string-extra delegate, so the value written in
 * intent() is the one read in onCreate.
 */
package com.brasazo.core.ui.misc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.BaseActivity
import com.brasazo.utility.IntentStringExtraDelegate
import com.brasazo.android.member.R.id as ViewIds

class NotYetImplementedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_not_yet_implemented)
        // Shows the message only when both the intent and its message are non-null; otherwise the
        // view is set to GONE.
        findViewById<TextView>(ViewIds.notYetImplementedMessage)?.apply {
            intent?.run {
                message?.also {
                    text = it
                    visibility = View.VISIBLE
                } ?: run {
                    visibility = View.GONE
                }
            } ?: run {
                visibility = View.GONE
            }
        }
        findViewById<Button>(ViewIds.notYetImplementedBackButton)?.apply{
            // The button acts like the system back button.
            setOnClickListener { onBackPressed() }
        }
    }

    companion object : NavTarget {
        /**
         * The deepLinkParams argument is not read.
         */
        override fun intent(context: Context, deepLinkParams: Map<String, String>?) = Intent(context, NotYetImplementedActivity::class.java).apply {
            message = ""
        }

        private val extrasDelegate = IntentStringExtraDelegate()
        private var Intent.message: String? by extrasDelegate
    }
}
