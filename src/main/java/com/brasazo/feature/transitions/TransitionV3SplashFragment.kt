/*
 * Shows a full-screen prompt that arrives through the fragment arguments: a title, body lines, an
 * image whose pixel at (10, 10) tints the background, and up to four actions. onViewCreated reads
 * the prompt, prefetches its image and picks one of two layouts: a list of action rows, or, when
 * any of the first four actions is a Navigation to a Renewal target, a Compose primary button plus
 * an optional text link. Action taps and the back-press dismiss action go through handleAction,
 * which routes Renewal navigations by the user's program type, passes other actions to
 * actionSpecHandler and then marks the prompt seen. The close button instead marks the prompt seen
 * and returns to the dashboard. Binding and adapter exist only between onCreateView and
 * onDestroyView.
 */
package com.brasazo.feature.transitions

import accessibility.markAsHeading
import actions.ActionSpecHandler
import adapters.PractitionerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import analytics.addTrackingInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import assets.AssetRepository
import bundles.BundleDelegate
import com.brasazo.core.legacy.android.data.model.dashboard.ActionSpec
import com.brasazo.core.legacy.android.data.model.dashboard.NavigationTarget
import com.brasazo.core.legacy.android.data.model.dashboard.TransitionPromptV3
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import components.PrimaryButton
import dashboard.DashboardRepository
import databinding.TransitionV3SplashBinding
import items.ActionSpecItem
import javax.inject.Inject
import kotlinx.coroutines.launch
import program.ProgramType
import com.brasazo.android.member.R.string as Strings
import routing.navigate
import routing.navigateTo
import screen.NavigationIcon
import screen.ViewSpec
import screen.launchSafely
import telemetry.BootstrapTelemetry
import theme.AppTheme
import timber.log.Timber
import user.UserRepository

class TransitionV3SplashFragment : BaseFragment() {
    @Inject lateinit var assetRepo: AssetRepository
    @Inject lateinit var dashboardRepo: DashboardRepository
    @Inject lateinit var userRepo: UserRepository
    @Inject lateinit var actionSpecHandler: ActionSpecHandler
    @Inject lateinit var bootstrapTelemetry: BootstrapTelemetry

    private var _binding: TransitionV3SplashBinding? = null
    /**
     * The !! throws if this is read before onCreateView or after onDestroyView, so only
     * view-lifetime code may use binding or adapter.
     */
    private val binding get() = _binding!!
    private var _adapter: PractitionerAdapter? = null
    private val adapter get() = _adapter!!

    /**
     * Read from the arguments on every access. It is null when there are no arguments, no prompt,
     * or the prompt has no dismiss action.
     */
    val dismissAction: ActionSpec? get() = arguments?.prompt?.dismissAction

    /**
     * Returning true consumes the back press. With no dismiss action it returns false and leaves
     * back handling to the caller.
     */
    override fun isBackHandled(): Boolean {
        Timber.i("onBackClicked dismissAction:$dismissAction")
        if (dismissAction != null) {
            handleAction(dismissAction)
            return true
        }
        return false
    }

