/*
 * Runs the login screen. Email and password watchers feed one combined Rx stream, which enables
 * the login button and caches credentials only while both fields are valid. The cached credentials
 * are then sent through the credentials repository inside launchWithErrorHandler. Failures are
 * routed by HTTP code or exception type to an overlay, an MFA dialog or rate-limit tracking.
 * Success, whether direct or reported back by the MFA dialog, goes to the first LoginHost found
 * among target fragment, parent fragment and activity. The activity-scoped startup view model
 * supplies the event source, and the single input subscription lives in disposer until
 * onDestroyView.
 */
package com.brasazo.core.startup.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.data.model.errors.MultiFactorAuthenticationVerificationNeededException
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.reporting.SentryScrubbedData
import com.brasazo.core.startup.LoginHost
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getHttpResponseCode
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.isAutoFillEnabled
import com.brasazo.utility.extensions.setOnKeyboardVisibleListener
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.underlineText
import com.brasazo.utility.input.TextValidatedValue
import com.brasazo.utility.input.emailInputWatcher
import com.brasazo.utility.input.passwordLengthWatcher
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import java.net.HttpURLConnection
import javax.inject.Inject
import unnamed.Logger2
import unnamed.UserCredentials
import com.brasazo.android.member.R.id as ViewIds

class LoginFragment : BaseFragment(), MultiFactorAuthenticationLoginDialog.DialogListener {

	@Inject
	lateinit var credentialsRepo: CredentialsRepo

	@Inject
	lateinit var sentryScrubbedData: SentryScrubbedData

	/**
	 * The view model comes from the activity's provider, so other fragments of the same activity
	 * share it. Reading it before the fragment is attached throws NullPointerException, because
	 * activity is null then.
	 */
	private val startupViewModelLazy = lazy {
		val ctx = activity
		( if (ctx != null) (ViewModelProvider(ctx, Injector.uiInjector(ctx).viewModelFactory()).get(StartupViewModel::class.java)) else (null) )
			 ?: throw NullPointerException()
	}
	private val startupViewModel by startupViewModelLazy

	/**
	 * Credentials from the input fields, cached while both fields pass validation
	 */
	private var validatedCredentials: UserCredentials? = null

	private val disposer = CompositeDisposable()

	/**
	 * Turns the latest email and password watcher values into credentials plus one flag that is
	 * true only when both fields are valid. Credentials are built even when the flag is false.
	 */
	private object CredentialsMapper: Function<Pair<TextValidatedValue, TextValidatedValue>, Pair<UserCredentials, Boolean>> {
		override fun apply(b: Pair<TextValidatedValue, TextValidatedValue>): Pair<UserCredentials, Boolean> {
			val email = b.first
			val password = b.second
			// For example, a valid email with a too-short password yields (credentials, false),
			// which the subscriber turns into a disabled button and a null cache.
			return UserCredentials(email.text.toString(), password.text.toString()) to (email.isValid && password.isValid)
		}
	}

	/**
	 * Both the close and back buttons only hide the overlay. The overlay contents are set again on
	 * every call.
	 */
	private fun showLoginFailedOverlay() {
		setOverlayContentsView(R.layout.card_overlay_login_failed,
			mapOf(
				R.id.closeButton	to { _: View -> setOverlayVisible(false) },
				R.id.backButton		to { _: View -> setOverlayVisible(false) }
			)
		)
		setOverlayVisible(true)
	}

	private fun submitLogin(credentials: UserCredentials) {
		activity?.hideKeyboard()

		// The branches are checked in order, so a 400 or 403 shows the login-failed overlay even
		// when the throwable is an MFA exception. A 429 records a rate-limit event before falling
		// through to the default overlay.
		launchWithErrorHandler(errorHandler = {
				Logger2.e("Throwable response code:" + it.getHttpResponseCode())

				Logger2.v("Login error: %s", it.message)
				when {
					it.getHttpResponseCode() in listOf(
						HttpURLConnection.HTTP_BAD_REQUEST,
						HttpURLConnection.HTTP_FORBIDDEN) -> {
						// Only 400 and 403 failures are recorded to diagnostics here.
						DiagnosticsReporter.recordException(it, "login")
						showLoginFailedOverlay()
					}
					// Login stops here without notifying the host; the dialog continues the flow
					// and calls back onVerificationComplete.
					it is MultiFactorAuthenticationVerificationNeededException -> {
						MultiFactorAuthenticationLoginDialog
								.newInstance(it.maskedEmail, it.maskedPhoneNumber, it.userId)
								.show(childFragmentManager, "2FA_LOGIN_VERIFY")
					}
					it.getHttpResponseCode() == 429 -> {
						val eventAttributes = EventAttributes(EventName.MFA_ERROR_RATE_LIMIT.value)
						eventAttributes.setUserMfaAction(getString(R.string.label_login))
						trackEvent(eventAttributes)
						showDefaultApiErrorOverlay(it)
					}
					else -> showDefaultApiErrorOverlay(it)
				}
		}, action = {
			val userSummary = credentialsRepo.login(credentials)
			Logger2.e("Login complete, userSummary=$userSummary")
			sentryScrubbedData.initializeUserData()
			trackLoginEvent(EventName.LOGIN_SUCCESSFUL, false)

			((targetFragment as? LoginHost) ?: (parentFragment as? LoginHost) ?: (activity as? LoginHost))?.
				loginComplete()
		}, showLoadingUx = true)
	}

