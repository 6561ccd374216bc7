/*
 * Account-creation screen. Four field watchers feed a combined validation stream that produces a
 * candidate UserCreationSpec. The enterprise switch and terms checkbox also decide whether the
 * create button is enabled. Entered values are saved to the activity-scoped StartupViewModel in
 * onPause when dirty, and restored in onViewCreated. On submit, credentialsRepo creates the user
 * and the screen navigates to onboarding, with HTTP 409 and 400 mapped to their own overlays. When
 * the keyboard opens over the password field, the strength graph is scrolled into view.
 */
package com.brasazo.core.startup.credentials

import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.brasazo.android.member.R
import com.brasazo.core.api.backendString
import com.brasazo.core.data.model.UserCreationSpec
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.LoginHost
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.startup.credentials.support.passwordQualityWatcher
import com.brasazo.core.startup.onboarding.OnboardingFragment
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.decor.showFailureCancelMessageOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.getHttpErrorMessage
import com.brasazo.utility.extensions.getPixelDimension
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.setOnKeyboardVisibleListener
import com.brasazo.utility.input.TextValidatedValue
import com.brasazo.utility.input.emailInputWatcher
import com.brasazo.utility.input.nonBlankInputWatcher
import com.brasazo.utility.widgets.PasswordStrengthGraphView
import com.brasazo.utility.widgets.TwoStateToggleButton
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asSingle
import retrofit2.HttpException
import unnamed.HtmlTextBuilder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * Implements DirtyCheckable through dirtySubject. Any edit reported by a field watcher marks the
 * screen dirty until the fragment is destroyed.
 */
class CreateAccountFragment : BaseFragment(), DirtyCheckable {

    companion object {
        /**
         * Bundle key used to carry enterpriseWarningShown across recreation.
         */
        private const val STATE_WARNING_SHOWN = "STATE_WARNING_SHOWN"
    }

    @Inject lateinit var credentialsRepo: CredentialsRepo

    /**
     * Receives only true, from reportDirty. Before any emission, and after onDestroy completes it,
     * value is null, so isContentDirty reads false.
     */
    private val dirtySubject : BehaviorSubject<Boolean> = BehaviorSubject.create()

    private val disposer = CompositeDisposable()

    /**
     * Holds subscriptions tied to the inflated view. It is cleared in onDestroyView so they do not
     * outlive the view.
     */
    private val viewDisposer = CompositeDisposable()

    /**
     * Coroutine reading enterprise switch results. It is cancelled and nulled in onDestroyView.
     */
    private var switchJob : Job? = null

    /**
     * Non-null only while the latest combined emission says all four fields are valid. Its
     * enterprise and agreementsAccepted fields are always false; buildCreationSpec fills them in.
     */
    private var validatedCreationSpec : UserCreationSpec? = null

    /**
     * Null when there is no view or the switch has no result yet.
     */
    private val readEnterpriseSwitch : Boolean? get() = view?.findViewById<TwoStateToggleButton?>(ViewIds.enterpriseSwitch)?.result

    /**
     * True only when all four fields are valid, the enterprise switch has a result and the terms
     * box is checked. This is the sole rule for enabling the create button.
     */
    private val isTermsAccepted : Boolean get() = validatedCreationSpec != null && readEnterpriseSwitch != null && (view?.findViewById<CheckBox?>(ViewIds.termsAcceptanceCheckbox)?.isChecked ?:false)

    /**
     * Scoped to the activity, so state saved here survives this fragment's view being recreated.
     * Throws NullPointerException if first read while detached from an activity.
     */
    private val startupViewModel : StartupViewModel by lazy {
        activity?.let {ViewModelProvider(it, Injector.uiInjector(it).viewModelFactory()).get(StartupViewModel::class.java)} ?: throw NullPointerException()
    }

