package com.brasazo.core.ui.support

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.android.member.databinding.ActivityBaseDecoratedBinding
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.MaskControl
import com.brasazo.core.ui.support.decor.OverlayProvider
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.OverlayDialogFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore
import unnamed.BusinessRules
import unnamed.Logger
import unnamed.MainViewModel

/**
 * An activity with the app's frame around its contents: toolbar, bottom tabs, a loading
 * indicator, a mask and the overlay cards. Subclasses describe the frame with
 * [getDecorationSpec]; fragments shown inside adjust a copy of it.
 */
abstract class BaseDecoratedActivity : BaseActivity(), OverlayProvider, MaskControl {

    lateinit var userRepo: UserRepo

    lateinit var businessRules: BusinessRules

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: ActivityBaseDecoratedBinding

    /** The spec applied last; the options menu and the tabs follow it. */
    var activeDecorationSpec: ActivityDecorationSpec = ActivityDecorationSpec()
        private set

    /** Listeners that the shown screens register for the toolbar's menu items while they are resumed. */
    val overlayActions: MutableList<(MenuItem) -> Unit> = mutableListOf()

    private var inhibitMask = false
    private var overlayPending = false

    /**
     * The dialog that shows the overlays; the pending flag keeps it from being shown twice. Once
     * dismissed it is replaced, as a reused one would restore the last card's view state into the
     * next card.
     */
    private var overlayDialog = OverlayDialogFragment()

    /** One permit: while a loading action holds it, a second one waits. */
    private val loadingSemaphore = Semaphore(1)

