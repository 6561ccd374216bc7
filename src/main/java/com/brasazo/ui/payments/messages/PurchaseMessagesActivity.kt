/*
 * Hosts PurchaseMessagesFragment in an activity with an up affordance, a title, no divider, and a
 * logo only in the debug variant. On first creation it places the fragment in the container; after
 * recreation the fragment restored by the FragmentManager is kept. The soft keyboard stays hidden.
 * The companion builds the launch intent and ignores any extras.
 */
package com.brasazo.ui.payments.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import appbar.DecorStyle
import com.brasazo.core.navigation.NavigationDestination
import com.brasazo.ui.support.fragments.BaseFragmentHostActivity
import config.AppVariant
import decor.DecorSpec
import decor.NavAffordance
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings

class PurchaseMessagesActivity : BaseFragmentHostActivity() {
  /**
   * Cancel closes the activity and returns true.
   */
  override fun onCancelClicked(): Boolean {
    finish()
    return true
  }

  override fun createDecorSpec(): DecorSpec =
    DecorSpec(
      decorStyle = DecorStyle.NONE,
      showDivider = false,
      navAffordance = NavAffordance.UP_AFFORDANCE,
      title = getString(Strings.purchase_messages_screen_title),
      showLogo = AppVariant.DEBUG.isActive(),
    )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps the soft keyboard hidden whenever the window is shown.
    window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

    // Runs only on first creation; after recreation the FragmentManager restores the fragment, and
    // replacing it would build a second instance.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .replace(Ids.fragmentContainer, PurchaseMessagesFragment(), "PURCHASE_MESSAGES")
        .commit()
    }
  }

  companion object : NavigationDestination {
    /**
     * The extras are not used; the intent only names this activity.
     */
    override fun createIntent(context: Context, extras: Map<String, Any>?): Intent =
      Intent(context, PurchaseMessagesActivity::class.java)
  }
}
