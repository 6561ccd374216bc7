package com.brasazo.core.ui.wallet

import android.view.View
import android.widget.RadioGroup
import androidx.core.text.isDigitsOnly
import com.brasazo.android.member.R
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.joint.model.types.TaxIdNumber
import com.brasazo.utility.extensions.hideKeyboard
import org.threeten.bp.LocalDate
import unnamed.Logger

class WalletLinkBankFragment {
    private class ActionClickListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.onBackPressed()
        }
    }

    private class ClickDelegateListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.onSubmitClicked(v)
        }
    }

    private class ViewClickForwarder(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.onSubmitClicked(v)
        }
    }

    private object FocusKeyboardListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus && v != null) v.hideKeyboard()
        }
    }

    /**
     * Any radio selection change re-evaluates the whole form's validity.
     */
    private class RadioCheckedListener(private val fragment: WalletLinkBankFragment) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            fragment.onValidChanged(fragment.checkFormValid())
        }
    }

    private class GrabberClickListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(view: View) {
        Logger.e("click grabber click")
        fragment.fieldList.onGrabberClick()

        }
    }

    private class FocusRequestRunnable(private val fragment: WalletLinkBankFragment) : Runnable {
        override fun run() {
            Logger.e("Doing late focus move")

            // Focus moves only while the fragment still has a view and the submit button is
            // enabled.
            fragment.view?.takeIf {
                // only bother if the button is enabled
                fragment.submitButton.isEnabled
            }?.run {
                fragment.submitButton.apply {
                    // Both flags are set so requestFocus can take effect in touch mode.
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }
    }


    /**
     * Null or empty input always yields errorSourceId. Non-empty input yields null unless force is
     * set, and then REPLACE, which tells callers to run their own further checks.
     */
    private fun checkNonEmptyInput(s: String?, force: Boolean = false, errorSourceId: Int): Int? = when {
        s.isNullOrEmpty() -> errorSourceId
        !force -> null
        else -> REPLACE
    }
    /**
     * Checks run only on forced input. Any result from checkNonEmptyInput other than REPLACE,
     * whether an error id or null, is returned unchanged.
     */
    private fun checkDigitsInput(s: String?, force: Boolean = false, digitCondition: Boolean, errorSourceId: Int): Int? {
        val checkPresent = checkNonEmptyInput(s, force, errorSourceId)
        val result =
                if (checkPresent != REPLACE) checkPresent
                else when {
                    digitCondition != false -> REPLACE
                    // s!! cannot throw here, because REPLACE is only returned for non-empty s.
                    !s!!.isDigitsOnly() -> R.string.error_use_digits
                    else -> errorSourceId
                }
        return result
    }


    /**
     * The dirty flag is ignored, so the birthday is validated on every call.
     */
    private val birthdayValidator: (LocalDate?, Boolean) -> Int? = { date, _ -> validateBirthday(date) }

    private val taxIdNumberGetter: BankAccountConnectInfo.() -> TaxIdNumber? = { tax_id_number }

    private val taxIdNumberSetter: BankAccountConnectInfo.(TaxIdNumber?) -> BankAccountConnectInfo = { copy(tax_id_number = it) }

    private val addressLine1Getter: BankAccountConnectInfo.() -> String? = { address_line1 }

    private val addressLine1Setter: BankAccountConnectInfo.(String?) -> BankAccountConnectInfo = { copy(address_line1 = it) }

    private val addressValidator: (String?, Boolean) -> Int? = { str, dirty -> checkNonEmptyInput(str, dirty, R.string.error_enter_address) }

    private val addressLine2Getter: BankAccountConnectInfo.() -> String? = { address_line2 }

    private val addressLine2Setter: BankAccountConnectInfo.(String?) -> BankAccountConnectInfo = { copy(address_line2 = it) }

    /**
     * digitCondition is true when the text is null or its length differs from the zip_code_max
     * integer resource.
     */
    private val zipCodeValidator: (String?, Boolean) -> Int? = { str, dirty ->
        checkDigitsInput(str, dirty,
                str == null || str.length != resources.getInteger(R.integer.zip_code_max),
                R.string.error_enter_zip)
    }

    private val addressCityGetter: BankAccountConnectInfo.() -> String? = { address_city }


}
