/*
 * Shows a password-change form with old, new and verify fields, and enables the update button only
 * while all three pass their checks. Assigning a non-null evaluator subscribes three boolean
 * streams: old password length, the evaluator's verdict on the new password, and whether the
 * verify text matches. Their AND switches the button. changeRequest turns each update click into a
 * request built from the field text at that moment. The subscription is held in one
 * CompositeDisposable that is cleared on detach.
 */
package com.brasazo.core.startup.credentials.change

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.utility.delegates.unsafeLazy
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringOrNull
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.setVisibleOrGone
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.view_password_change.view.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import unnamed.Logger

class ChangePasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the combined validation subscription added by bindEvaluator.
     */
    private val disposables = CompositeDisposable()

    /**
     * Returns an observable that you can subscribe to to get notified when the user clicks the
     * update button. You can assume that all the fields are valid when the new request is pushed.
     */
    val changeRequest by unsafeLazy<Observable<PasswordChangeRequest>> {
        // Built on first access, and the text is read at click time rather than captured earlier.
        updateButton.clicks()
            .map {
                PasswordChangeRequest(
                    oldPassword.text.toString(),
                    newPassword.text.toString()
                )
            }
    }

    private var allFieldsValid = false

    init {
        // Inflation must come before initViews, because the synthetic view properties look up
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.view_password_change, this)
        initViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.clear()
    }

    var evaluator: ((String) -> Single<PasswordEvaluation>)? = null
        set(source) {
        field = source
        if (source != null) {
            bindEvaluator(source)
        }
        else {
            disposables.dispose()
        }
    }

    private fun bindEvaluator(evaluator: (String) -> Single<PasswordEvaluation>) {
        // combineLatest emits only after every source has emitted once, so nothing happens until
        // the evaluator returns its first result. Triple order (old, new, verify) is what
        // AllValidPredicate reads.
        disposables += Observables.combineLatest(
            oldPasswordChanges(),
            newPasswordEvaluations(evaluator),
            verifyPasswordChanges()
        )
            .doOnNext(CombinedLogger)
            .map(AllValidPredicate)
            .distinctUntilChanged()
            .subscribe(
                { allValid ->
                    allFieldsValid = allValid
                    // Because of distinctUntilChanged above, this runs only when overall validity
                    // flips, so the keyboard hides once, for example on typing the final matching
                    // verify character.
                    setUpdateButtonEnabled(allValid)

                    if (allValid) {
                        findActivity().hideKeyboard()
                    }
                },
                ErrorLogger
            )
    }

    private fun oldPasswordChanges(): Observable<Boolean> {
        // The minimum is 8 characters, via LengthPredicate. distinctUntilChanged drops repeats, so
        // a 9th or 10th character emits nothing new.
        return oldPassword.textChanges()
            .map(LengthPredicate)
            .distinctUntilChanged()
    }

    private fun newPasswordEvaluations(evaluator: (String) -> Single<PasswordEvaluation>): Observable<Boolean> {
        // switchMap abandons a pending evaluation when newer text arrives, so only the latest
        // text's result reaches the UI. observeOn moves results to the main thread because
        // doOnNext updates views.
        return newPassword.textChanges()
            .switchMap(EvaluatorMapper(evaluator))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                setStrengthDisplay(it)

                // An empty or whitespace-only field clears the error instead of showing it, though
                // it still counts as invalid if unacceptable.
                val error = if (!it.password.isBlank() && !it.acceptable) {
                    context.getString(R.string.message_enter_stronger_password)
                }
                else {
                    ""
                }
                newPasswordContainer.error = error
            }
            .map(AcceptablePredicate)
    }

    private fun verifyPasswordChanges(): Observable<Boolean> {
        // A blank verify field yields false without showing an error, so the button stays disabled
        // silently.
        return Observable.merge(verifyPassword.textChanges(), newPassword.textChanges())
            .map { verifyPassword.text.toString() }
            .doOnNext { vpw ->
                Logger.debug("match=%b", vpw.toString() == newPassword.text.toString())

                // The compared text is the new password at the moment either field changes, so
                // editing only the new password re-runs this check.
                val error = if (!vpw.isBlank() && vpw.toString() != newPassword.text.toString()) {
                    context.getString(R.string.message_passwords_do_not_match)
                }
                else {
                    ""
                }
                verifyPasswordContainer.error = error
            }
            .map { vpw ->
                !vpw.isBlank() && vpw.toString() == newPassword.text.toString()
            }
    }

    private fun setUpdateButtonEnabled(enabled: Boolean) {
        Logger.debug("Update button enabled=" + enabled)
        updateButton.isEnabled = enabled
    }

    private fun initViews() {
        // Strength is rounded onto this 0–15 scale, so 7.6 shows as 8.
        qualityScale.max = 15
        qualityScale.progress = 0

        // The same flag is read again in setStrengthDisplay, so hidden widgets are never updated.
        val displayStrength = resources.getBoolean(R.bool.display_password_quality)

        qualityScale.setVisibleOrGone(displayStrength)
        qualityPrompt.setVisibleOrGone(displayStrength)

        // The button starts disabled and stays so until the combined stream reports all fields
        // valid.
        setUpdateButtonEnabled(false)
        updateButton.setVisibleOrGone(true)
    }

    private fun setStrengthDisplay(eval: PasswordEvaluation) {
        Logger.trace("setStrengthDisplay, %s", eval)

        if (resources.getBoolean(R.bool.display_password_quality)) {
            qualityScale.progress = eval.strength.roundToInt()
            qualityScale.progressTintList = ColorStateList.valueOf(eval.color)
            // The first feedback entry is used if present. Otherwise it falls back to the
            // criticism string resource, then to empty text.
            qualityPrompt.text = eval.feedback.getOrNull(0) ?: getStringOrNull(eval.criticism) ?: ""
        }
    }

    /**
     * Adapts the evaluator into the Function form that switchMap takes, turning each Single into
     * an Observable.
     */
    private class EvaluatorMapper(private val evaluator: (String) -> Single<PasswordEvaluation>) : Function<CharSequence, Observable<PasswordEvaluation>> {
        override fun apply(pw: CharSequence): Observable<PasswordEvaluation> = evaluator(pw.toString()).toObservable()
    }

    private object AcceptablePredicate: Function<PasswordEvaluation, Boolean> {
        override fun apply(eval: PasswordEvaluation): Boolean = eval.acceptable
    }

    private object LengthPredicate: Function<CharSequence, Boolean> {
        override fun apply(pw: CharSequence): Boolean = pw.length >= 8
    }

    private object AllValidPredicate: Function<Triple<Boolean, Boolean, Boolean>, Boolean> {
        override fun apply(it: Triple<Boolean, Boolean, Boolean>): Boolean = it.first && it.second && it.third
    }

    private object CombinedLogger: Consumer<Triple<Boolean, Boolean, Boolean>> {
        override fun accept(it: Triple<Boolean, Boolean, Boolean>) {
            Logger.debug("combined: %s", it)
        }
    }

    /**
     * An error ends the combined subscription, after which the button state no longer follows the
     * fields.
     */
    private object ErrorLogger: Consumer<Throwable> {
        override fun accept(it: Throwable) {
            Logger.error(it, "Error in click stream: %s", it.message)
        }
    }

}
