package com.brasazo.ui.support

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import ax.NavigationHost
import com.google.android.material.appbar.AppBarLayout
import com.brasazo.android.appointment.presentation.video.VideoAppointmentActivity
import com.brasazo.android.module.parenting.fragment.ParentingLearnFragment
import com.brasazo.android.reminders.ReminderBarViewModel
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.BottomNavEvent
import com.brasazo.configDebugScreen.presentation.ui.ConfigDebugActivity
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.dashboard.DashboardFragment
import com.brasazo.feature.dashboard.PnPDashboardFragment
import com.brasazo.feature.learn.library.v2.LibraryV2Fragment
import com.brasazo.feature.learn.library.v2.LibraryV2ListFragment
import com.brasazo.ui.support.fragments.OverlayDialogFragment
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import gx.doAfterUpdate
import gx.hideOverlayProgress
import gx.isAlive
import gx.showIf
import gx.showOverlayProgress
import h10.EnrollmentHelper
import ho.AppRouteDispatcher
import il.Dimens
import il.Ids
import il.Menus
import il.Strings
import `is`.RemindersExternalNavigation
import javax.inject.Inject
import jx.LifecycleScopeHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ny.PreferenceStorage
import nz.ActivityBaseDecoratedBinding
import nz.SearchBox
import ow.UserRepository
import r20.DecorHost
import r20.DecorNavigation
import r20.DecorSpec
import r20.TitleMode
import r20.ToolBarNavState
import r20.launchInLifecycle
import rw.AppNavigator
import timber.log.Timber
import ts.BenefitsEnrollment
import uu.MavenConfig
import wx.nonZeroOrNull
import xw.AppDecorOwner
import xw.AppDestination
import xw.NavigationBackHost
import yw.ScreenHost
import z20.Product
import z8.DebugLauncher
import zu.createIntent
import zx.BottomNavBarConfig
import zx.Navigator
import zx.dispatchRoute
import zx.launchIntent
import zx.makeFlashBarSnack

abstract class BaseDecoratedActivity : BaseActivity(), DecorHost, DecorNavigation, NavigationHost, AppDecorOwner, ScreenHost {

    @Inject
    lateinit var userRepo: UserRepository

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var mavenConfig: MavenConfig

    @Inject
    lateinit var appRouteDispatcher: AppRouteDispatcher

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var mavenBottomNavBarConfig: BottomNavBarConfig

    @Inject
    lateinit var telemetryService: TelemetryService

    @Inject
    lateinit var reminderBarViewModel: ReminderBarViewModel

    @Inject
    lateinit var remindersExternalNavigation: RemindersExternalNavigation

    val overlayActions: List<Any> by lazy { ArrayList<Any>() }

    private val lifecycleScopeHolder = LifecycleScopeHolder(getLifecycleState(), Lifecycle.State.STARTED)

    /**
     * Buffers one event; a second send suspends until the first is received.
     */
    private val eventChannel: Channel<Any> = Channel(capacity = 1)

    /** Click handlers bound to the default overlay's back and cancel buttons. */
    private val overlayHandlers: Map<Int, (View) -> Unit> = mapOf(
        Ids.overlay_back to clickHandler(this::onBackClicked),
        Ids.overlay_cancel to clickHandler(this::onCancelClicked)
    )

    /**
     * The activity itself serves as the coroutine scope.
     */
    override val coroutineScope: CoroutineScope get() = this

    private lateinit var binding: ActivityBaseDecoratedBinding

    /** The currently-active decor spec. */
    private lateinit var activeDecorSpec: DecorSpec

    private var inhibitMask  = false
    private var overlayPending = false

    // ---------------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------------

    fun getLifecycleState(): Lifecycle = lifecycle

    val searchBox: SearchBox get() = binding.searchBox

    val toolbar: Toolbar get() = binding.toolbar

    fun getActiveDecorSpec(): DecorSpec = activeDecorSpec

    open fun getActivityHost(): FragmentActivity = this

