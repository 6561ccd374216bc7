/*
 * Hosts a web survey page in a web view and reacts to the objects the page sends through the
 * JavaScript bridge. Each message's "type" is shown in a toast, and only the completion type
 * navigates home. The decoration spec puts the screen under the ME tab with no toolbar navigation
 * and the survey title. When the view is created, the ready-notice expectation is cleared, then
 * the page is loaded.
 */
package com.brasazo.wallet

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewFragment
import unnamed.Logger2

class SurveyTestFragment : BaseWebViewFragment() {

  override fun onJsObjectReceived(objectMap: Map<String, Any?>) {
    Logger2.debug("We have a response from the survey: $objectMap")
    Toast.makeText(
      context, "Received msg from web app: ${objectMap["type"]}", Toast.LENGTH_LONG
    ).show()
    // Only this exact type string triggers navigation; any other type, or a missing one, just
    // shows its toast.
    if (objectMap["type"] == "wallet-survey-complete") {
      navigateHome(view)
    }
  }

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
    baseSpec.copy(
      bottomTabFunction = BottomTabFunction.ME,
      toolBarNavState = ToolBarNavState.NONE,
      title = getString(R.string.title_wallet_survey),
      showTitle = true
    )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Set before loadUrl so the container has this setting when loading starts.
    webViewContainer?.expectAppReadyNotice = false

    loadUrl("https://www.surveymonkey.com/r/79FFZ7J?member_id_hash=")
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
