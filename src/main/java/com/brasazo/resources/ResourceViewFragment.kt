/*
 * Shows a library resource in a web view, preferring the resource item's URL and falling back to a
 * raw URL argument. The companion factories put one of those two values into a Bundle, and onStart
 * reads them back and passes the chosen URL through ensureResourceViewUrl before loading it. Email
 * links open the mail client and close the view. Dashboard links become the library deep link for
 * enterprise users.
 */
package com.brasazo.resources

import android.os.Bundle
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.rules.getResourceUrl
import com.brasazo.core.data.storage.ensureResourceViewUrl
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.core.web.WebViewContainerView.UrlInterceptAction
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.extensions.parseUri
import com.brasazo.utility.startEmailClient
import unnamed.Logger2

class ResourceViewFragment : BaseWebViewFragment() {

    /**
     * Starts from the base spec and overrides only these fields: a titled, non-fullscreen toolbar
     * with an up arrow, and the LIBRARY_V2 bottom tab.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.LIBRARY_V2,
            fullScreen = false,
            showTitle = true,
            showLogo = false,
            title = getString(R.string.title_resource),
            transparentToolbar = false,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE)
    }

    override fun onStart() {
        super.onStart()
        Logger2.e("onStart, resourceItem=${arguments?.resourceItem}")
        // Prefer the resource item's URL; fall back to the raw resource URL argument.
        arguments?.resourceItem?.getResourceUrl(requireContext(), preferenceStorage)?.let {
            loadUrl(
                preferenceStorage.ensureResourceViewUrl(it).toString())
        } ?: arguments?.resourceUrl?.let { urlString ->
            loadUrl(preferenceStorage.ensureResourceViewUrl(urlString.parseUri()).toString())
        }
        // This flag is also set in onViewCreated, so it is true on every start after the URL load
        // has been requested.
        webViewContainer?.expectAppReadyNotice = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewContainer?.expectAppReadyNotice = true
        webViewContainer?.emailInterceptHandler = ::handleEmailRequest

        Logger2.e("Resource item=${arguments?.resourceItem}   resourceUrl=${arguments?.resourceUrl}")
    }

    /**
     * Only paths that begin with /dashboard, in any letter case, are remapped. For example,
     * /Dashboard/home becomes the library deep-link path when the refreshed user is enterprise.
     * Any other path, or a non-enterprise user, gets the original string back.
     */
    override suspend fun mapWebAppLink(urlStr: String): String? {
        val url = urlStr.parseUri()
        Logger2.e("Mapping Web App Link, url=$url, path=${url.path}")
        return when {
            url.path.startsWith("/dashboard", ignoreCase = true) -> {
                // Dashboard links lead to the library for enterprise users
                val user = userRepo.refreshUser()
                if (user.isEnterprise)
                    getString(R.string.deep_link_path_library)
                else urlStr
            }
            else -> urlStr
        }
    }

    /**
     * Opens the mail client with the onboarding subject and closes the web view. It returns
     * OVERRIDDEN to mark the link as handled here.
     */
    private fun handleEmailRequest(email: String): UrlInterceptAction {
        context?.startEmailClient(
            email,
            R.string.subject_on_boarding)
        closeWebView()
        return UrlInterceptAction.OVERRIDDEN
    }

    companion object {
        /**
         * These Bundle extension properties are private, so only the factories and this fragment
         * read or write these argument keys.
         */
        private var Bundle.resourceItem: ResourceItem? by ParcelableBundleDelegate()
        private var Bundle.resourceUrl: String? by BundleStringDelegate()

        fun createItemArgs(resourceItem: ResourceItem): Bundle {
            return Bundle().apply {
                this.resourceItem = resourceItem
            }
        }

        /**
         * A null URL yields null arguments, and onStart then has no URL to load.
         */
        fun createUrlArgs(resourceUrl: String?): Bundle? {
            return if (resourceUrl != null) {
                Bundle().apply {
                    this.resourceUrl = resourceUrl
                }
            } else null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