    override fun applySpec(baseSpec: ViewSpec): ViewSpec {
        return baseSpec.copy(
            showLogo = false,
            showActions = false,
            showDivider = false,
            title = getString(Strings.transition_splash_title),
            navigationIcon = NavigationIcon.UP_AFFORDANCE,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so the lateinit repositories are set before any view callback uses
        // them. If activityHelper is null they stay unset and the first access throws.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = TransitionV3SplashBinding.inflate(inflater)
        // A new adapter is made with each view, so a recreated view never reuses rows from an
        // earlier one.
        _adapter = PractitionerAdapter()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both references lets the destroyed view be collected. Later access through
        // binding or adapter throws.
        _binding = null
        _adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bootstrapTelemetry.reportScreenLoaded()

        binding.practitionerList.adapter = adapter

        binding.header1Text.markAsHeading()

        arguments?.prompt?.let { prompt ->
            prompt.imageUrl?.let {
                assetRepo.prefetch(it)
            }
            // take comes before filter, so only the first four actions are checked. For example, a
            // Renewal action at index 4 of six leaves the list empty, and the row layout is used.
            val practitionerActions = prompt.actions.take(MAX_ITEMS).filter { action ->
                action is ActionSpec.Navigation && action.target is NavigationTarget.Renewal
            }
            // bindPrompt fills the adapter even in the renewal case. bindRenewNowButtons then
            // hides that list.
            bindPrompt(prompt, practitionerActions.isNotEmpty())
            if (practitionerActions.isNotEmpty()) {
                bindRenewNowButtons(prompt, practitionerActions)
            }
        }
        launchSafely {
            AnalyticsEvent(AnalyticsEventType.DASHBOARD_SPLASH_VIEW).apply {
                dismissible = this@TransitionV3SplashFragment.arguments?.prompt?.isDismissible
                // Both fields are null when the arguments or prompt are missing.
                viewedPromptType = this@TransitionV3SplashFragment.arguments?.prompt?.promptType
            }.also { track(it) }
        }
    }

    /**
     * withDismiss is the showButtons flag captured in bindPrompt. It is true in the renewal layout
     * and sends the dismiss click event, or false for the list layout and sends the CLOSE event
     * with the prompt's tracking data.
     */
    private fun onDismissClicked(withDismiss: Boolean) {
        launchSafely {
            if (withDismiss) {
                trackDismissClick()
            } else {
                AnalyticsEvent(AnalyticsEventType.DASHBOARD_SPLASH_CLOSE).apply {
                    this@TransitionV3SplashFragment.arguments?.prompt?.trackingData?.let { trackingData ->
                        addTrackingInfo(trackingData)
                    }
                    dismissible = this@TransitionV3SplashFragment.arguments?.prompt?.isDismissible
                    promptType = this@TransitionV3SplashFragment.arguments?.prompt?.promptType
                }.also { track(it) }
            }
        }
        // This block runs apart from the analytics block. With no prompt it returns early, so
        // nothing is marked seen and there is no navigation to the dashboard.
        launchSafely {
            val prompt = arguments?.prompt ?: return@launchSafely
            dashboardRepo.markPromptSeen(prompt)
            activity?.navigateTo(NavVector.Dashboard)
        }
    }

    private fun bindPrompt(prompt: TransitionPromptV3, showButtons: Boolean) {
        binding.dismissButton.apply {
            if (prompt.isDismissible) {
                setOnClickListener { onDismissClicked(showButtons) }
                isVisible = true
            } else {
                // isInvisible keeps the button's space in the layout, which gone would give up.
                isInvisible = true
            }
        }
        binding.header1Text.text = prompt.title
        // Each body line becomes its own text line. An empty list gives empty text.
        binding.header2Text.text = prompt.bodyLines.joinToString("\n")
        // The coroutine belongs to the view lifecycle and is cancelled when the view is destroyed.
        // The colour is sampled only after loadImage returns. With no imageUrl, or a drawable that
        // isn't a BitmapDrawable, the background stays as it is.
        viewLifecycleOwner.lifecycleScope.launch {
            prompt.imageUrl?.let { key ->
                assetRepo.loadImage(binding.image, key)
            }
            // Tint the container with a colour sampled from the loaded image
            (binding.image.drawable as? BitmapDrawable)?.bitmap?.apply {
                // getPixel needs the bitmap to be at least 11 pixels wide and tall.
                val bgColorInt = getPixel(10, 10)
                binding.backgroundContainer.setBackgroundColor(bgColorInt)
            }
        }
        binding.image.contentDescription = prompt.imageContentDescription
        // Clearing first keeps a rebind from adding the rows twice.
        adapter.clear()
        prompt.actions.take(MAX_ITEMS).forEach { practitionerAction ->
            adapter.add(ActionSpecItem(practitionerAction) {
                launchSafely {
                    AnalyticsEvent(AnalyticsEventType.DASHBOARD_SPLASH_TAP.eventName).apply {
                        this@TransitionV3SplashFragment.arguments?.prompt?.trackingData?.let { trackingData ->
                            addTrackingInfo(trackingData)
                        }
                        dismissible = this@TransitionV3SplashFragment.arguments?.prompt?.isDismissible
                        promptType = this@TransitionV3SplashFragment.arguments?.prompt?.promptType
                        // Only ReportTransition actions have a transition id. Every other action
                        // sends null.
                        transitionId = (practitionerAction as? ActionSpec.ReportTransition)?.transition?.id
                    }.also { track(it) }
                }
                handleAction(practitionerAction)
            })
        }
    }

    /**
     * practitioners must not be empty, because first() throws on an empty list. onViewCreated
     * calls this only after an isNotEmpty check.
     */
    private fun bindRenewNowButtons(prompt: TransitionPromptV3, practitioners: List<ActionSpec>) {
        binding.practitionerList.isGone = true
        binding.target1Container.isVisible = true
        binding.target2Container.isVisible = true
        val renewNowAction = practitioners.first()
        binding.target1Container.setContent {
            PrimaryButton(
                text = renewNowAction.label ?: "",
                modifier = Modifier.g(0.4f),
                onClick = {
                    launchSafely {
                        trackActionClick(renewNowAction)
                    }
                    handleAction(renewNowAction)
                },
            )
        }
        // The link uses index 1 of the first four prompt actions, whether or not it is a Renewal.
        // For example, actions [X, Renewal A] give a button for A and a link for A too. With fewer
        // than two actions, target2Container stays visible but empty.
        prompt.actions.take(MAX_ITEMS).getOrNull(1)?.let { practitionerAction ->
            binding.target2Container.setContent {
                ClickableText(
                    text = AnnotatedString(practitionerAction.label ?: ""),
                    style = AppTheme.typography.bodySmall.copy(color = AppTheme.colors.content.primary),
                    onClick = {
                        launchSafely {
                            trackTargetClick(practitionerAction.label ?: "")
                        }
                        handleAction(practitionerAction)
                    },
                )
            }
        }
        launchSafely {
            // The load event is sent only for the renewal layout.
            trackLoad()
        }
    }

    private fun handleAction(action: ActionSpec?) {
        launchSafely {
            // The user is fetched even when action is null, because programType is read before the
            // null check.
            val programType = userRepo.getUser().programType
            Timber.i("ActionSpec: $action")
            // A null action or a missing activity skips the handling, but the prompt below is
            // still marked seen.
            action?.let { actionSpec ->
                activity?.let { hostActivity ->
                    if (actionSpec is ActionSpec.Navigation && actionSpec.target is NavigationTarget.Renewal) {
                        // PARENTING goes to ParentingTransition. Every other program type goes to
                        // ProgramTransition.
                        if (programType == ProgramType.PARENTING) {
                            this@TransitionV3SplashFragment.navigate(
                                NavVector.ParentingTransition(actionSpec = actionSpec),
                            )
                        } else {
                            this@TransitionV3SplashFragment.navigate(
                                NavVector.ProgramTransition(actionSpec = actionSpec),
                            )
                        }
                    } else actionSpecHandler.handle(hostActivity, actionSpec)
                }
            }
            // Any handled action, Renewal or not, marks the prompt seen so it is not shown again.
            this@TransitionV3SplashFragment.arguments?.prompt?.let {
                dashboardRepo.markPromptSeen(it)
            }
        }
    }

    /**
     * All four tracking helpers share the feature, location and result values. They differ only in
     * event_type and target, which is fixed to "dismiss" here.
     */
    private fun trackDismissClick() {
        val properties = mutableMapOf<String, Any?>()
        properties["feature"] = "dashboard"
        properties["event_type"] = "click"
        properties["target"] = "dismiss"
        AnalyticsEvent(properties).apply {
            reportTrackingEventLocation = "early_renewal_modal"
            reportTrackingEventResult = "eligibility known"
        }.also {
            track(it)
        }
    }

    /**
     * A load event carries no target key.
     */
    private fun trackLoad() {
        val properties = mutableMapOf<String, Any?>()
        properties["feature"] = "dashboard"
        properties["event_type"] = "load"
        AnalyticsEvent(properties).apply {
            reportTrackingEventLocation = "early_renewal_modal"
            reportTrackingEventResult = "eligibility known"
        }.also {
            track(it)
        }
    }

    /**
     * target is the link's label, or an empty string when the label is null.
     */
    private fun trackTargetClick(target: String) {
        val properties = mutableMapOf<String, Any?>()
        properties["feature"] = "dashboard"
        properties["event_type"] = "click"
        properties["target"] = target
        AnalyticsEvent(properties).apply {
            reportTrackingEventLocation = "early_renewal_modal"
            reportTrackingEventResult = "eligibility known"
        }.also {
            track(it)
        }
    }

    private fun trackActionClick(action: ActionSpec) {
        val properties = mutableMapOf<String, Any?>()
        properties["feature"] = "dashboard"
        properties["event_type"] = "click"
        // label is nullable, so target may be stored as null. The map's Any? value type allows
        // that.
        properties["target"] = action.label
        AnalyticsEvent(properties).apply {
            reportTrackingEventLocation = "early_renewal_modal"
            reportTrackingEventResult = "eligibility known"
        }.also {
            track(it)
        }
    }

    companion object {
        // Only the first actions of a prompt are shown
        private const val MAX_ITEMS = 4

        // Prompt stored in the fragment arguments
        var Bundle.prompt: TransitionPromptV3? by BundleDelegate()

        /**
         * Builds the arguments this fragment expects. Without them the screen shows no prompt, and
         * dismissing does nothing.
         */
        fun createArguments(prompt: TransitionPromptV3): Bundle = Bundle().apply {
            this.prompt = prompt
        }
    }
}
