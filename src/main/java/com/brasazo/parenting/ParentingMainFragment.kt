/*
 * Routes a user who opens the parenting entry screen to the right destination once the fragment
 * starts. onStart loads the current user and sends anyone whose dashboard type is not PARENTING to
 * Home. For parenting users it checks a push notification whose URL has a tab query parameter
 * first, then a deep-link bundle with a tab entry, and otherwise goes to Parenting Home.
 * navigateToTab turns a tab name into a navigation action plus arguments. The companion object's
 * Bundle extension properties both build these argument bundles and read them back in onStart.
 */
package com.brasazo.parenting

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.android.parenting.react.model.ParentingTab
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.notifications.model.ReactNativePushNotification
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.utility.queryMap
import javax.inject.Inject
import unnamed.BusinessRules
import unnamed.BundleParcelableDelegate
import unnamed.Logger
import unnamed.toBundle
import unnamed.toMap

class ParentingMainFragment : BaseFragment() {
    @Inject lateinit var reactViewManager: ReactViewManager
    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var businessRules: BusinessRules

    /**
     * Only the HOME and LEARN tab names get their own destination and arguments. Any other name,
     * such as "settings", takes the main-fragment action with null arguments.
     */
    private fun navigateToTab(tab: String, url: String) {
        Logger.log("Attempting to navigate to tab=${tab}, url=${url}")
        try {
            val action = when {
                tab == ParentingTab.HOME.tabName -> R.id.action_parentingMainFragment_to_parentingHomeFragment
                tab == ParentingTab.LEARN.tabName -> R.id.action_parentingMainFragment_to_parentingLearnFragment
                else -> R.id.action_parentingMainFragment_to_mainFragment
            }

            // Chosen with the same comparisons as the action, so each destination receives the
            // argument bundle that its own createArguments builds.
            val args = when {
                tab == ParentingTab.HOME.tabName -> ParentingHomeFragment.createArguments(url)
                tab == ParentingTab.LEARN.tabName -> ParentingLearnFragment.createArguments(url)
                else -> null
            }

            // An IllegalArgumentException from navigate is caught here, so the caller still
            // returns as if navigation had happened.
            findNavController().navigate(action, args)
        } catch (ignore: IllegalArgumentException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are set before onStart uses
        // them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_parenting_main, container, false)
    }

    override fun onStart() {
        super.onStart()

        Logger.log("onStart")

        launchWithDefaultErrorOverlay {
            // With no current user the coroutine ends without navigating, leaving this fragment's
            // own layout on screen.
            val currentUser = userRepo.getCurrentUser() ?: return@launchWithDefaultErrorOverlay
            if (businessRules.getDashboardType(currentUser) != DashboardType.PARENTING) {
                Logger.log("Non parenting and pediatrics user. Navigating to Home")
                navigate(NavVector.Home)
            } else {
                // A push notification with a tab wins, then a deep link with a tab, else Parenting Home
                arguments?.reactNativePushNotification?.let { notification ->
                    Logger.log("Handling RN push notification:${notification}")

                    val pushParams =
                        Uri.parse(notification.url).queryMap().map { entry -> "${entry.key}=${entry.value}" }
                            .joinToString("&")
                    Logger.log("Push notification query parameters: ${pushParams}")
                    // Rebuilds the query as key=value pairs joined by "&". For a URL whose query
                    // is tab=learn&id=5 the string holds tab=learn and id=5.
                    val urlBundle = Uri.parse(notification.url).queryMap().map { entry ->
                        "${entry.key}=${
                            entry.value
                        }"
                    }.joinToString(separator = "&")

                    // The return sits inside this let, so a notification without a tab parameter
                    // falls through to the deep-link check.
                    Uri.parse(notification.url).getQueryParameter("tab")?.let { tab ->
                        navigateToTab(tab, urlBundle)
                        return@launchWithDefaultErrorOverlay
                    }
                }

                arguments?.deepLinkMap?.let { bundle ->
                    val params = bundle.toMap()
                    Logger.log("Handling RN deeplink with params:${params.mapValues { entry -> entry.value?.toString() }.toList()}")

                    // Flattens every deep-link entry into one key=value string that becomes the
                    // destination's url argument.
                    val paramsBundle =
                        params.map { entry -> "${entry.key}=${entry.value}" }.joinToString("&")
                    Logger.log("Deeplink query parameters: ${params.map { entry -> "${entry.key}=${entry.value}" }.joinToString("&")}")

                    // The entry is read with toString, so a non-string tab value is compared by
                    // its text form.
                    params["tab"]?.toString()?.let { tab ->
                        navigateToTab(tab, paramsBundle)
                        return@launchWithDefaultErrorOverlay
                    }
                }
                Logger.log("Navigating to Parenting Home not by notification or deeplink")
                // Reached when neither source supplied a tab.
                navigate(NavVector.ParentingHome())

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        // Bundle-backed navigation arguments
        private val notificationDelegate =
            BundleParcelableDelegate<ReactNativePushNotification>()
        private val deepLinkDelegate = BundleParcelableDelegate<Bundle>()

        /**
         * Reads and writes go through notificationDelegate, so a Bundle built by
         * bundleFromNotification can be read back here.
         */
        var Bundle.reactNativePushNotification: ReactNativePushNotification? by notificationDelegate

        var Bundle.deepLinkMap: Bundle? by deepLinkDelegate

        fun bundleFromNotification(reactNativePushNotification: ReactNativePushNotification): Bundle {
            return Bundle().apply { this.reactNativePushNotification = reactNativePushNotification }
        }

        /**
         * A null or empty map yields null rather than an empty Bundle, so onStart's deepLinkMap
         * check finds nothing and falls back to Parenting Home.
         */
        fun bundleFromDeepLinkMap(deepLinkMap: Map<String, String>?): Bundle? {
            return deepLinkMap?.takeIf { it.isNotEmpty() }?.let { Bundle().apply { this.deepLinkMap = it.toBundle() } }
        }

        /**
         * Lists "tab" as the parameter name that onStart reads from push URLs and deep links.
         */
        val tabParamNames: List<String> = listOf("tab")
    }
}
