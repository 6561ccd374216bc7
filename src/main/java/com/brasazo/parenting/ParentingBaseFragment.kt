package com.brasazo.parenting

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brasazo.android.parenting.react.NavAction
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.android.parenting.react.model.ParentingRnProps
import com.brasazo.android.parenting.react.model.ParentingTab
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.LinkMapper
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.ids.PractitionerId
import unnamed.Logger

/**
 * A parenting tab drawn by React Native: the shared React view of [reactViewManager] is lent to
 * this fragment while its view exists, with the props the subclass builds
 * ([customParentingProps]); the JS side's actions come back as [NavAction]s.
 */
abstract class ParentingBaseFragment(val parentingTab: ParentingTab) : BaseFragment() {

    lateinit var reactViewManager: ReactViewManager
    lateinit var navLinkMapper: LinkMapper
    lateinit var userRepo: UserRepo
    lateinit var preferenceStorage: AppStorage

    /** The props handed to JS for this tab; null leaves the tab empty. */
    abstract suspend fun customParentingProps(): ParentingRnProps?

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /**
     * The shared React view is taken on each resume and given back on pause: a tab in an activity beneath
     * (a link opened another main screen over it) keeps its view but must not keep the React view.
     */
    override fun onResume() {
        super.onResume()
        launchWithDefaultErrorOverlay {
            val props = customParentingProps() ?: return@launchWithDefaultErrorOverlay
            if (!isResumed) return@launchWithDefaultErrorOverlay
            val reactView = reactViewManager.getReactView(this@ParentingBaseFragment, props, ::onNavAction)
            // The view is shared between the tabs, so it is taken from the tab that showed it last.
            (reactView.parent as? ViewGroup)?.removeView(reactView)
            (requireView() as ViewGroup).addView(reactView)
        }
    }

    override fun onPause() {
        super.onPause()
        reactViewManager.onPause(this)
        reactViewManager.releaseReactView(this)
    }

    override fun onDestroyView() {
        (view as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    protected open fun onNavAction(action: NavAction) {
        when (action) {
            is NavAction.NavToDeepLink -> launchWithDefaultErrorOverlay {
                val instance = LinkMapper.LinkMapperDefaults.resolveInstance(
                    navLinkMapper, Uri.parse(action.url), userRepo.refreshUser())
                activity?.let { instance?.navigate(it) }
            }
            is NavAction.ShowTabBar -> decorationSpec = decorationSpec.copy(showBottomNav = action.show)
            is NavAction.TrackEvent -> trackEvent(EventAttributes(action.eventName).apply {
                setReactNativeEventName(action.eventName)
                setReactNativeTrackingEventParams(action.params)
            })
            // The JS side asks for fresh credentials: the props are built again and handed over.
            NavAction.GetUpdatedAuth -> launchWithDefaultErrorOverlay {
                val props = customParentingProps() ?: return@launchWithDefaultErrorOverlay
                reactViewManager.getReactView(this@ParentingBaseFragment, props, ::onNavAction)
            }
            NavAction.BackAction -> activity?.onBackPressedDispatcher?.onBackPressed()
            is NavAction.BookAppointment -> navigate(
                NavVector.BookingConfirmationWithSlot(PractitionerId(action.practitionerId), action.bookingSlot))
            NavAction.OnReady, NavAction.OnNavComplete, NavAction.OpenDebugMenu ->
                Logger.info("parenting tab $parentingTab: $action")
        }
    }
}
