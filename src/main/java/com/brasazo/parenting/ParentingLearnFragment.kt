/*
 * Configures the learn tab of the parenting screen. It sets the activity chrome and builds the
 * parenting props from the stored theme, the user session and the deep-link arguments. Callers
 * store deep-link parameters with createArguments, and customParentingProps reads them back from
 * the fragment's arguments.
 */
package com.brasazo.parenting

import android.os.Bundle
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.model.ParentingTab
import com.brasazo.android.parenting.react.model.UiTheme
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.utility.BundleStringDelegate as BundleStringProperty

class ParentingLearnFragment : ParentingBaseFragment(ParentingTab.LEARN) {

  /**
   * Copies the base spec and changes only the learn-tab chrome: toolbar shown with nav state NONE,
   * parenting title, bottom navigation visible.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec = baseSpec.copy(
      bottomTabFunction = BottomTabFunction.LEARN,
      showToolbar = true,
      toolBarNavState = ToolBarNavState.NONE,
      title = getString(R.string.title_parenting),
      showBottomNav = true,
  )

  private var viewCache: HashMap<Int, View>? = null

  override suspend fun customParentingProps(): ParentingRnProps? {
    // This is null when the fragment has no arguments or the key was never set, and it passes
    // through unchanged as urlParameters.
    val deepLinkParams = arguments?.deepLinkParameters
    // Only the DARK overlay maps to the dark theme; every other overlay value falls back to LIGHT.
    val uiTheme = when(preferenceStorage.styleOverlay){
      ThemeStyleOverlay.DARK -> UiTheme.DARK
      else -> UiTheme.LIGHT
    }
    // The user is refreshed twice: the first result supplies the id, the second the JWT.
    return ParentingRnProps.DEFAULT.copy(
      encodedId = userRepo.refreshUser().encodedId ?: "--null encodedId--",
      tab = parentingTab,
      apiKey = preferenceStorage.userToken?.apiKey ?: "--not logged in --",
      parentingJwt = userRepo.refreshUser().parentingJwt ?: "---",
      urlParameters = deepLinkParams,
      mavenServer = preferenceStorage.mavenUri.toString(),
      uiTheme = uiTheme
    )
  }

  fun clearViewCache() {
    viewCache?.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  companion object {
    private var Bundle.deepLinkParameters: String? by BundleStringProperty()

    /**
     * customParentingProps reads this same key back from the fragment's arguments.
     */
    fun createArguments(deepLinkParameters: String?) = Bundle().also {
      it.deepLinkParameters = deepLinkParameters
    }
  }
}
