/*
 * Shows a learn resource in a web view, under the Learn tab with a title and an up affordance.
 * toBundle writes a Resource into the arguments. onStart turns the arguments into a URL and loads
 * it. onViewCreated first wires URL, email and zoom intercept handlers onto the container. Links
 * whose path starts with "/dashboard" are rerouted while the repository's appointment is active.
 */
package com.brasazo.feature.learn

import android.os.Bundle
import android.view.View
import b30.launchEmail
import com.brasazo.core.web.BaseWebViewFragment
import com.brasazo.core.web.WebViewContainerView
import dx.BundleArgDelegate
import dx.BundleStringDelegate
import gx.parseUri
import com.brasazo.android.member.R.string as Strings
import kz.toUri
import ny.ensureResourceViewUrl
import r20.Affordance
import r20.ToolbarSpec
import timber.log.Timber
import vv.Resource
import z20.Section

/**
 * Hosts web view content of learn resources.
 */
class ResourceViewFragment : BaseWebViewFragment() {
	override fun customizeSpec(baseSpec: ToolbarSpec): ToolbarSpec = baseSpec.copy(
		selectedTab = Section.LEARN,
		showLogo = false,
		showTitle = true,
		showActions = false,
		title = getString(Strings.resource_view_title),
		backAffordance = Affordance.UP_AFFORDANCE
	)

	/**
	 * A path such as "/Dashboard/home" matches case-insensitively and maps to the alternate
	 * dashboard string, but only while the appointment is active; every other link comes back
	 * unchanged.
	 */
	override suspend fun resolveWebAppLink(urlStr: String): String? {
		val url = urlStr.parseUri()
		Timber.i("Mapping Web App Link, url=$url, path=${url.path}")
		// Special-handling for dashboard
		if (url.path.startsWith("/dashboard", ignoreCase = true)) {
			val appointment = appointmentRepository.getAppointment()
			if (appointment.isActive()) {
				return getString(Strings.alternate_dashboard_url)
			}
		}
		return urlStr
	}

	override fun onStart() {
		super.onStart()
		Timber.i("onStart, resourceItem=${arguments?.resourceItem}")
		// A resource item takes precedence; the plain resource URL is only used when no item URL is available
		arguments?.resourceItem
			?.let { resourceItem ->
				resourceItem.toUri(requireContext(), preferenceStorage)
			}
			?.let { fileUrl ->
				loadUrl(preferenceStorage.ensureResourceViewUrl(fileUrl).toString())
			}
			?: arguments?.resourceUrl
				?.let { resourceUrl ->
					loadUrl(preferenceStorage.ensureResourceViewUrl(resourceUrl.parseUri()).toString())
				}
		// Runs after the load attempt, even when neither argument produced a URL.
		webViewContainer?.setActive(true)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		webViewContainer?.setExpectAppReadyNotice(true)
		webViewContainer?.setUrlInterceptHandler(::getDefaultUrlInterceptHandler)
		webViewContainer?.setEmailInterceptHandler(::handleEmailRequest)
		// Zoom requests always get the DEFAULT action.
		webViewContainer?.setZoomInterceptHandler { WebViewContainerView.UrlInterceptAction.DEFAULT }
		Timber.i("Resource item=${arguments?.resourceItem}  " +
			" resourceUrl=${arguments?.resourceUrl}")
	}

	private fun getDefaultUrlInterceptHandler(urlString: String): WebViewContainerView.UrlInterceptAction {
		return handleUrlIntercept(urlString)
	}

	/**
	 * The email app is launched only while a context is attached, but the fragment navigates back
	 * either way. Returning OVERRIDDEN keeps the web view from handling the link itself.
	 */
	private fun handleEmailRequest(emailAddress: String): WebViewContainerView.UrlInterceptAction {
		context?.let { it.launchEmail(emailAddress, Strings.email_chooser_title) }
		navigateBack()
		return WebViewContainerView.UrlInterceptAction.OVERRIDDEN
	}

	/**
	 * Typed Bundle properties backed by delegates, so reads and writes of the arguments share one
	 * key each.
	 */
	companion object BundleArgs {
		private val resourceItemDelegate: BundleArgDelegate<Resource?> = BundleArgDelegate()
		private val resourceUrlDelegate: BundleStringDelegate = BundleStringDelegate()

		private var Bundle.resourceItem: Resource? by resourceItemDelegate
		private var Bundle.resourceUrl: String? by resourceUrlDelegate

		/**
		 * Sets only the resource item on a fresh Bundle.
		 */
		fun toBundle(resourceItem: Resource): Bundle {
			val bundle = Bundle()
			bundle.resourceItem = resourceItem
			return bundle
		}
	}
}
