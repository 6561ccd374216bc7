/*
 * Runs a form that links a bank account to the member's wallet and sends it through PaymentRepo.
 * createEntries chooses the fields: routing and account number only for users with
 * isAlegeusEnabled, otherwise personal, address and bank fields. The base fragment's field list
 * gathers and validates input, while an account-type radio group is checked separately. Every
 * change of validity runs through onValidChanged, which switches Submit on or off. Submit then
 * folds the field values into an empty BankAccountConnectInfo, sends it with the chosen account
 * kind, and either pops back through the nav graph or finishes the activity.
 */
package com.brasazo.core.ui.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.core.text.isDigitsOnly
import androidx.navigation.fragment.NavHostFragment
import com.brasazo.android.member.R
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.payment.model.AccountKind
import com.brasazo.core.data.repos.payment.model.AlegeusAccountInfo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fielditems.BaseFieldItemListFragment
import com.brasazo.core.ui.support.fielditems.FieldEditRecyclerView
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import com.brasazo.core.ui.support.fielditems.entry.TaxIdEntryFieldItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.types.TaxIdNumber
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hideKeyboard
import java.util.Locale
import javax.inject.Inject
import org.threeten.bp.LocalDate
import unnamed.HtmlTextBuilder
import unnamed.Logger
import unnamed.MetadataRepo as MetadataRepository

class WalletLinkBankFragment : BaseFieldItemListFragment<BankAccountConnectInfo>() {

  @Inject
  lateinit var paymentRepo: PaymentRepo

  @Inject
  lateinit var userRepo: UserRepo

  @Inject
  lateinit var metadataRepo: MetadataRepository

  // The base class's getFieldList() looks the same list up by id; this JVM name keeps the two apart.
  @get:JvmName("getBoundFieldList")
  @set:JvmName("setBoundFieldList")
  lateinit var fieldList: FieldEditRecyclerView<BankAccountConnectInfo, BankAccountConnectInfo>

  private lateinit var submitBtn: Button

  private lateinit var cancelBtn: Button

  private lateinit var buttonClickGrabber: View

  private lateinit var bankInformationGuide: TextView

  private lateinit var accountTypeChoice: RadioGroup

