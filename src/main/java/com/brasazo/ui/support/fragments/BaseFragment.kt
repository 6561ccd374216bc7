package com.brasazo.ui.support.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import ax.CanBack
import ax.ResultHandler
import ax.ToolbarController
import bv.AnalyticsTracker
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.BaseDecoratedActivity
import cv.AnalyticsEvent
import jx.LifecycleStateHolder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Semaphore
import me0.Disposables
import r20.BaseFragmentView
import r20.FrameSpec
import r20.TitleStyle
import timber.log.Timber
import ux.LazyValue
import zu.AppComponentProvider
import zu.FragmentInjector

/**
 * decorate decides whether onStart pushes a toolbar spec to the host activity; false leaves the
 * toolbar as the activity set it.
 */
abstract class BaseFragment @JvmOverloads constructor(private val decorate: Boolean = true)
    : Fragment(), BaseFragmentView, ToolbarController, CanBack, CoroutineScope {

    private var injector: FragmentInjector? = null
    /**
     * Backs coroutineContext and is cancelled in onDestroy, so coroutines launched from this scope
     * after that never run. SupervisorJob keeps one failed child from cancelling its siblings.
     */
    private val parentJob by LazyValue { SupervisorJob() }
    // parent job that is active while this fragment is started
    private val parentStartedStateJob by LazyValue { SupervisorJob() }
    protected val disposables = Disposables()
    open val stateHolder = LifecycleStateHolder(getLifecycleRegistry(), Lifecycle.State.STARTED)
    private val resultHandlers = mutableMapOf<Int, ResultHandler>()
    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Default

    /**
     * One permit, so at most one holder at a time.
     */
    override val eventChannel = Semaphore(1)

    open val asOverlayScope: CoroutineScope
        get() = this

    /**
     * viewLifecycleOwner throws IllegalStateException when there is no view yet, so overlays fall
     * back to asOverlayScope, which is this fragment's own scope unless overridden.
     */
    override val viewScope: CoroutineScope
        get() = try { viewLifecycleOwner.lifecycleScope }
        catch(e: IllegalStateException) {
            Timber.b("Attempted to perform overlay before view creation")
            asOverlayScope
        }

    open fun getLifecycleRegistry(): Lifecycle = lifecycle

    /**
     * These calls reach the activity only when it implements BaseFragmentView; otherwise they do
     * nothing.
     */
    override fun setToolbarVisible(visible: Boolean) = when(val a = activity) {
        is BaseFragmentView -> a.setToolbarVisible(visible)
        else -> {}
    }

    override fun setStatus(flags: Int) = when(val a = activity) {
        is BaseFragmentView -> a.setStatus(flags)
        else -> {}
    }

    override fun setProgressVisible(visible: Boolean) = when(val a = activity) {
        is BaseFragmentView -> a.setProgressVisible(visible)
        else -> {}
    }

    override fun navigateBack(view: View) = when(val a = activity) {
        is BaseFragmentView -> a.navigateBack(view)
        else -> {}
    }

    override fun navigateHome(view: View) = when(val a = activity) {
        is BaseFragmentView -> a.navigateHome(view)
        else -> {}
    }

    override fun handleVector(vector: NavVector) = when(val act = activity) {
        is BaseFragmentView -> act.handleVector(vector)
        else -> {}
    }

    override fun setCanGoBack(canGoBack: Boolean) = when(val a = activity) {
        is BaseFragmentView -> a.setCanGoBack(canGoBack)
        else -> {}
    }

    /**
     * false means the activity did not handle the event, so the caller can fall back to its own
     * handling.
     */
    override fun handleCancel(): Boolean = when(val a = activity) {
        is ToolbarController -> a.handleCancel()
        else -> false
    }

    override fun handleBackPressed(): Boolean = when(val a = activity) {
        is ToolbarController -> a.handleBackPressed()
        else -> false
    }

    override fun handleUpPressed(): Boolean = when(val a = activity) {
        is ToolbarController -> a.handleUpPressed()
        else -> false
    }

    override fun createLayoutView(@LayoutRes layoutId: Int, bindings: Map<Int, ((View) -> Unit)?>): View? =
        when(val a = activity) {
            is BaseFragmentView -> a.createLayoutView(layoutId, bindings)
            else -> null
        }

    protected open fun applySpec(baseSpec: FrameSpec): FrameSpec {
        return baseSpec
    }

    override fun getScreenName(): String {
        return this::class.java.simpleName
    }

    open fun getHostActivity(): FragmentActivity? {
        return activity
    }

    val activityHelper: FragmentInjector?
        get() {
            // Cached on the first access that has an activity; while detached it stays null and
            // the next access tries again.
            if(injector == null) injector = activity?.let { AppComponentProvider.from(it) }
            return injector
        }

    protected val toolbarController: AnalyticsTracker?
        get() = activityHelper?.analyticsTracker

    protected val decoratedActivity: BaseDecoratedActivity?
        get() = activity as? BaseDecoratedActivity

	/**
	 * Starts from a copy of the activity's active spec, or a default FrameSpec when the host is
	 * not a BaseDecoratedActivity.
	 */
	protected fun buildSpec() = decoratedActivity
            ?.activeDecorSpec
            ?.copy()
            ?: FrameSpec()

    protected fun applyToolbarSpec(spec: FrameSpec) {
        decoratedActivity
                ?.applySpec(spec)
    }

    protected fun showSnackbar(message: CharSequence, title: CharSequence?) {
        decoratedActivity
                ?.updateTitle(message, title)
    }

    fun applyAttributes(attributes: AnalyticsEvent) {
        toolbarController?.configure { base ->
            base.addAttributes(attributes)
        }
    }

    open fun registerResultHandler(
        handler: ResultHandler,
        vararg resultCodes: Int
    ) {
        // Only logs; registration still goes ahead at any lifecycle state.
        if(getLifecycleRegistry().currentState != Lifecycle.State.INITIALIZED) {
            Timber.r("Provider lifecycle is not initialized")
        }
        synchronized(resultHandlers) {
            // Re-registering a code with an equal handler is a no-op, but a different handler
            // throws. Codes before the clashing one stay registered. With no codes, nothing is
            // registered.
            resultCodes.forEach { code ->
                if(resultHandlers.contains(code)) {
                    if(resultHandlers[code] != handler) {
                        throw IllegalArgumentException("Handler already registered for code=$code")
                    }
                    return@forEach
                }
                resultHandlers[code] = handler
            }
        }
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (resultHandlers[requestCode])?.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Timber.r("onRequestPermissionsResult, code=$requestCode")
        (resultHandlers[requestCode])?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)
        Timber.i("onCreate, class=${javaClass.simpleName}")
        // Snapshot of the values. A handler registered for two codes appears twice, so it gets
        // onCreate twice.
        resultHandlers.values.toList().forEach { handler ->
            handler.onCreate(savedInstanceBundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends everything tied to this fragment's lifetime: disposables, then coroutines in the
        // parent job.
        disposables.dispose()
        parentJob.cancel()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as? BaseFragmentView)?.setCanGoBack(false)
        Timber.i("OnDetach, this=$this")
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart, class=${javaClass.simpleName}")
        if(decorate) {
            // Forces no up arrow, the logo title and titleRes 0. Subclasses adjust this through
            // applySpec, and the options menu follows what applySpec returns.
            val staticSpec = buildSpec().copy(
                showUpAffordance = false,
                titleStyle = TitleStyle.LOGO,
                titleRes = 0
            )

            val dynamicSpec = applySpec(staticSpec)
            applyToolbarSpec(dynamicSpec)

            setHasOptionsMenu(dynamicSpec.hasOptionsMenu)
        }
        // Marked active only after the toolbar has been decorated.
        stateHolder.setActive(true)
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Each handler writes into the same outState, once for each code it holds.
        resultHandlers.values.toList().forEach { handler ->
            handler.onSaveInstanceState(outState)
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends the work tied to the started state.
        parentStartedStateJob.cancel()
    }
}