    private var enterpriseWarningShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills credentialsRepo. This must happen before passwordEvaluator or submitUserCreation
        // touch it.
        uiInjector()?.inject(this)
        if (savedInstanceState != null) {
            // Missing key defaults to false.
            this.enterpriseWarningShown = savedInstanceState.getBoolean(STATE_WARNING_SHOWN, false)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_create_account, container, false)

        // Alias only; += adds subscriptions to viewDisposer.
        var disposables = viewDisposer
        // Order matters: CombineFunction maps these positions to first name, last name, email and
        // password.
        val nonBlankChecks = arrayOf(
            (view.findViewById<View>(ViewIds.firstNameContainer) as TextInputLayout).nonBlankInputWatcher(R.string.error_enter_first_name, {reportDirty()}),
            (view.findViewById<View>(ViewIds.lastNameContainer) as TextInputLayout).nonBlankInputWatcher(R.string.error_enter_last_name, {reportDirty()}),
            (view.findViewById<View>(ViewIds.emailContainer) as TextInputLayout).emailInputWatcher(R.string.prompt_enter_valid_email, {reportDirty()}),
            (view.findViewById<View>(ViewIds.passwordContainer) as TextInputLayout).passwordQualityWatcher(
                                   passwordEvaluator,
                                   R.string.message_enter_stronger_password,
                                   {pe -> this@CreateAccountFragment.setStrengthDisplay(pe)},
                                   {reportDirty()},
                                   { hasFocus -> this@CreateAccountFragment.passwordFocusChanged(hasFocus) }
            )
        )



        // combineLatest emits nothing until each of the four watchers has emitted once; after that
        // it emits on every change. Errors go to ErrorLogger rather than surfacing as unhandled Rx
        // errors.
        disposables += Observable.combineLatest(nonBlankChecks[0], nonBlankChecks[1], nonBlankChecks[2], nonBlankChecks[3],
                CombineFunction<TextValidatedValue, TextValidatedValue, TextValidatedValue, TextValidatedValue, Pair<Boolean, UserCreationSpec>>()
        ).subscribe({ p ->
            val isvalid = p.first
            val creationSpec = p.second
            validatedCreationSpec = if (isvalid) creationSpec else null
            updateCreateButton()
        },ErrorLogger.instance)

        // Each switch result re-evaluates the button. It also sets forward focus from the switch's
        // inner button to the terms checkbox.
        switchJob = launch {
            val chan = view.findViewById<TwoStateToggleButton>(ViewIds.enterpriseSwitch).openResultsSubscription()
            chan.consumeEach {
                updateCreateButton()
                val btn = view.findViewById<TwoStateToggleButton>(ViewIds.enterpriseSwitch).findViewById<Button?>(ViewIds.switchButton)
                btn?.let {
                    btn.nextFocusForwardId = R.id.termsAcceptanceCheckbox
                }
            }
        }

        val acceptCheckbox = view.findViewById<CheckBox>(ViewIds.termsAcceptanceCheckbox)
        acceptCheckbox.setOnCheckedChangeListener { _, _ -> updateCreateButton() }

        // The agreement text embeds privacy and terms URLs from backend strings. Tapped links are
        // routed to startupViewModel.openUrl with the web view navigation action.
        view.findViewById<TextView>(ViewIds.termsAcceptanceText).apply {
            text = HtmlTextBuilder.build(
                    getStringFormatted(R.string.message_new_account_agreement,
                                       context.backendString(R.string.url_privacy_policy),
                                       context.backendString(R.string.url_terms_of_service)),
                     true, {
                        navUrl ->
                        Logger2.debug("navigating to url: $navUrl")
                        startupViewModel.openUrl(this@CreateAccountFragment, navUrl, R.id.action_credentialsFragment_to_startupWebViewFragment, true)
                    }
                )
            // Without LinkMovementMethod the built links would render but not respond to taps.
            movementMethod = LinkMovementMethod.getInstance()

        }