  override val layoutId: Int
    get() = R.layout.fragment_wallet_link_bank

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate, so the lateinit repositories are set before the base
    // lifecycle and any later callback reads them. Reading them earlier would throw.
    uiInjector()?.inject(this)
    super.onCreate(savedInstanceState)
  }

  override fun onBackPressed(): Boolean =
    confirmDiscardChanges {
      super.onBackPressed()
    }

  override fun onUpClicked(): Boolean =
    confirmDiscardChanges {
      super.onUpClicked()
    }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // The decoration is set here, after the activity exists, so the title string can be read from
    // resources.
    decorationSpec = ActivityDecorationSpec(
        showBottomNav = true,
        fullScreen = false,
        title = getString(R.string.label_connect_bank),
        showTitle = true,
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // All view lookups depend on the base class having inflated layoutId. When it returns null,
    // nothing is bound and the lateinit views stay unset.
    val view = super.onCreateView(inflater, container, savedInstanceState)
    if (view != null) {
      fieldList = view.findViewById(R.id.fieldEditRecyclerView) as FieldEditRecyclerView<BankAccountConnectInfo, BankAccountConnectInfo>
      fieldList.focusForwardHandler = { focusView: View, dir: Int ->
        moveFocusOutOfList(focusView, dir)
      }


      submitBtn = view.findViewById(R.id.submitBtn) as Button
      cancelBtn = view.findViewById(R.id.cancelBtn) as Button
      buttonClickGrabber = view.findViewById(R.id.buttonClickGrabber)
      bankInformationGuide = view.findViewById(R.id.bankInformationGuide) as TextView
      accountTypeChoice = view.findViewById(R.id.accountTypeChoice) as RadioGroup
      // Submit starts disabled and only onValidChanged turns it on.
      submitBtn.isEnabled = false
      // Hides the soft keyboard when focus reaches Submit, for example after moveFocusOutOfList
      // hands focus over from the last field.
      submitBtn.setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
          (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
              ?.hideSoftInputFromWindow(v.windowToken, 0)
        }
      }

      submitBtn.setOnClickListener {
        it.submitClickHandler()
      }

      cancelBtn.setOnClickListener {
        // previousFragment already pops the nav back stack. The fragment it returns gets its
        // decoration restored. With no screen to return to, the hosting activity is closed
        // instead.
        previousFragment()?.also {
          it.onFixupDecor()
        } ?: run {
          activity?.finish()
        }
      }

      // The grabber takes taps while Submit is disabled. onValidChanged keeps it enabled and
      // clickable exactly when Submit is not.
      buttonClickGrabber.isEnabled = true
      buttonClickGrabber.isClickable = true
      buttonClickGrabber.setOnClickListener {
        fieldList.clearFresh()
      }

      // A change of radio button is not a field edit, so validity is re-run here. Otherwise,
      // picking an account type after filling the fields would never enable Submit.
      accountTypeChoice.setOnCheckedChangeListener { _, id ->
        onValidChanged(isFormValid)
      }
    }
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The guide string is turned into text with tappable links. Each link opens its URL with an
    // ACTION_VIEW intent in whatever app handles it.
    bankInformationGuide.text = HtmlTextBuilder.buildLinkedText(
        bankInformationGuide.getStringById(R.string.bank_information_guide),
        true
    ) { linkUrl: String ->
      startActivity(Intent(Intent.ACTION_VIEW, linkUrl.toUri()))
    }
    // Without LinkMovementMethod, the link spans in the TextView would not respond to taps.
    bankInformationGuide.movementMethod = LinkMovementMethod.getInstance()
  }

  /**
   * Builds the short form for users with isAlegeusEnabled: routing number and account number only.
   * Both fields use the numeric entry layout and resource-defined length limits.
   */
  private fun getAlegeusFieldItems(): List<EntryFieldItem<BankAccountConnectInfo, BankAccountConnectInfo>> {
    return listOf(
        SingleLineTextFieldItem(
          supportIdScope = "ROUTING_NUMBER",
            label = R.string.label_bank_routing_number,
            hint = R.string.wallet_account_number_placeholder,
            dataGetter = { it.routingNumber },
            dataSetter = { info, value -> info.copy(routingNumber = value) },
            maxLen = resources.getInteger(R.integer.wallet_routing_number_digits_max),
            validator = ValidateRoutingNumber(this),
            layoutResId = R.layout.item_entry_field_text_number
        ),
        SingleLineTextFieldItem(
          supportIdScope = "ACCOUNT_NUMBER",
            label = R.string.label_bank_account_number,
            hint = R.string.wallet_account_number_placeholder,
            dataGetter = { it.accountNumber },
            dataSetter = { info, value -> info.copy(accountNumber = value) },
            maxLen = resources.getInteger(R.integer.wallet_account_number_digits_max),
            validator = ValidateAccountNumber(this),
            layoutResId = R.layout.item_entry_field_text_number
        )
    )
  }

  override suspend fun createEntries():
      List<EntryFieldItem<BankAccountConnectInfo, BankAccountConnectInfo>> {
    // The user is refreshed on every call, so the choice of form follows the account's current
    // state. rawSaveDataObject refreshes the user again when deciding what to send.
    val user = userRepo.refreshUser()

    return if (user.isAlegeusEnabled) {
      getAlegeusFieldItems()
    } else {
      loadInputFields()
    }
  }

  /**
   * Submit is enabled only when the fields are valid and an account type is checked. For example,
   * valid fields with no radio checked leave Submit off and the grabber on.
   */
  override fun onValidChanged(isValid: Boolean) {
    super.onValidChanged(isValid)
    Logger.log("onValidChanged, isValid=$isValid")
    // Field validity alone does not cover the account type, so Submit also needs a checked radio
    // button (NO_ID means none is checked).
    val activateSubmitButton = isValid && accountTypeChoice.checkedRadioButtonId != View.NO_ID
    submitBtn.isEnabled = activateSubmitButton
    buttonClickGrabber.isEnabled = !activateSubmitButton
    buttonClickGrabber.isClickable = !activateSubmitButton
    if (activateSubmitButton) {
      // The listener is replaced with one that checks the radio group again at click time. This
      // way a click cannot submit without an account type, even if the check was cleared after
      // enabling.
      submitBtn.setOnClickListener {
        if (accountTypeChoice.checkedRadioButtonId != View.NO_ID) {
          it.submitClickHandler()
        }
      }
    }
  }

  // Called when focus moves forward past the last field of the list.
  private fun moveFocusOutOfList(focusView: View, dir: Int): View? {
    Logger.log("moving out of last item")
    // Focus is requested in a posted task, so it runs after the current focus search has finished.
    // Returning focusView keeps focus in place until then.
    view?.post { submitBtn.requestFocus() }
    return focusView
  }

  private fun confirmDiscardChanges(onOk: () -> Boolean): Boolean {
    // The dialog appears only when there is a context and the field list is dirty. In every other
    // case onOk runs at once and its result is returned.
    context?.takeIf { fieldList.isDirty() }?.let {
      AlertDialog.Builder(it).apply {
        setMessage(R.string.query_cancel_link_account)
        // Continuing to edit only closes the dialog, and the screen stays as it is.
        setPositiveButton(R.string.button_label_continue_editing) { dialog, _ -> dialog.dismiss() }
        setNegativeButton(R.string.button_label_yes_cancel_it) { _, _ -> onOk() }
        show()
      }
    } ?: return onOk()

    // true tells the caller the event is handled while the dialog is open. onOk runs later, only
    // if the user confirms.
    return true
  }

  /**
   * Declared as a View extension inside the fragment, so the helper listener classes below call it
   * through with(fragment).
   */
  fun View.submitClickHandler() {
    Logger.log("submit click")
    launchWithDefaultErrorOverlay {
      // The field values are folded into a fresh empty object. If saveItem returns null, an empty
      // object is used instead.
      val info = fieldList.saveItem(createEmptyData()) ?: createEmptyData()

      // Only send the data once it validates.
      val isValid = fieldList.isValid()
      // Saves only when every field is valid; each field shows its own error otherwise.
      if (isValid) {
        rawSaveDataObject(updatedData = info)

        // Rebinding the saved object gives the fields the submitted values. The activity result is
        // then set to OK for the caller.
        fieldList.bindData(info)
        activity?.setResult(Activity.RESULT_OK)

        // Standalone use closes the activity; in a nav graph, previousFragment() has returned to
        // the screen that opened the form.
        if (previousFragment() == null) activity?.finish()
      }
    }
  }

  /**
   * Sends the form data, plus account-type details for users with isAlegeusEnabled, through
   * paymentRepo.connectUsersBankAccount.
   */
  private suspend fun rawSaveDataObject(updatedData: BankAccountConnectInfo) {
    Logger.logDetail("bank account info being sent")
    val checkedRadioButtonId = accountTypeChoice.checkedRadioButtonId
    // Any id other than R.id.checking maps to Savings. Submit is enabled only with a button
    // checked, so NO_ID is not expected here.
    val accountKind = if (checkedRadioButtonId == R.id.checking) {
      AccountKind.Checking
    } else {
      AccountKind.Savings
    }
    val user = userRepo.refreshUser()
    val alegeusAccountInfo = if (user.isAlegeusEnabled) {
      // Uppercased with the root locale, so the value does not depend on the device's locale.
      AlegeusAccountInfo(accountKind, accountKind.label.uppercase(Locale.ROOT))
    } else {
      // Users without isAlegeusEnabled send no separate account-type object.
      null
    }

    paymentRepo.connectUsersBankAccount(
        accountInfo = updatedData,
        bankAccountInfo = alegeusAccountInfo
    )
  }

  /**
   * Used with matches, so the whole string must be one or more digits. "12a" fails and "" fails.
   */
  private val numberRegex = Regex("\\d+")

  /**
   * The comparison is strict. A birth date exactly 18 years before today passes, while one a day
   * later gives error_must_be_18.
   */
  private fun validateBirthday(date: LocalDate?): Int? {
    return when {
      date === null -> R.string.error_birthday_required
      date > LocalDate.now().minusYears(18) -> R.string.error_must_be_18
      else -> null
    }
  }

  /**
   * Returns errorResource when the input is null or empty, when invalidCondition holds, or when it
   * is not entirely digits. Otherwise it returns null.
   */
  private fun validateDigitsInput(
      str: String?,
      dirty: Boolean,
      invalidCondition: Boolean,
      errorResource: Int?
  ): Int? {
    return when {
      str.isNullOrEmpty() -> errorResource
      invalidCondition -> errorResource
      !str.matches(numberRegex) -> errorResource
      else -> null
    }
  }

  /**
   * Only null or "" gives errorResource. Whitespace-only text counts as filled.
   */
  private fun validateNonEmpty(
      str: String?,
      dirty: Boolean,
      errorResource: Int?
  ): Int? {
    return when (str) {
      null,
      "" -> errorResource
      else -> null
    }
  }

  private suspend fun loadInputFields():
      List<EntryFieldItem<BankAccountConnectInfo, BankAccountConnectInfo>> {
    // The state map supplies the choices for the state picker, and also the getter that maps a
    // stored value to one of those choices.
    val stateMap = metadataRepo.getStatesMap()

    // The full form runs in a fixed order: personal details, address, then the same two bank
    // fields as the short form.
    return listOf(

    // Personal Info
    SingleLineTextFieldItem(
      supportIdScope = "FIRST_NAME",
      label = R.string.label_first_name,
      hint = R.string.label_first_name,
      dataGetter = { it.firstName },
      dataSetter = { info, value -> info.copy(firstName = value) },
      validator = ValidateFirstName(this)
    ),
    SingleLineTextFieldItem(
      supportIdScope = "LAST_NAME",
      label = R.string.label_last_name,
      hint = R.string.label_last_name,
      dataGetter = { it.lastName },
      dataSetter = { info, value -> info.copy(lastName = value) },
      validator = { str, dirty -> checkNonEmptyInput(str, dirty, R.string.error_enter_last_name) }
    ),
    DateFieldItem(
      supportIdScope = "DATE_OF_BIRTH",
      label = R.string.label_date_of_birth,
      hint = R.string.edit_details_birth_date_placeholder,
      dataGetter = { it.date },
      dataSetter = { info, value -> info.copy(date = value) },
      dataValidator = ::validateBirthday
    ),
    TaxIdEntryFieldItem(
      supportIdScope = "TAX_ID_NUMBER",
      label = R.string.label_social_security_number,
      hint = R.string.hint_social_security_number,
      dataGetter = { it.taxIdNumber },
      dataSetter = { info, value -> info.copy(taxIdNumber = value) },
      maxLen = 11
    ),

    // Address
    SingleLineTextFieldItem(
      supportIdScope = "ADDRESS",
      label = R.string.label_address,
      hint = R.string.profile_hint_address_1,
      dataGetter = { it.addressLine1 },
      dataSetter = { info, value -> info.copy(addressLine1 = value) },
      validator = addressValidator
    ),
    SingleLineTextFieldItem(
      supportIdScope = "ZIPCODE",
      label = R.string.profile_hint_zip,
      hint = R.string.profile_hint_zip,
      dataGetter = { it.postalCode },
      dataSetter = { info, value -> info.copy(postalCode = value) },
      layoutResId = R.layout.item_entry_field_text_number,
      maxLen = resources.getInteger(R.integer.zip_code_max),
      validator = zipCodeValidator
    ),
    SingleLineTextFieldItem(
      supportIdScope = "CITY",
      label = R.string.profile_hint_city,
      hint = R.string.profile_hint_city,
      dataGetter = { it.city },
      dataSetter = { info, value -> info.copy(city = value) },
      validator = ValidateCity(this)
    ),
    ChoiceListEntryFieldItem(
      "STATE",
      R.string.label_state,
      R.string.hint_select_state,
      stateMap.values.toList(),
      StateGetter(stateMap),
      StateSetter,
      24,
      StateLabelFormatter,
      ValidateState(this)
    ),

    // Bank Info
    SingleLineTextFieldItem(
      supportIdScope = "ROUTING_NUMBER",
      label = R.string.label_bank_routing_number,
      hint = R.string.wallet_account_number_placeholder,
      dataGetter = { it.routingNumber },
      dataSetter = { info, value -> info.copy(routingNumber = value) },
      maxLen = resources.getInteger(R.integer.wallet_routing_number_digits_max),
      validator = ValidateRoutingNumber(this),
      layoutResId = R.layout.item_entry_field_text_number
    ),
    SingleLineTextFieldItem(
      supportIdScope = "ACCOUNT_NUMBER",
      label = R.string.label_bank_account_number,
      hint = R.string.wallet_account_number_placeholder,
      dataGetter = { it.accountNumber },
      dataSetter = { info, value -> info.copy(accountNumber = value) },
      maxLen = resources.getInteger(R.integer.wallet_account_number_digits_max),
      validator = ValidateAccountNumber(this),
      layoutResId = R.layout.item_entry_field_text_number
    )
    )
  }

  /**
   * The form always starts empty. Nothing stored is loaded into the fields.
   */
  override suspend fun rawGetData(): BankAccountConnectInfo = createEmptyData()

  /**
   * The mutator is applied to an empty object, and the result is sent before it is returned.
   */
  override suspend fun rawSaveData(mutator: suspend (BankAccountConnectInfo) -> BankAccountConnectInfo) =
      mutator(createEmptyData()).also { rawSaveDataObject(it) }

  private fun createEmptyData(): BankAccountConnectInfo {
    return BankAccountConnectInfo()
  }
    /**
     * Treats a click like a back press, including the discard-changes check.
     */
    private class ActionClickListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.onBackPressed()
        }
    }

    /**
     * Forwards a click to submitClickHandler on the clicked view.
     */
    private class ClickDelegateListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            with(fragment) { v.submitClickHandler() }
        }
    }

    private class ViewClickForwarder(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            with(fragment) { v.submitClickHandler() }
        }
    }

    /**
     * Hides the keyboard whenever the listened-to view gains focus.
     */
    private object FocusKeyboardListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus && v != null) v.hideKeyboard()
        }
    }

    /**
     * Re-runs the Submit enabling logic whenever the checked radio button changes.
     */
    private class RadioCheckedListener(private val fragment: WalletLinkBankFragment) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            fragment.onValidChanged(fragment.isFormValid)
        }
    }

    private class GrabberClickListener(private val fragment: WalletLinkBankFragment) : View.OnClickListener {
        override fun onClick(view: View) {
        Logger.e("click grabber click")
        // The result is discarded. The call is made so that each field runs its validation and
        // shows its state.
        fragment.fieldList.isValid()

        }
    }

    private class FocusRequestRunnable(private val fragment: WalletLinkBankFragment) : Runnable {
        override fun run() {
            Logger.e("Doing late focus move")

            // Does nothing if the fragment has no view or Submit is disabled. Otherwise Submit is
            // made focusable, including in touch mode, and then focused.
            fragment.view?.takeIf {
                // only bother if the button is enabled
                fragment.submitBtn.isEnabled
            }?.run {
                fragment.submitBtn.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }
    }


    /**
     * Null or empty input always yields errorMsgResId. Non-empty input yields REPLACE (no error), and
     * callers such as checkDigitsInput run their own further checks.
     */
    internal fun checkNonEmptyInput(s: String?, force: Boolean = false, errorMsgResId: Int): Int? = when {
        // Example: null or "" returns errorMsgResId whatever force is, and "abc" returns null.
        s.isNullOrEmpty() -> errorMsgResId
        !force -> null
        else -> REPLACE
    }
    /**
     * Present input is checked further: invalidInput gives errorMsgResId and non-digits give
     * error_use_digits. A missing input's error from checkNonEmptyInput is returned unchanged.
     */
    internal fun checkDigitsInput(s: String?, force: Boolean = false, invalidInput: Boolean, errorMsgResId: Int): Int? {
        // Example with invalidInput false: "12a4" gives error_use_digits, "1234" gives null, and
        // "" gives errorMsgResId.
        val checkPresent = checkNonEmptyInput(s, force, errorMsgResId)
        val result =
                if (checkPresent != REPLACE) checkPresent
                else when {
                    invalidInput -> errorMsgResId
                    // s cannot be null here, because a null or empty s makes checkPresent equal
                    // errorMsgResId and ends the check earlier.
                    !s!!.isDigitsOnly() -> R.string.error_use_digits
                    else -> null
                }
        return result
    }


    /**
     * The dirty flag is ignored, so the birthday rules apply the same way at every check.
     */
    private val birthdayValidator: (LocalDate?, Boolean) -> Int? = { date, _ -> validateBirthday(date) }

    /**
     * Extension-typed lambdas that read and copy the tax id. copy leaves the receiver unchanged
     * and returns a new object.
     */
    private val taxIdNumberGetter: BankAccountConnectInfo.() -> TaxIdNumber? = { taxIdNumber }

    private val taxIdNumberSetter: BankAccountConnectInfo.(TaxIdNumber?) -> BankAccountConnectInfo = { copy(taxIdNumber = it) }

    /**
     * Read and replace the first address line through copy, leaving the original object as it is.
     */
    private val addressLine1Getter: BankAccountConnectInfo.() -> String? = { addressLine1 }

    private val addressLine1Setter: BankAccountConnectInfo.(String?) -> BankAccountConnectInfo = { copy(addressLine1 = it) }

    /**
     * An empty address gives error_enter_address, and any other text passes.
     */
    private val addressValidator: (String?, Boolean) -> Int? = { str, dirty -> checkNonEmptyInput(str, dirty, R.string.error_enter_address) }

    /**
     * Read and replace the second address line through copy.
     */
    private val addressLine2Getter: BankAccountConnectInfo.() -> String? = { addressLine2 }

    private val addressLine2Setter: BankAccountConnectInfo.(String?) -> BankAccountConnectInfo = { copy(addressLine2 = it) }

    /**
     * The zip must be exactly zip_code_max characters, all digits. With a maximum of n, both n−1
     * digits and n characters including a letter give error_enter_zip or error_use_digits.
     */
    private val zipCodeValidator: (String?, Boolean) -> Int? = { str, dirty ->
        checkDigitsInput(str, dirty,
                str == null || str.length != resources.getInteger(R.integer.zip_code_max),
                R.string.error_enter_zip)
    }

    /**
     * Reads the city from the info object.
     */
    private val addressCityGetter: BankAccountConnectInfo.() -> String? = { city }

    /** Checks every field (each shows its state); the account type is checked apart. */
    private val isFormValid: Boolean
        get() = fieldList.isValid()

    /**
     * Returns to the screen that opened this one, the one beneath it in the nav graph, and gives
     * it; null, where this screen has none beneath it.
     */
    private fun previousFragment(): BaseFragment? {
        // The pop fails and null is returned when there is no NavHostFragment parent, no previous
        // entry, or popBackStack returns false.
        val screens = parentFragmentManager
        val navController = (parentFragment as? NavHostFragment)?.navController
        if (navController?.previousBackStackEntry == null || !navController.popBackStack()) return null
        // Pending transactions are run first, so the fragment list already reflects the pop before
        // the top BaseFragment is read.
        screens.executePendingTransactions()
        // The last BaseFragment among the manager's fragments is taken as the screen now shown.
        return screens.fragments.filterIsInstance<BaseFragment>().lastOrNull()
    }

    companion object {
        /** Present input: no error from the presence check, so a caller's own checks decide. */
        internal val REPLACE: Int? = null
    }


}
