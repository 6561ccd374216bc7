/*
 * Shows the account settings screen as a list of auto-saving entries over UserPersonalDetails by
 * overriding the hooks of AutoSaveFieldItemListFragment. Loading and saving both go through
 * userRepo: rawGetData reads the account settings, and rawSaveData re-reads them, applies the
 * caller's edits and writes the result back. createEntries builds every row, each pairing a getter
 * with an updater, after two suspending lookups: the sorted state list and a refreshed user that
 * decides where the two-factor link leads. The dependencies are injected in onAttach, so they are
 * only usable from that point on.
 */
package com.brasazo.core.ui.account

import android.content.Context
import android.os.Bundle
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.AutoSaveFieldItemListFragment
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.NavLinkEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SwitchEntryFieldItem
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.enums.MultiFactorAuthenticationState
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.android.member.R.integer as Integers
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import unnamed.BusinessRules
import unnamed.Logger
import unnamed.MetadataRepo

class AccountSettingsFragment(
) : AutoSaveFieldItemListFragment<UserPersonalDetails>() {


  /**
   * All injected fields are lateinit, so reading any of them before the inject call in onAttach
   * throws UninitializedPropertyAccessException.
   */
  @Inject lateinit var userRepo: UserRepo
  @Inject lateinit var businessRules: BusinessRules
  @Inject lateinit var phoneNumberFormatter: PhoneNumberFormatterLib
  @Inject lateinit var preferences: AppStorage
  @Inject lateinit var metadataRepo: MetadataRepo
  @Inject lateinit var bookingRepo: BookingRepo
  @Inject lateinit var practitionerRepo: PractitionerRepo
  @Inject lateinit var userMetadataRepo: MavenMetadataRepo

  override val layoutId: Int
    get() = Layouts.fragment_account_settings

  /**
   * Only logs the new validity; nothing else on this screen reacts to it.
   */
  override fun onValidChanged(validity: Boolean){
    Logger.debug("validity has changed it is now: $validity")
  }

  /**
   * Reads from the repository on every call; nothing is cached in the fragment.
   */
  override suspend fun rawGetData(): UserPersonalDetails {
    return userRepo.getAccountSettings()
  }


  /**
   * When the fragment is detached, context is null and the title falls back to an empty string, so
   * copy never gets a null title.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
    val title = context?.getString(Strings.account_settings_title).orEmpty()
    return baseSpec.copy(
      bottomTabFunction = BottomTabFunction.ME,
      showTitle = true,
      showToolbar = true,
      title = title,
      toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )
  }

  /**
   * uiInjector() may return null; the safe call then skips injection and the lateinit fields stay
   * unset.
   */
  override fun onAttach(context: Context) {
    // Inject before super.onAttach()
    uiInjector()?.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Logger.debug("onCreate")

  }
  override fun onResume() {
    super.onResume()
    Logger.debug("onResume")
  }

  override fun onStart() {
    super.onStart()
    Logger.debug("onStart")
    // Sent on every onStart, so coming back to this screen from another one records another page
    // load.
    EventAttributes("account_settings").apply {
      setType("page_load")
    }.let { trackEvent(it) }
  }

  override fun onStop() {
    super.onStop()
    Logger.debug("onStop")
  }

  /**
   * The mutator works on freshly read details, not on the copy the screen loaded earlier.
   */
  override suspend fun rawSaveData(mutator: suspend (UserPersonalDetails) -> UserPersonalDetails): UserPersonalDetails {
    Logger.debug("rawSaveData")
    // The edits are applied to the stored details; the repository sends only what changed.
    val newDetails = mutator(userRepo.getAccountSettings())
    // The lambda ignores its argument, so whatever the repository passes in is replaced by
    // newDetails.
    return userRepo.updateAccountSettings { newDetails }
  }

  /** Sets one field through [setter]; a null value (nothing entered) leaves the details as they are. */
  fun <V : Any> updateUserField(details: UserPersonalDetails, value: V?, setter: (UserPersonalDetails, V) -> UserPersonalDetails): UserPersonalDetails =
    value?.let { setter(details, it) } ?: details

  /**
   * Delegates unchanged to updateUserField, so a null value likewise returns details as they are.
   */
  internal fun <V : Any> applyFieldUpdate(details: UserPersonalDetails, value: V?, update: (UserPersonalDetails, V) -> UserPersonalDetails): UserPersonalDetails =
    updateUserField(details, value, update)

  /**
   * The two repository calls run one after the other before any entry is built, and an exception
   * from either one leaves this method without a list.
   */
  override suspend fun createEntries(): List<EntryFieldItem<UserPersonalDetails, UserPersonalDetails>> {
    // Map keys are dropped and the states are ordered by name, so Alaska comes before Ohio
    // whatever the map order.
    val states = metadataRepo.getStatesMap().values.sortedBy { it.name }
    // The readable text is "name (abbreviation)", e.g. "Ohio (OH)".
    val locationFlow = ChoiceListEntryFieldItem<UserPersonalDetails, UserPersonalDetails, com.brasazo.joint.model.metadata.State>(
      "LOCATION",
      Strings.location_label,
      Strings.location_field_name,
      states,
      GetState,
      StateUpdater(this),
      24,
      StateLabel,
    )
    // resources needs an attached context and throws IllegalStateException otherwise; the three
    // name fields share one length limit.
    val fnField = SingleLineTextFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "FIRST_NAME",
      Strings.first_name_label,
      Strings.first_name_field_name,
      GetFirstName,
      FirstNameUpdater(this),
      maxLength = resources.getInteger(Integers.name_max_length)
    )

    // The middle name is read inline from fullName rather than through a shared getter.
    val mnField = SingleLineTextFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "MIDDLE_NAME",
      Strings.middle_name_label,
      Strings.middle_name_field_name,
      { it.fullName.middleName },
      MiddleNameUpdater(this),
      maxLength = resources.getInteger(Integers.name_max_length)
    )

    val lnField = SingleLineTextFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "LAST_NAME",
      Strings.last_name_label,
      Strings.last_name_field_name,
      GetLastName,
      LastNameUpdater(this),
      maxLength = resources.getInteger(Integers.name_max_length)
    )

    // The email address is shown only; the account's email is not changed from here.
    val emailField = SingleLineTextFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "EMAIL",
      Strings.email_label,
      Strings.email_field_name,
      GetEmailAddress,
      { details, _ -> details }
    )

    // Text that is no phone number leaves the stored number as it is.
    val phoneField = SingleLineTextFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "PHONE_NUMBER",
      Strings.phone_number_label,
      Strings.phone_number_field_name,
      { GetPhoneNumber(it)?.displayed },
      { details, text -> PhoneNumberUpdate(this)(details, phoneNumberFormatter.parse(text)) }
    )

    // A switch row whose on/off value comes from NoteSharingOptIn and whose changes go through
    // NoteSharingUpdate.
    val notifications = SwitchEntryFieldItem<UserPersonalDetails, UserPersonalDetails>(
      "NOTE_SHARING",
      Strings.note_sharing_label,
      Strings.note_sharing_field_name,
      NoteSharingOptIn,
      NoteSharingUpdate(this)
    )

    // refreshUser runs each time the entries are built; the captured state fixes both the link
    // target and the tap tracker until the list is built again.
    val mfa = userRepo.refreshUser().multiFactorAuthenticationState.also { state ->
      Logger.debug("mfa_state: $state")
    }
    // Any state other than ENABLED leads to the introduction, which starts enabling.
    val mfaField = NavLinkEntryFieldItem<UserPersonalDetails>(
      "TWO_FACTOR_AUTHENTICATION",
      Strings.two_factor_authentication_label,
      getter = MfaLinkEnabled,
      navVector = if (mfa == MultiFactorAuthenticationState.ENABLED) NavVector.MfaState(null) else NavVector.MfaIntro(null),
      onClick = MfaTapTracker(mfa, this)
    )
    // Unlike the two-factor link, this one has no onClick, so tapping it only navigates.
    val changePasswordField = NavLinkEntryFieldItem<UserPersonalDetails>(
      "CHANGE_PASSWORD",
      Strings.change_password_label,
      getter = ChangePasswordLinkEnabled,
      navVector = NavVector.ChangePassword
    )

    // Entries appear in this order, with the location placed after the phone number.
    return listOf(fnField, mnField, lnField, emailField, phoneField, locationFlow, notifications,
      mfaField, changePasswordField)
  }
}
