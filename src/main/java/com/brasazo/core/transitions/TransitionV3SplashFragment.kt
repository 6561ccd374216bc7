/*
 * Shows a transition prompt, read from the fragment's arguments bundle, as a full-screen splash
 * and records analytics for viewing, tapping and closing it. onViewCreated binds the prompt's
 * title, body, image, close button and up to four action items into the views inflated by
 * onCreateView. Tapping an action, or pressing back when the prompt has a dismissAction, goes
 * through runAndFinish, which runs the ActionSpec and then dismisses the prompt in
 * DashboardRepoV3. The close button instead dismisses the prompt and navigates to the dashboard.
 * Injection in onCreate must finish before the view methods touch dashboardRepo, actionSpecHandler
 * or assetRepo.
 */
package com.brasazo.core.transitions

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.actions.ActionSpecHandler
import com.brasazo.core.data.model.TransitionPromptV3
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import javax.inject.Inject
import unnamed.BundleParcelableDelegate
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.ItemClickListener
import unnamed.AdapterItem
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class TransitionV3SplashFragment : BaseFragment() {

    companion object {
        // Must be initialized before the delegated property below
        private val promptBundleDelegate = BundleParcelableDelegate<TransitionPromptV3>()
        /**
         * Extension property on any Bundle, so the prompt is read and written through the delegate
         * rather than by a key written out here.
         */
        var Bundle.prompt: TransitionPromptV3? by promptBundleDelegate

        /**
         * Builds the arguments bundle this fragment expects, holding just the prompt.
         */
        fun createArguments(prompt: TransitionPromptV3) = Bundle().apply {
            this.prompt = prompt
        }
    }


    /**
     * Null when there are no arguments, no prompt, or the prompt has no dismissAction.
     */
    val dismissAction get() = arguments?.prompt?.dismissAction

    /**
     * The action runs first, and only while an activity is attached; the prompt is then dismissed
     * even when actionSpec is null, so a back press with no action still clears it.
     */
    private fun runAndFinish(actionSpec: ActionSpec?) {
        launchWithDefaultErrorOverlay {
            Logger2.e("ActionSpec: $actionSpec")
            actionSpec?.let { spec ->
                activity?.let { actionSpecHandler.handleAction(it, spec) }
            }
            arguments?.prompt?.run {
                dashboardRepo.dismissPrompt(this)
            }
        }
    }

    /**
     * Returns true, meaning back was consumed, only when a dismissAction exists; otherwise false
     * leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        Logger2.e("onBackClicked dismissAction:" + dismissAction)
        return dismissAction?.let {
            runAndFinish(it)
            true
        } ?: false
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            title = getString(R.string.title_my_programs),
            showBottomNav = false,
            showLogo = false)

    @Inject
    lateinit var dashboardRepo: DashboardRepoV3
    @Inject
    lateinit var actionSpecHandler: ActionSpecHandler
    @Inject
    lateinit var assetRepo: AssetRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the lateinit fields are set before any later
        // lifecycle step reads them.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Tracks the close event with the prompt's attributes, dismissal flag and uuid, then dismisses
     * the prompt and returns to the dashboard.
     */
    private fun closeSplash() {
        trackEvent(EventAttributes(EventName.DASHBOARD_SPLASH_CLOSE).apply {
            arguments?.prompt?.attributes?.let {
                applyDashboardV3Attributes(it)
            }
            setDismissible(arguments?.prompt?.dismissible)
            setCardUuid(arguments?.prompt?.uuid)
        })
        launchWithDefaultErrorOverlay {
            // Without a prompt nothing is dismissed and no navigation happens.
            val p = arguments?.prompt ?: return@launchWithDefaultErrorOverlay
            dashboardRepo.dismissPrompt(p)
            activity?.let { it.navigateTo(NavVector.Dashboard()) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        val result = inflater.inflate(R.layout.fragment_transition_v3_splash, container, false)

        result.findViewById<RecyclerView>(ViewIds.optionsList).apply {
            adapter = listAdapter
        }

        // Each item is an ActionMenuItemHolderAdapter built in bindPrompt, and its actionSpec is
        // cast to ActionSpec.ReportTransition to read the selection id, so any other spec type
        // makes the cast throw.
        listAdapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
                (item as ActionMenuItemHolderAdapter).run {
                    trackEvent(EventAttributes(EventName.DASHBOARD_SPLASH_TAP.value).apply {
                        arguments?.prompt?.attributes?.let {
                            applyDashboardV3Attributes(it)
                        }
                        setDismissible(arguments?.prompt?.dismissible)
                        setCardUuid(arguments?.prompt?.uuid)
                        setSelectedOptionUuid((actionSpec as ActionSpec.ReportTransition).selection.selectionId)
                    })
                    // The tap is tracked before the action runs and the prompt is dismissed.
                    runAndFinish(actionSpec)
                }
            }
        })
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.prompt?.apply {
            // Preloading starts before bindPrompt, which later loads the same image into the view.
            imageId?.run { assetRepo.preload(this) }
            bindPrompt(view, this)
        }
        trackEvent(EventAttributes(EventName.DASHBOARD_SPLASH_VIEW).apply {
            setDismissible(arguments?.prompt?.dismissible)
            setSplashUuid(arguments?.prompt?.uuid)
        })
    }

    /**
     * Connects each view to one prompt field and refills the action list.
     */
    private fun bindPrompt(view: View, prompt: TransitionPromptV3) {
        with(view.findViewById<ImageView>(ViewIds.closeButton)) {
            if (prompt.dismissible) {
                setOnClickListener {
                    closeSplash()
                }
                visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift for non-dismissible prompts.
                visibility = View.INVISIBLE
            }
        }
        view.findViewById<TextView>(ViewIds.cardTitle).run {
            text = prompt.title
        }
        view.findViewById<TextView>(ViewIds.cardBody).run {
            // Body lines are stacked, e.g. ["Step one", "Step two"] becomes "Step one\nStep two".
            text = prompt.body.joinToString("\n")
        }
        // After loadImage returns, the image view's current drawable is sampled. Only a
        // BitmapDrawable gives a color; any other drawable, or none, leaves the background as it
        // was.
        launchIgnoringCancellation {
            prompt.imageId?.let {
                assetRepo.loadImage(view.findViewById<ImageView>(ViewIds.image), it)
            }
            // Fill the area behind the image with a color sampled from the loaded bitmap
            val drawable = view.findViewById<ImageView>(ViewIds.image).drawable
            val bitmap: Bitmap? = if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                null
            }
            bitmap?.let { b ->
                val color = b.getPixel(10, 10)
                view.findViewById<View>(ViewIds.imageBackground).setBackgroundColor(color)
            }
        }

        view.findViewById<ImageView>(ViewIds.image).apply {
            contentDescription = prompt.imageAlt
        }

        with(listAdapter) {
            // Clearing first keeps a rebind from adding duplicate items.
            clear()
            // Only the first four actions are shown, e.g. six actions yield four rows.
            prompt.actions.take(4).forEach {
                add(ActionMenuItemHolderAdapter(it))
            }
        }
    }

    /**
     * Though declared last, this is set during construction, before onCreateView attaches it to
     * the RecyclerView.
     */
    private val listAdapter = ItemListAdapter<ItemViewHolder>()
}
