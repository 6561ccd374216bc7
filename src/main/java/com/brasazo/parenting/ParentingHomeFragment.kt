/*
 * Home tab of the parenting section. It builds ParentingRnProps from the refreshed user, the
 * stored token, preferences and an optional deep-link string. It also configures the activity
 * chrome with no toolbar and the home bottom tab selected. The deep-link string travels in the
 * fragment arguments through a delegated Bundle extension: createArguments writes it and
 * customParentingProps reads it back.
 */
package com.brasazo.parenting

import android.os.Bundle
import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.model.ParentingTab
import com.brasazo.android.parenting.react.model.UiTheme
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.utility.BundleStringDelegate as BundleStringProperty

class ParentingHomeFragment : ParentingBaseFragment(ParentingTab.HOME) {

    override suspend fun customParentingProps(): ParentingRnProps? {

        // The arguments check comes first because requireArguments throws when there are none.
        val deepLinkParams = if (arguments != null) readDeepLinkParameters(requireArguments()) else null

        // Missing user or token values become fixed placeholder strings rather than nulls in the
        // props.
        val encodedId = userRepo.refreshUser().encodedId ?: "--null encodedId--"
        val jwt = preferenceStorage.userToken
        return ParentingRnProps.DEFAULT.copy(
            apiKey = jwt?.apiKey ?: "--not logged in --",
            parentingJwt = userRepo.refreshUser().parentingJwt ?: "---",
            encodedId = encodedId,
            tab = parentingTab,
            urlParameters = if (arguments != null) readDeepLinkParameters(requireArguments()) else null,
            mavenServer = preferenceStorage.mavenUri.toString(),
            uiTheme = when (preferenceStorage.styleOverlay) {
                // Only the DARK overlay maps to the dark UI theme; every other value gets LIGHT.
                ThemeStyleOverlay.DARK -> UiTheme.DARK
                else -> UiTheme.LIGHT
            }
        )
    }

    /**
     * Starts from the base spec and overrides only the toolbar, shadow, full-screen, navigation
     * and bottom-tab fields.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.HOME,
            showToolbar = false,
            showToolbarShadow = false,
            fullScreen = false,
            toolBarNavState = ToolBarNavState.NONE
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val sharedStore = BundleStringProperty()
        /**
         * Gives every Bundle a deepLinkParameters string property backed by sharedStore; only this
         * companion can use it.
         */
        private var Bundle.deepLinkParameters:String? by sharedStore


        private fun writeDeepLinkParameters(bundle : Bundle, parameters : String?) {
            bundle.deepLinkParameters = parameters
        }

        private fun readDeepLinkParameters(bundle: Bundle) =
            bundle.deepLinkParameters

        /**
         * Pass the result as this fragment's arguments; a null string is stored as null and read
         * back as null.
         */
        fun createArguments(parameters : String?) = Bundle().apply {
            writeDeepLinkParameters(this, parameters)
        }
    }
}