    // ---------------------------------------------------------------------------
    // ScreenHost
    // ---------------------------------------------------------------------------

    override fun getScreenName(): String = javaClass.simpleName

    override fun launchInScope(scope: CoroutineScope, action: suspend () -> Unit) {
        launchInLifecycle(scope, call = action)
    }

    override fun getEventChannel(): Channel<Any> = eventChannel

    // ---------------------------------------------------------------------------
    // Lifecycle overrides
    // ---------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate, class=" + javaClass.simpleName)
        // Injection has to happen before applySpec, which reads userRepo, mavenBottomNavBarConfig,
        // reminderBarViewModel and remindersExternalNavigation.
        appComponent.inject(this)
        binding = ActivityBaseDecoratedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This sets activeDecorSpec for the first time. onResume, setTitle, updateTitle and
        // onCreateOptionsMenu read that lateinit field and would throw if called earlier.
        applySpec(createDecorSpec())
    }

    override fun onResume() {
        super.onResume()
        // Clears any mask left raised when the activity was last left.
        hideMask()
        if (activeDecorSpec.showBottomTabs) {
            selectActiveNavGraph(activeDecorSpec)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        setProgressVisible()
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy, class=" + javaClass.simpleName)
    }

    // ---------------------------------------------------------------------------
    // Abstract contract
    // ---------------------------------------------------------------------------

    /**
     * Returns the [DecorSpec] that drives the initial toolbar/layer configuration.
     */
    abstract fun createDecorSpec(): DecorSpec

    protected open fun handleToolbarNav(toolBarNavState: ToolBarNavState) {
        when (toolBarNavState) {
            ToolBarNavState.UP_AFFORDANCE -> onBackClicked()
            ToolBarNavState.CANCEL -> onCancelClicked()
            else -> {}
        }
    }

    // ---------------------------------------------------------------------------
    // Decor
    // ---------------------------------------------------------------------------

    /**
     * Applies [spec] to the toolbar, nav, and title layers.
     */
    open fun applySpec(spec: DecorSpec) {
        // Toolbar title + visibility
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = ""
        // Calls super.setTitle rather than the override, because the override reads
        // activeDecorSpec, which is not set on the first call. Clearing both titles keeps the
        // default action bar title from appearing beside the custom title views.
        super.setTitle("")

        applyToolbarSpec(spec)
        if (spec.showHeaderElements) {
            binding.toolbar.visibility = View.VISIBLE
            supportActionBar?.run {
                Timber.i("showing support action bar")
                show()
            }
        } else {
            Timber.i("Hiding action/tool bar")
            supportActionBar?.run {
                Timber.i("hiding support action bar")
                hide()
            }
        }

        if (spec.showTrackSwitcher) {
            loadTrackSwitcher()
        } else {
            hideLoadingView()
        }

        // A resource id of 0 means no end drawable; the else branch clears any drawable set by an
        // earlier spec.
        if (spec.titleDrawableRes != 0) {
            binding.toolbarTitleCentered.compoundDrawablePadding =
                resources.getDimensionPixelSize(Dimens.toolbar_title_drawable_padding)
            binding.toolbarTitleCentered.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(this, spec.titleDrawableRes), null
            )
        } else {
            binding.toolbarTitleCentered.setCompoundDrawables(null, null, null, null)
        }

        // Bottom navigation
        if (spec.showBottomTabs) {
            // Cancels an earlier nav-item load so a stale result cannot overwrite the tabs for the
            // new spec.
            bottomTabsJob?.cancel()
            bottomTabsJob = launch(coroutineScope.coroutineContext) {
                try {
                    val navItems = mavenBottomNavBarConfig.getNavItems()
                    binding.maventabLayout.visibility = View.VISIBLE
                    binding.maventabLayout.setNavItems(navItems)
                    setupBottomNav()
                    // Reselects the tab once items exist, since the selection in onResume may run
                    // before the items have loaded.
                    selectActiveNavGraph(spec)
                } catch (t: Throwable) {
                    // Catching Throwable also catches the cancellation raised by
                    // bottomTabsJob?.cancel(), which is then only logged.
                    Timber.b("ignored error getting user info for bottom tab: %s", t.message)
                }
            }
        } else {
            bottomTabsJob?.cancel()
            binding.maventabLayout.visibility = View.GONE
            // Resets the height so a later spec that shows the tabs sizes them from their content.
            binding.maventabLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        toggleToolbarNav(spec.navState)

        if (spec.showReminderBar) {
            binding.reminderBar.visibility = View.VISIBLE
            binding.reminderBar.setViewModel(reminderBarViewModel)
            binding.reminderBar.setExternalNavigation(remindersExternalNavigation)
        } else {
            binding.reminderBar.visibility = View.GONE
        }

        // Assigned last, so while the spec is being applied activeDecorSpec still holds the
        // previous spec. Steps that need the new one take it as a parameter.
        activeDecorSpec = spec
    }

    protected fun setContentLayout(layout: Int) {
        binding.contentArea.removeAllViews()
        layoutInflater.inflate(layout, binding.contentArea)
    }

    protected fun setContentInView(view: View) {
        binding.contentArea.removeAllViews()
        binding.contentArea.addView(view)
    }

    fun updateTitle(pageTitle: CharSequence?, dynamicTitle: CharSequence?) {
        applyTitle(activeDecorSpec, pageTitle, dynamicTitle)
    }

    override fun setTitle(title: CharSequence) {
        applyTitle(activeDecorSpec, title)
    }

    protected fun toggleToolbarNav(toolBarNavState: ToolBarNavState) {
        // Zero resource ids clear the icon and the content description instead of keeping the
        // previous spec's values.
        when (val id = toolBarNavState.iconRes.nonZeroOrNull()) {
            null -> binding.toolbar.setNavigationIcon(null)
            else -> binding.toolbar.setNavigationIcon(id)
        }
        when (val contentId = toolBarNavState.contentDescriptionRes.nonZeroOrNull()) {
            null -> binding.toolbar.setNavigationContentDescription(null)
            else -> binding.toolbar.setNavigationContentDescription(contentId)
        }
        // Replaces the listener each time so clicks act on the most recently applied nav state.
        binding.toolbar.setNavigationOnClickListener {
            handleToolbarNav(toolBarNavState)
        }
    }

    override fun applyDecor(title: String?, showHeaderElements: Boolean, routeDecorSpec: AppDestination?, showMask: Boolean, showClearMask: Boolean, showLogo: Boolean, showBack: Boolean) {
        // Product.valueOf throws IllegalArgumentException unless a Product constant has exactly
        // the destination's name. A null destination gives a null type.
        applySpec(DecorSpec(type = routeDecorSpec?.let { Product.valueOf(it.name) }, showHeaderElements = showHeaderElements, showMask = showMask, showClearMask = showClearMask, pageTitle = title, titleMode = when {
            showLogo -> TitleMode.LOGO
            else -> TitleMode.TITLE_CENTERED
        }, navState = when (showBack) { true -> ToolBarNavState.UP_AFFORDANCE; else -> ToolBarNavState.NONE }))
    }

    // ---------------------------------------------------------------------------
    // Navigation
    // ---------------------------------------------------------------------------

    override fun navigateHome(view: View) { navigateTo(NavVector.ProductSelectorV2) }

    override fun navigateBack(view: View) { onBackPressed() }

    override fun navigateTo(vector: NavVector) {
        // Clears the mask and the progress indicator before leaving, so neither remains over the
        // next screen.
        setMaskOnUiThread(false)
        setProgressVisible(false)
        Navigator.navigate(this, vector)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returns true in both cases; with the dev menu off, the menu stays empty.
        if (!activeDecorSpec.showDevMenu) return true
        // Inflate dev menu
        menuInflater.inflate(Menus.debug_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            Ids.menu_all_doctors -> {
                Navigator.navigate(this, NavVector.AllDoctors)
                true
            }
            Ids.menu_config_debug -> {
                ConfigDebugActivity.start(this)
                true
            }
            Ids.menu_debug_screen -> {
                startActivity(DebugLauncher.createIntent(getActivityHost()))
                true
            }
            Ids.menu_video_appointment -> {
                launchIntent(VideoAppointmentActivity.newIntent(getActivityHost(), isFromAppointmentRedirect = true))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // ---------------------------------------------------------------------------
    // Back handling
    // ---------------------------------------------------------------------------

    override fun onUpClicked(): Boolean {
        Timber.i("onUpClicked")
        return onBackClicked()
    }

    override fun onBackClicked(): Boolean {
        Timber.i("onBackClicked")
        handleBack()
        return true
    }

    /**
     * Finishes after navigating so the product selector is not stacked above this activity.
     */
    override fun onCancelClicked(): Boolean {
        Navigator.navigate(this, NavVector.ProductSelectorV2)
        finish()
        return true
    }

    /**
     * Runs the back chain in order: an open overlay, then the current fragment, then the default
     * back. The final step calls super.onBackPressed directly, because this class's onBackPressed
     * routes back into handleBack and would loop forever.
     */
    protected fun handleBack() {
        if (isOverlayActive()) return
        val backHost = getCurrentFragment() as? NavigationBackHost
        if (backHost?.handleBackPressed() == true) return
        // When another activity sits below this one, the next raiseMask call is suppressed, so the
        // revealed screen does not flash the mask.
        if (!isTaskRoot) {
            inhibitMaskOnce()
        }
        setProgressVisible(false)
        setMaskOnUiThread(false)
        Timber.i("calling default onBackPressed")
        super.onBackPressed()
    }

    open fun isOverlayPending(): Boolean = overlayPending

    /**
     * overlayDialog.handleBack is only consulted while a show is pending. When it returns true,
     * back handling stops there.
     */
    private fun isOverlayActive(): Boolean = isOverlayPending() && overlayDialog.handleBack()

    /**
     * Routes the system back press through onBackClicked, so the hardware back and the toolbar
     * back share one path.
     */
    override fun onBackPressed() {
        onBackClicked()
    }

    // ---------------------------------------------------------------------------
    // Layer control
    // ---------------------------------------------------------------------------

    override fun setOverlayVisible(visible: Boolean) { setMaskOnUiThread(visible) }

    override fun setMaskOnUiThread(show: Boolean) {
        runOnUiThread { updateOverlay(show) }
    }

    override fun showMessage(text: Int) {
        setMaskOnUiThread(false)
        setProgressVisible(false)
        makeFlashBarSnack(text)
    }

    override fun setProgressVisible(visible: Boolean) {
        when {
            // Does nothing once the activity is no longer alive.
            !isAlive -> return
            visible -> binding.baseProgressBar.showOverlayProgress()
            else -> binding.baseProgressBar.hideOverlayProgress()
        }
    }

    override fun raiseMask(fullscreen: Boolean) {
        when {
            !isAlive -> return
        }
        // The inhibit flag covers exactly one call. It is cleared after any call that passes the
        // alive check, whether or not the mask was shown. It survives calls made while the
        // activity is not alive.
        Timber.i("raiseMask, inhibit=%b", inhibitMask)
        when {
            !inhibitMask -> binding.mask.showMask(fullscreen)
        }
        inhibitMask = false
    }

    open fun hideMask() {
        when {
            !isAlive -> return
        }
        binding.mask.hideMask()
    }

    override fun inhibitMaskOnce() { inhibitMask = true }

    override fun inflateOverlay(
        layout: Int,
        actionCallbacks: Map<Int, (View) -> Unit>?
    ): View {
        // Inflating with a null parent ignores the layout root's layout params. When no callbacks
        // are given, the default back/cancel handlers are bound.
        return layoutInflater.inflate(layout, null).also { view ->
            overlayDialog.bindActions(view, actionCallbacks ?: overlayHandlers)
        }
    }

    // ---------------------------------------------------------------------------
    // Internal helpers
    // ---------------------------------------------------------------------------

    /**
     * Applies [explicitTitle] (or the spec's page title) to the toolbar title area,
     * honoring [spec]'s title mode for visibility. The subtitle view is shown
     * when [dynamicTitle] is non-null.
     */
    private fun applyTitle(
        spec: DecorSpec,
        explicitTitle: CharSequence? = null,
        dynamicTitle: CharSequence? = null
    ) {
        if (spec.showHeaderElements) {
            // An explicit title wins over the spec's page title. For example, setTitle("Inbox")
            // with pageTitle "Home" shows "Inbox", while updateTitle(null, "2 new") shows "Home"
            // with subtitle "2 new".
            val title = explicitTitle ?: spec.pageTitle
            binding.toolbarTitleLayout.showIf(spec.titleMode == TitleMode.TITLE_CENTERED)
            binding.toolbarTitleCentered.showIf(title != null)
            binding.toolbarSubtitleCentered.showIf(dynamicTitle != null)
            binding.toolbarLogoImage.showIf(spec.titleMode == TitleMode.LOGO)
            binding.toolbarTitleLeft.showIf(spec.titleMode == TitleMode.TITLE_LEFT)

            when (spec.titleMode) {
                TitleMode.TITLE_CENTERED -> {
                    binding.toolbarTitleCentered.text = title
                    binding.toolbarSubtitleCentered.text = dynamicTitle
                    binding.toolbarSubtitleCentered.doAfterUpdate()
                    binding.toolbarTitleCentered.doAfterUpdate()
                }
                TitleMode.TITLE_LEFT -> {
                    binding.toolbarTitleLeft.text = title
                    binding.toolbarTitleLeft.doAfterUpdate()
                }
                else -> super.setTitle("")
            }
        } else if (spec.titleMode == TitleMode.TITLE_CENTERED) {
            super.setTitle(explicitTitle ?: spec.pageTitle)
        } else {
            super.setTitle("")
        }
    }

    private fun applyToolbarSpec(spec: DecorSpec) {
        applySearchVisibility(spec)
        applyTitle(spec)
        (binding.toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags = spec.scrollFlags
    }

    protected fun applySearchVisibility(spec: DecorSpec) {
        binding.toolbarTitleLeft.showIf(spec.titleMode != TitleMode.SEARCH)
        binding.branding.showIf(spec.titleMode != TitleMode.SEARCH)
        binding.searchBox.root.showIf(spec.titleMode == TitleMode.SEARCH)
    }

    private fun hideLoadingView() {
        binding.loadTrackSwitcher.visibility = View.GONE
        binding.branding.visibility = View.VISIBLE
    }

    private fun loadTrackSwitcher() {
        launchInLifecycle {
            val userInfo = userRepo.getUserInfo()
            // The switcher appears for PnP users or for users with two or more tracks. With zero
            // or one track the branding stays visible.
            val hasMultipleTracks = userInfo.tracks.isNotEmpty() &&
                    userInfo.tracks.size > 1
            if (EnrollmentHelper.isPnp(userInfo) || hasMultipleTracks) {
                // The whole toolbar is hidden while the track switcher is shown.
                binding.toolbar.visibility = View.GONE
                binding.loadTrackSwitcher.contentDescription =
                    getString(Strings.track_switcher_description, userInfo.activeTrack?.displayName)
                binding.trackSwitcherText.text = when (userInfo.activeTrack) {
                    is BenefitsEnrollment -> binding.trackSwitcherText.context.getString(Strings.track_switcher_benefits)
                    else -> userInfo.activeTrack?.displayName
                }
                binding.loadTrackSwitcher.setOnClickListener {
                    // The analytics event is sent before navigating so the fragment the user
                    // tapped from decides which event fires.
                    toggleTrackSwitcher(show = true)
                    navigateTo(NavVector.TrackSwitcher())
                }
                binding.branding.visibility = View.GONE
                binding.loadTrackSwitcher.visibility = View.VISIBLE
            }
        }
    }

    fun setupBottomNav() {
        binding.maventabLayout.setItemClickListener { item ->
            telemetryService.processEvent(BottomNavEvent.BottomNavItemClicked(item.trackingName))
            // The tab is highlighted before the route is dispatched, without waiting for
            // navigation.
            binding.maventabLayout.setSelectedNavGraph(item.navGraph)
            appRouteDispatcher.dispatchRoute(item.route, this)
        }
    }

    /**
     * Takes the first child of the nav host's fragment manager. Returns null when the host is
     * absent or has no children.
     */
    fun getCurrentFragment(): Fragment? =
        supportFragmentManager.findFragmentById(Ids.nav_host_fragment)?.childFragmentManager?.fragments?.getOrNull(0)

    fun toggleTrackSwitcher(show: Boolean) {
        // Only dashboard and library screens emit an event; every other screen records nothing.
        when (getCurrentFragment()) {
            is DashboardFragment, is PnPDashboardFragment -> when (show) {
                true -> AnalyticsEventType.HOME_TRACK_SWITCHER_TAP
                else -> AnalyticsEventType.HOME_TRACK_SWITCHER_SELECTOR_CLOSE
            }

            is LibraryV2Fragment, is LibraryV2ListFragment, is ParentingLearnFragment -> when (show) {
                true -> AnalyticsEventType.LIBRARY_TRACK_SWITCHER_TAP
                else -> AnalyticsEventType.LIBRARY_TRACK_SWITCHER_SELECTOR_CLOSE
            }

            else -> null
        }?.let {
            trackEvent(AnalyticsEvent(it.eventName))
        }
    }

    fun selectTrack(trackName: String) {
        when (getCurrentFragment()) {
            is DashboardFragment, is PnPDashboardFragment -> AnalyticsEventType.HOME_TRACK_SWITCHER_SELECTOR_TAP

            is LibraryV2Fragment, is LibraryV2ListFragment, is ParentingLearnFragment -> AnalyticsEventType.LIBRARY_TRACK_SWITCHER_SELECTOR_TAP

            else -> null
        }?.let {
            val event = AnalyticsEvent(it.eventName)
            event.detail = trackName
            trackEvent(event)
        }
    }

    private fun selectActiveNavGraph(spec: DecorSpec) {
        Timber.r("SetActiveTab: fn productId=" + spec.type?.productId)
        // When the spec has no type, or the type has no nav graph, the current tab selection is
        // left unchanged.
        spec.type?.navGraph?.let { binding.maventabLayout.setSelectedNavGraph(it) }
    }

    /** Wraps [action] as a view click handler that ignores the clicked view. */
    private fun clickHandler(action: () -> Any?): (View) -> Unit = { _: View -> action() }

    /**
     * Every call that gets past the alive/finishing check overwrites overlayPending. It stays true
     * only when this call actually showed the dialog. A repeated show request, a hide, or a
     * skipped show all leave it false.
     */
    private fun updateOverlay(show: Boolean) {
        Timber.i("Attempting to show overlay")
        var shown = false
        // Returns before overlayPending is assigned, so a dead or finishing activity keeps its
        // previous pending value.
        if (!isAlive || isFinishing) return
        if (show) {
            if (!overlayDialog.isAdded && !overlayPending) {
                Timber.i("showing overlay")
                // Showing a DialogFragment after the state is saved throws IllegalStateException,
                // so the show is skipped and nothing is marked pending.
                if (!supportFragmentManager.isStateSaved) {
                    overlayDialog.show(supportFragmentManager, "OVERLAY")
                    shown = true
                }
            } else {
                Timber.i("Overlay already added, exiting")
            }
        } else if (overlayDialog.isVisible && !supportFragmentManager.isStateSaved) {
            overlayDialog.b0()
        }
        overlayPending = shown
    }

    private var bottomTabsJob: Job? = null

    /**
     * One dialog instance is reused for every show and hide. The isAdded and pending checks keep
     * it from being shown twice.
     */
    private val overlayDialog: OverlayDialogFragment = OverlayDialogFragment()
}
