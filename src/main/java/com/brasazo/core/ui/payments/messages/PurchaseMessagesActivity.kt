/*
 * Shows the purchase-messages screen by hosting one PurchaseMessagesFragment in the contentsFrame
 * container. getDecorationSpec sets an opaque toolbar with a title and an up arrow, and no bottom
 * tabs. The companion lets navigation code build the launch intent.
 */
package com.brasazo.core.ui.payments.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.FragmentHostActivity
import com.brasazo.core.ui.support.navigation.BottomTabFunction

class PurchaseMessagesActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // keep the keyboard hidden when the screen opens
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so replacing it here would discard that restored instance. The tag
        // lets the fragment be looked up later.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentsFrame, PurchaseMessagesFragment(), "PURCHASE_MESSAGES")
                .commit()
        }
    }

    /**
     * Up closes this activity rather than opening a parent screen. Returning true marks the event
     * as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The debug menu flag follows BuildVariant.DEBUG.isCurrent(), so it differs between build
     * variants.
     */
    override fun getDecorationSpec(): ActivityDecorationSpec =
        ActivityDecorationSpec(
            bottomTabFunction = BottomTabFunction.NONE,
            fullScreen = false,
            transparentToolbar = false,
            title = getString(R.string.title_message_credits),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            showDebugMenu = BuildVariant.DEBUG.isCurrent()
        )

    /**
     * params is ignored, and every call yields the same explicit intent.
     */
    companion object : NavTarget {
        override fun intent(context: Context, params: Map<String, String>?): Intent {
            return Intent(context, PurchaseMessagesActivity::class.java)
        }
    }
}
