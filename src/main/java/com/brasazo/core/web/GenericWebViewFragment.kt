package com.brasazo.core.web

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.brasazo.core.navigation.navigateToBrowserExplicitly
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.ParcelableBundleDelegate

/**
 * Shows any web page, dressed by the spec in its arguments. With openInExternalBrowser the page
 * goes to a browser instead, and the screen closes.
 */
class GenericWebViewFragment : BaseWebViewFragment() {

    companion object {
        private var Bundle.url by ParcelableBundleDelegate<Uri>()
        private var Bundle.spec by ParcelableBundleDelegate<ActivityDecorationSpec>()
        private var Bundle.showPadding by BooleanBundleDelegate()
        private var Bundle.showBackButtonOverride by BooleanBundleDelegate()
        private var Bundle.openInExternalBrowser by BooleanBundleDelegate()

        fun createArguments(
            url: Uri,
            spec: ActivityDecorationSpec? = null,
            showPadding: Boolean = false,
            showBackButtonOverride: Boolean = false,
            openInExternalBrowser: Boolean = false
        ): Bundle = Bundle().apply {
            this.url = url
            this.spec = spec
            this.showPadding = showPadding
            this.showBackButtonOverride = showBackButtonOverride
            this.openInExternalBrowser = openInExternalBrowser
        }

        /** A toolbar with the title and an up button, without bottom tabs. */
        fun createDecorationSpec(title: String?): ActivityDecorationSpec =
            ActivityDecorationSpec(title = title, toolBarNavState = ToolBarNavState.UP_AFFORDANCE)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        val spec = arguments?.spec ?: baseSpec
        // The override forces the up button even where the spec shows none.
        return if (arguments?.showBackButtonOverride == true) spec.copy(toolBarNavState = ToolBarNavState.UP_AFFORDANCE) else spec
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.showPadding == true) {
            val padding = resources.getDimensionPixelSize(com.brasazo.android.member.R.dimen.web_view_padding)
            view.setPadding(padding, padding, padding, padding)
        }
        val url = arguments?.url ?: return
        if (arguments?.openInExternalBrowser == true && requireContext().navigateToBrowserExplicitly(url)) {
            // Closed once the transaction that shows this screen is done (a pop inside it throws).
            view.post { closeWebView() }
        } else {
            loadUrl(url.toString())
        }
    }
}