	/**
	 * The source is "email" when the view model holds an email link or token, otherwise "push"
	 * when push data exists, otherwise "directOpen". mfaUsed defaults to null, so the LOGIN event
	 * from onResume passes null while successful logins pass false or true.
	 */
	private fun trackLoginEvent(eventName: EventName, mfaUsed: Boolean? = null) {
		val eventAttributes = EventAttributes(eventName.value)
		eventAttributes.setSource(when {
			startupViewModel.emailLink != null || startupViewModel.emailToken != null -> "email"
			startupViewModel.pushData != null -> "push"
			else -> "directOpen"
		})

		eventAttributes.setLoginMfaUsed(mfaUsed)
		trackEvent(eventAttributes)
	}

	// Input changes need no extra handling on this screen
	private fun reportDirty() {}

	/**
	 * Called by the MFA dialog after verification. It records success with mfaUsed true and
	 * notifies the same host chain that submitLogin uses.
	 */
	override fun onVerificationComplete() {
		trackLoginEvent(EventName.LOGIN_SUCCESSFUL, true)
		((targetFragment as? LoginHost) ?: (parentFragment as? LoginHost) ?: (activity as? LoginHost))?.
				loginComplete()
	}

	/**
	 * Always returns true, so back presses are consumed here and only hide any overlay instead of
	 * leaving the screen.
	 */
	override fun onBackPressed(): Boolean {
		setOverlayVisible(false)
		return true
	}

	override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
		return baseSpec.copy(
				toolBarNavState = ToolBarNavState.NONE)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Injection must run here, before onCreateView reads credentialsRepo.
		uiInjector()?.inject(this)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?): View? {
		val rootView = inflater.inflate(R.layout.fragment_login, container, false)

		(rootView.findViewById<TextView>(ViewIds.passwordResetTextView))?.apply {
			underlineText()
			setOnClickListener { navigateTo(NavVector.PasswordReset) }
		}


		(rootView.findViewById<Button>(ViewIds.loginButton))?.apply {
			// Start disabled, control as user validates input
			isEnabled = false
			// Hide the keyboard when the button gains focus
			setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus){
					findActivity().hideKeyboard()
				}
			}

			// Login Button Click
			// Use the validatedCredentials object to login
			setOnClickListener {
				// The cache is null whenever the input is invalid, so a click then does nothing.
				validatedCredentials?.let { submitLogin(it) }
			}
		}

		(rootView.findViewById<TextInputEditText>(ViewIds.passwordInput)).apply {
			setOnEditorActionListener { _, actionId, _ ->
				when(actionId) {
					// Go submits only when cached credentials exist, but returns true either way,
					// so the keyboard action is consumed even with invalid input.
					EditorInfo.IME_ACTION_GO -> {
						// If the user taps go on the keyboard, attempt to
						// login with the submitted credentials
						validatedCredentials?.let { submitLogin(it) }

						// Signal the input has been handled
						true
					}
					else -> false
				}
			}
		}

		(rootView.findViewById<TextView>(ViewIds.passwordResetTextView)).apply {
			setOnFocusChangeListener { _, hasFocus ->
				if (hasFocus){
					rootView.findActivity().hideKeyboard()
				}
			}
			// Makes accessibility services announce the clickable reset text as a Button.
			ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat(){
				override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
					super.onInitializeAccessibilityNodeInfo(host, info)
					info.className = "Button"
				}
			})
		}

		// The chrome group is hidden while the keyboard is shown and restored when it hides.
		rootView.setOnKeyboardVisibleListener { isVisible, _ ->
			rootView.findViewById<Group>(ViewIds.chromeGroup)
					.setVisibleOrGone(!isVisible)
		}
		// Prefill the username field with the stored value unless autofill is enabled
		val seenDeviceId = credentialsRepo.getDeviceId()
		// A stored device id is dropped when autofill is enabled, leaving the field to autofill. A
		// null stored id also means no prefill.
		val eligibleDeviceId = seenDeviceId?.nullIfMatching { rootView.context.isAutoFillEnabled }
		// True only when the username field was filled from the stored id; the email watcher
		// receives the negation of this flag.
		val wasDeviceIdPrefilled =
				eligibleDeviceId?.let {
					rootView.findViewById<TextInputEditText>(ViewIds.usernameInput).setText(it, TextView.BufferType.EDITABLE)
					rootView.findViewById<TextInputEditText>(ViewIds.usernameInput).setSelectAllOnFocus(true)

					// Signal that the field was prefilled
					true
				} ?: false

		// User input verification stream
		disposer += Observables
				// Collect the results of both fields
				.combineLatest(
						rootView.findViewById<TextInputLayout>(ViewIds.emailContainer).emailInputWatcher(
								R.string.prompt_enter_valid_email,
								::reportDirty,
								!wasDeviceIdPrefilled),
						rootView.findViewById<TextInputLayout>(ViewIds.passwordContainer).passwordLengthWatcher(
								R.string.message_password_too_short, ::reportDirty))
				.map(CredentialsMapper)
				.subscribe { pair ->
					rootView.findViewById<Button>(ViewIds.loginButton)
							.isEnabled = pair.second
					// Credentials are kept only while both fields are valid, so the click and Go
					// handlers never submit invalid input.
					validatedCredentials = if (pair.second) {
						pair.first
					} else {
						null
					}
				}

		return rootView
	}


	override fun onResume() {
		super.onResume()
		Logger2.e("onResume")
		// Clears the pending link and token each time the screen resumes, then logs a LOGIN event.
		// trackLoginEvent reads emailLink and emailToken, which are different fields from these.
		startupViewModel.pendingLink = null
		startupViewModel.pendingToken = null
		trackLoginEvent(EventName.LOGIN)
	}

	override fun onStart() {
		super.onStart()
		Logger2.e("onStart")
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Disposes the input subscription so it no longer touches the destroyed view. clear leaves
		// the container usable, so the next onCreateView can add a new subscription.
		disposer.clear()
	}
}