    /** The frame this activity starts with. */
    open fun getDecorationSpec(): ActivityDecorationSpec = ActivityDecorationSpec()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseDecoratedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.bottomNavigation.inflateMenu(R.menu.bottom_tabs)
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            // Reselecting the tab of the current spec does nothing.
            item.itemId != activeDecorationSpec.bottomTabFunction?.menuId &&
                BottomTabFunction.fromMenuId(item.itemId).navigate(this, activityComponent.appStorage)
        }
        applyDecorationSpec(getDecorationSpec())
    }

    override fun onResume() {
        super.onResume()
        // A mask left raised when the activity was left is cleared on return.
        lowerMask()
    }

    /**
     * Dresses the frame as the spec says. The spec is kept, so the options menu built afterwards
     * follows it.
     */
    open fun applyDecorationSpec(spec: ActivityDecorationSpec) {
        activeDecorationSpec = spec
        if (spec.fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        WindowCompat.setDecorFitsSystemWindows(window, !spec.fullScreen)

        binding.appBar.visibility = if (spec.showToolbar) View.VISIBLE else View.GONE
        binding.appBar.elevation = if (spec.showToolbarShadow && !spec.transparentToolbar)
            resources.getDimension(R.dimen.toolbar_elevation) else 0f
        if (spec.transparentToolbar) {
            binding.appBar.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        } else {
            binding.appBar.setBackgroundResource(R.color.toolbar_background)
        }
        applyTitle(spec, spec.title, spec.subtitle)
        applyToolBarNavState(spec.toolBarNavState)

        binding.bottomNavigation.visibility = if (spec.showBottomNav) View.VISIBLE else View.GONE
        spec.bottomTabFunction?.menuId?.takeIf { it != 0 }?.let { menuId ->
            binding.bottomNavigation.selectedItemId = menuId
        }
        invalidateOptionsMenu()
    }

    /**
     * Puts the member's tab menu into the bottom bar (BusinessRules.getBottomNavigationMenu), with the
     * shown screen's tab selected. A main screen does so when it opens, whatever screen it opens on.
     */
    fun showMemberTabs() {
        val mainViewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
        mainViewModel.bottomNavigationMenu.takeIf { it != 0 }?.let { showBottomTabs(it) }
        launchWithDefaultErrorOverlay {
            val user = userRepo.getCurrentUser() ?: userRepo.refreshUser()
            showBottomTabs(mainViewModel.bottomNavigationMenu(businessRules.getBottomNavigationMenu(user)))
        }
    }

    private fun showBottomTabs(menuRes: Int) {
        if (binding.bottomNavigation.getTag(R.id.bottomNavigation) != menuRes) {
            binding.bottomNavigation.inflateMenu(menuRes)
            binding.bottomNavigation.setTag(R.id.bottomNavigation, menuRes)
        }
        activeDecorationSpec.bottomTabFunction?.menuId?.let { binding.bottomNavigation.selectedItemId = it }
    }

    /** Replaces the title shown for the active spec; null titles fall back to the spec's. */
    fun updateTitle(title: CharSequence?, subtitle: CharSequence? = null) {
        applyTitle(activeDecorationSpec, title ?: activeDecorationSpec.title, subtitle ?: activeDecorationSpec.subtitle)
    }

    private fun applyTitle(spec: ActivityDecorationSpec, title: CharSequence?, subtitle: CharSequence?) {
        binding.toolbarLogo.visibility = if (spec.showLogo) View.VISIBLE else View.GONE
        val showTitle = spec.showTitle && !spec.showLogo
        binding.toolbarTitle.text = title
        binding.toolbarTitle.visibility = if (showTitle && title != null) View.VISIBLE else View.GONE
        binding.toolbarSubtitle.text = subtitle
        binding.toolbarSubtitle.visibility = if (showTitle && subtitle != null) View.VISIBLE else View.GONE
    }

    private fun applyToolBarNavState(state: ToolBarNavState) {
        // Zero resource ids clear the icon and description left by an earlier spec.
        if (state.iconRes == 0) binding.toolbar.navigationIcon = null
        else binding.toolbar.setNavigationIcon(state.iconRes)
        if (state.contentDescriptionRes == 0) binding.toolbar.navigationContentDescription = null
        else binding.toolbar.setNavigationContentDescription(state.contentDescriptionRes)
        // Replaced each time, so clicks act on the state applied last.
        binding.toolbar.setNavigationOnClickListener { onToolBarNavigationClicked(state) }
    }

    /** Up goes back, cancel leaves the activity. */
    open fun onToolBarNavigationClicked(toolBarNavState: ToolBarNavState) {
        when (toolBarNavState) {
            ToolBarNavState.UP_AFFORDANCE -> onBackPressed()
            ToolBarNavState.CANCEL -> finish()
            ToolBarNavState.NONE -> Unit
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        activeDecorationSpec.menuResId.takeIf { it != 0 }?.let { menuInflater.inflate(it, menu) }
        if (activeDecorationSpec.showDebugMenu) {
            menu.add(Menu.NONE, R.id.menu_debug, Menu.NONE, R.string.menu_debug)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_debug -> {
            navigate(NavVector.TestScreen)
            true
        }
        else -> {
            overlayActions.toList().forEach { it(item) }
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The activity's own back handling; true when back was consumed. By default an open overlay
     * consumes it.
     */
    open fun handleBack(): Boolean = overlayPending && overlayDialog.handleBackPress()

    override fun onBackPressed() = goBack()

    /**
     * The activity's back: its own handling first, then the platform's (which pops a nav graph
     * before it leaves the activity), with no card left over the screen beneath. Screens that
     * pass back on come here.
     */
    fun goBack() {
        if (handleBack()) return
        // With another activity below, the next raiseMask is skipped so the revealed screen does
        // not flash the mask.
        if (!isTaskRoot) {
            inhibitMask = true
        }
        setLoading(false)
        lowerMask()
        updateOverlay(false)
        super.onBackPressed()
    }

    // ---------------------------------------------------------------------------
    // OverlayProvider
    // ---------------------------------------------------------------------------

    override fun setOverlayContentsView(layoutResId: Int, dialogButtonHandlers: Map<Int, ((View) -> Unit)?>?): View =
        layoutInflater.inflate(layoutResId, null).also { view ->
            if (!overlayPending && !overlayDialog.isAdded) overlayDialog = OverlayDialogFragment()
            // A card's button takes the card away before it acts, so the card stays over neither
            // the screen the button opens nor the one it goes back to.
            overlayDialog.setOverlay(view, dialogButtonHandlers?.mapValues { (_, handler) ->
                handler?.let { { button: View -> updateOverlay(false); it(button) } }
            } ?: mapOf(
                R.id.backButton to { _: View -> setOverlayVisible(false) },
                R.id.closeButton to { _: View -> setOverlayVisible(false) }
            ))
        }

    override fun setOverlayLayout(layout: Int) {
        setOverlayContentsView(layout)
    }

    override val hostActivity: FragmentActivity get() = this

    override fun setLoading(loading: Boolean) {
        if (isFinishing || isDestroyed) return
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun navigateBack(view: View?) = onBackPressed()

    override fun navigateHome(view: View?) = navigate(NavVector.Home)

    override val overlayTag: String get() = javaClass.simpleName

    override val loadingLock: Semaphore get() = loadingSemaphore

    /** Closing the overlay is what ends its own back handling. */
    override fun setBackEnabled(visible: Boolean) = setOverlayVisible(visible)

    override fun setOverlayVisible(visible: Boolean) {
        runOnUiThread { updateOverlay(visible) }
    }

    override fun navigate(navVector: NavVector) {
        // Neither the mask nor the loading indicator stays over the next screen.
        setOverlayVisible(false)
        setLoading(false)
        navigateTo(navVector)
    }

    override val scope: CoroutineScope get() = this

    /**
     * overlayPending stays true only while this call's show is in effect; a repeated show, a hide
     * or a show skipped after the state was saved leave it false.
     */
    private fun updateOverlay(show: Boolean) {
        if (isFinishing || isDestroyed) return
        var shown = false
        if (show) {
            if (!overlayDialog.isAdded && !overlayPending && !supportFragmentManager.isStateSaved) {
                Logger.info("showing overlay")
                overlayDialog.show(supportFragmentManager, "OVERLAY")
                shown = true
            } else {
                shown = overlayPending
            }
        } else if (overlayDialog.isAdded && !supportFragmentManager.isStateSaved) {
            overlayDialog.dismiss()
        }
        overlayPending = shown
    }

    // ---------------------------------------------------------------------------
    // MaskControl
    // ---------------------------------------------------------------------------

    /** Covers the contents; the inhibit flag set by a back press skips exactly one call. */
    override fun raiseMask(displaying: Boolean) {
        if (isFinishing || isDestroyed) return
        if (!inhibitMask) {
            binding.mask.visibility = View.VISIBLE
            binding.progressBar.visibility = if (displaying) View.VISIBLE else View.GONE
        }
        inhibitMask = false
    }

    override fun lowerMask() {
        if (isFinishing || isDestroyed) return
        binding.mask.visibility = View.GONE
    }
}