        view.findViewById<Button?>(ViewIds.createButton)?.apply {
            // Stays disabled until updateCreateButton finds isTermsAccepted true.
            isEnabled = false
            setOnFocusChangeListener { v, hasFocus ->
                keyboardHider(v, hasFocus)
                // On focus, hides the keyboard and scrolls toward the bottom, using the
                // ScrollView's own height as the target y.
                this@CreateAccountFragment.view?.findViewById<ScrollView?>(ViewIds.scrollView)?.run {smoothScrollTo(0, height)}
            }
            setOnClickListener {
                Logger2.debug("create btn click")
                // Null when the switch is unset or a field is invalid; the click then does
                // nothing.
                val spec = buildCreationSpec()
                if (spec != null) {
                    submitUserCreation(spec)
                }
            }
        }

        view.findViewById<TwoStateToggleButton>(ViewIds.enterpriseSwitch).apply {
            setOnFocusChangeListener(this@CreateAccountFragment::keyboardHider)
        }

        // bounds is the visible area reported with the keyboard. Passing it avoids re-reading the
        // window frame.
        view.setOnKeyboardVisibleListener {isOpen, bounds ->
            if (isOpen) {
                val passwordInputHasFocus = view.findViewById<TextInputEditText>(ViewIds.passwordEditView).hasFocus()
                if (passwordInputHasFocus) {
                    ensureQualityVisible(view, bounds)
                }
            }
        }
        return view
    }

    private fun keyboardHider(v : View, hasFocus : Boolean) {
        // Acts only on gaining focus; losing focus leaves the keyboard alone.
        if (hasFocus) {
            activity?.hideKeyboard()
        }
    }


    private fun passwordFocusChanged(hasFocus : Boolean) {
        // Copy of the view property so it can be smart-cast.
        val view : View? = view  // for smart cast
        view?.run {
            Logger2.debug("password focus change, focus=$hasFocus")
            if (hasFocus) {
                ensureQualityVisible(this)
            }
        }
    }

    /**
     * Graph bottom is its screen y plus height, and it scrolls only if that exceeds visibleBottom
     * plus margin. Example: visibleBottom 1200, margin 40, graph top 1180, height 100 gives y 1280
     * > 1240, so it scrolls by 1280 - 1200 + 40 = 120.
     */
    private fun ensureQualityVisible(view: View, visibleRect: Rect? = null) {
        // Without a supplied rect, reads the window's current visible display frame.
        val visibleBottom: Int = visibleRect?.bottom ?: Rect().apply {view.getWindowVisibleDisplayFrame(this)}.bottom
        Logger2.debug("ensureQualityVisible: bottom=$visibleBottom")
        view.findViewById<PasswordStrengthGraphView?>(ViewIds.passwordStrengthGraph)?.run {
            val array = intArrayOf(0, 0)
            getLocationOnScreen(array)
            val y = array[1] + height
            Logger2.debug("ensureQualityVisible: vis bottom=$visibleBottom, graph bottom=$y")

            val margin = view.getPixelDimension(R.dimen.CredentialsPasswordQualityDisplayBottomScrollMargin)
            if (y > visibleBottom + margin) {
                view.findViewById<ScrollView>(ViewIds.scrollView).apply {
                    // Posted 50 ms later. The runnable re-checks the lifecycle, since the fragment
                    // may have stopped by then.
                    postDelayed(ScrollToQualityRunnable(y, margin, this@CreateAccountFragment, view, visibleBottom), 50)  //50ms
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_WARNING_SHOWN, this.enterpriseWarningShown)
        Logger2.debug("onSaveInstanceState")
    }


    override fun onDestroyView() {
        // Clears view-bound work before super so nothing updates a detached view.
        viewDisposer.clear()
        switchJob?.cancel()
        switchJob = null
        super.onDestroyView()
    }


    override fun onDestroy() {
        super.onDestroy()
        disposer.clear()
        // Completing the subject ends dirty tracking; isContentDirty reads false afterward.
        dirtySubject.onComplete()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = startupViewModel
        // Restores fields from the saved spec. A missing or blank saved value clears the field
        // instead.
        val savedSpec = viewModel.creationSpec()
        view.findViewById<TextInputEditText>(ViewIds.firstNameEditView).apply {
            savedSpec?.firstName.nullIfBlank()?.also { this@apply.setText(it) } ?: this@apply.text?.clear()
        }
        view.findViewById<TextInputEditText>(ViewIds.lastNameEditView).apply {
            savedSpec?.lastName.nullIfBlank()?.also { this@apply.setText(it) } ?: this@apply.text?.clear()
        }
        view.findViewById<TextInputEditText>(ViewIds.emailEditView).apply {
            savedSpec?.email.nullIfBlank()?.also { this@apply.setText(it) } ?: this@apply.text?.clear()
        }
        view.findViewById<TextInputEditText>(ViewIds.passwordEditView).apply {
            savedSpec?.password.nullIfBlank()?.also { this@apply.setText(it) } ?: this@apply.text?.clear()
        }

        viewModel.launchParams()?.also {
            it["isemp"]?.toString()?.nullIfBlank()?.also {
                // toBoolean gives true only for "true" in any case. For example, "TRUE" becomes
                // true and "yes" becomes false.
                view.findViewById<TwoStateToggleButton>(ViewIds.enterpriseSwitch).setState(it.toBoolean(), true)
            }
        }

        // Redraws the last saved strength so the graph survives view recreation.
        viewModel.passwordEvaluation()?.also { eval ->
            Logger2.debug("eval=$eval")
            setStrengthDisplay(eval)
        }
    }

    override fun onPause() {
        Logger2.debug("onPause")
        Logger2.debug("isContentDirty:$isContentDirty")
        // Saves only after an edit was reported. An unset switch is stored as false, and the
        // second argument is an empty string as in CombineFunction.
        if (isContentDirty) {
                view?.run {
                    startupViewModel
                            .saveCreationSpec(UserCreationSpec(
                                    this.findViewById<TextInputEditText>(ViewIds.firstNameEditView).text.toString(),
                                    "",
                                    this.findViewById<TextInputEditText>(ViewIds.lastNameEditView).text.toString(),
                                    this.findViewById<TextInputEditText>(ViewIds.emailEditView).text.toString(),
                                    this.findViewById<TextInputEditText>(ViewIds.passwordEditView).text.toString(),
                                    enterprise = this.findViewById<TwoStateToggleButton>(ViewIds.enterpriseSwitch).result ?: false,
                                    agreementsAccepted = this.findViewById<CheckBox>(ViewIds.termsAcceptanceCheckbox).isChecked))
                }
            }
        super.onPause()
    }


    /**
     * Each password evaluation runs in an async coroutine. The resulting Deferred is wrapped as a
     * Single for the Rx password watcher.
     */
    private val passwordEvaluator : (String) -> Single<PasswordEvaluation>
        get() = { password ->
            val job = async { credentialsRepo.evaluatePassword(password) }
            job.asSingle(GlobalScope.coroutineContext)
        }

    private fun setStrengthDisplay(eval : PasswordEvaluation) {
        view?.run {
            // When display_password_quality is false, neither the graph nor the saved evaluation
            // is updated.
            if (resources.getBoolean(R.bool.display_password_quality)) {
                this.findViewById<PasswordStrengthGraphView>(ViewIds.passwordStrengthGraph).setStrength(eval)
                this@CreateAccountFragment.startupViewModel.savePasswordEvaluation(eval)
            }
        }
    }


    /**
     * Returns null if the switch has no result or the fields are not all valid. Otherwise it
     * copies the validated spec with the switch and checkbox values.
     */
    private fun buildCreationSpec() : UserCreationSpec? {
        val enterprise = readEnterpriseSwitch ?: return null
        val spec = validatedCreationSpec ?: return null
        return spec.copy(enterprise=enterprise, agreementsAccepted = view?.findViewById<CheckBox>(ViewIds.termsAcceptanceCheckbox)?.isChecked ?: false)
    }

    override val isContentDirty: Boolean get() = dirtySubject.value ?: false

    private fun reportDirty() {
        dirtySubject.onNext(true)
    }


    private fun submitUserCreation(spec : UserCreationSpec) {
       // Logs a copy with the password masked.
       Logger2.debug("Submitting: %s", spec.copy(password = "***"))
       activity?.hideKeyboard()
       // createUser runs with loading UX. Navigation goes to the first LoginHost found among
       // target fragment, parent fragment and activity; if none is found, nothing navigates.
       launchWithErrorHandler(action = {
           credentialsRepo.createUser(spec)
           val deploymentStage = (targetFragment as? LoginHost) ?: (parentFragment as? LoginHost) ?: (activity as? LoginHost)
           deploymentStage?.navigateTo(OnboardingFragment.newInstance(true))
       },
           showLoadingUx = true)
       { throwable ->
           Logger2.error("User creation error: %s", throwable.message)
           val httpex = throwable as? HttpException
           // 409 shows the duplicate-email overlay and 400 shows the server's message. Any other
           // HTTP code, or a non-HTTP error, gets the default overlay.
           when  {
               httpex?.code() == 409 -> showDuplicateNameOverlay()
               httpex?.code() == 400 -> showApiErrorMessageOverlay(throwable)
               else -> showDefaultApiErrorOverlay(throwable) {setOverlayVisible(false)}
           }
       }
    }

    private fun showDuplicateNameOverlay() {
        showFailureCancelMessageOverlay(getString(R.string.error_duplicate_email), getString(R.string.api_error_account_already_exists), {setOverlayVisible(false)})
    }

    private fun showApiErrorMessageOverlay(e : Throwable) {
        showFailureCancelMessageOverlay("Sorry", e.getHttpErrorMessage{ true}, {setOverlayVisible(false)})
    }


    private fun updateCreateButton() {
        // Called from the validation stream, switch results and checkbox changes, so any of the
        // three can enable or disable the button.
        this.view?.findViewById<Button>(ViewIds.createButton)?.isEnabled = this.isTermsAccepted
    }

    /**
     * Captures the measured values at post time, but looks up the ScrollView again through
     * fragment.view when run.
     */
    private class ScrollToQualityRunnable(private val graphBottom: Int, private val margin : Int, private val fragment : CreateAccountFragment, private val view: View, private val visibleBottom : Int) : Runnable {
        override fun run() {
            // Skips scrolling if the fragment fell below STARTED during the delay.
            if (fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                Logger2.debug(">>>>>>>  Scrolling to see pw quality")
                fragment.view?.run {
                    findViewById<ScrollView?>(ViewIds.scrollView)?.run{
                        smoothScrollBy(0, graphBottom - visibleBottom + margin)
                    }
                }
            }
        }
    }

    /**
     * Casts each input to TextValidatedValue and the Pair result to R, so it is used only with
     * those types.
     */
    private class CombineFunction<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> : Function4<T1, T2, T3, T4, R> {
        override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
            val fieldValidations = listOf(t1 as TextValidatedValue, t2 as TextValidatedValue, t3 as TextValidatedValue, t4 as TextValidatedValue)
            // One invalid field, such as a bad email, makes the pair's first value false.
            val isvalid = fieldValidations.all {it.isValid} == true
            val creationSpec = UserCreationSpec(t1.text.toString(), "", t2.text.toString(), t3.text.toString(), t4.text.toString(), enterprise = false, agreementsAccepted = false)
            return (isvalid to creationSpec) as R
        }
    }

    /**
     * Logs errors from the validation stream; a single shared instance serves every subscription.
     */
    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.error("error during user input, msg=%s", t.message)
        }
        companion object {
            val instance = ErrorLogger()
        }
    }
}
