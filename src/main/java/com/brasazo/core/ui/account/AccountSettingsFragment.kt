package com.brasazo.core.ui.account

import `as`.PermissionAnalytics
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fielditems.AutoSaveFieldItemListFragment
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import dx.BuildProvider
import hw.LocalizableMetadataRepository
import hw.MetadataRepository
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.integer as Integers
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import lw.PractitionerRepository
import ny.Preferences
import nv.MfaState
import ow.UserRepository
import r20.NavAffordance
import r20.ScreenSpec
import r20.TitleStyle
import r20.launch
import rw.BusinessRules
import sv.PhoneNumberFormatter
import unnamed.Logger
import u20.EmailItem
import u20.EntryFieldItem
import u20.LocationSelectionItem
import u20.NavigationItem
import u20.PhoneItem
import u20.TextItem
import u20.ToggleItem
import z20.Tab
import zv.PracticeLocation
import zv.ProfileState

class AccountSettingsFragment(
) : AutoSaveFieldItemListFragment<ProfileState>() {


  @Inject lateinit var permissionAnalytics: PermissionAnalytics
  @Inject lateinit var userRepo: UserRepository
  @Inject lateinit var dataRepo: BusinessRules
  @Inject lateinit var phoneNumberFormatter: PhoneNumberFormatter
  @Inject lateinit var preferences: Preferences
  @Inject lateinit var localizableMetadataRepo: LocalizableMetadataRepository
  @Inject lateinit var practitionerRepo: PractitionerRepository
  @Inject lateinit var userMetadataRepo: MetadataRepository
  @Inject lateinit var buildProvider: BuildProvider

  private var validityFlow: StateFlow<Boolean>? = null

  @LayoutRes override fun getLayoutId(): (Int) {
    return Layouts.fragment_account_settings
  }

  override fun onValidChanged(validity: Boolean){
    Logger.debug("validity has changed it is now: $validity")
  }

  override suspend fun fetchData(): ProfileState {
    return userRepo.fetchUser()
  }


  override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
    // Before attachment the context is null and the title falls back to an empty string.
    val title = context?.getString(Strings.account_settings_title).orEmpty()
    return baseSpec.copy(
      tab = Tab.ME,
      showAppBar = true,
      showTitle = true,
      showToolbar = true,
      title = title,
      titleStyle = TitleStyle.TITLE_CENTERED,
      affordance = NavAffordance.UP_AFFORDANCE
    )
  }

  override fun onAttach(context: Context) {
    // Inject before super.onAttach()
    activityHelper?.injectFragment(this)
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
    // This fires on every onStart, so the page_load event repeats each time the screen returns to
    // the foreground, not only on the first creation.
    AnalyticsEvent(AnalyticsEventType.ACCOUNT_SETTINGS).apply {
      eventName = "page_load"
      setScreenName("account_settings")
    }.let { trackEvent(it) }
  }

  override fun onStop() {
    super.onStop()
    Logger.debug("onStop")
  }

  override suspend fun mutateData(mutator: (ProfileState) -> ProfileState): ProfileState {
    // Validity is read before the profile mutation, so it reflects the location field as it stood
    // before this change. It stays false until loadItems has assigned validityFlow.
    val validity = validityFlow?.value ?: false
    Logger.debug("rawSaveData")
    val newData = userRepo.mutateProfile(mutator)
    // With an invalid or not-yet-loaded location, only the user profile is mutated, and the
    // practitioner and metadata repositories are not saved.
    if (!validity){ return newData}
    practitionerRepo.saveChanges()
    userMetadataRepo.saveChanges()
    return newData
  }


  override suspend fun loadItems(): List<EntryFieldItem?>? {
    val practiceLocations = localizableMetadataRepo.getPracticeLocations().values.toList()
    // Choosing a location also copies its address into practitionerInfo, which stays null if it
    // was null. The readable text is "name (address)", e.g. "A (B)"; a null location shows " ()".
    val locationFlow = LocationSelectionItem(
      id = "LOCATION",
      labelRes = Strings.location_label,
      fieldNameRes = Strings.location_field_name,
      valueFlow = practiceLocations,
      valueGet = { practiceLocation },
      valueSet = { value -> updateIfNotNull(value) { copy(practiceLocation = it,
          practitionerInfo = practitionerInfo?.copy(address = it.address)) } },
      24,
      readable = {practiceLocation: PracticeLocation? -> (practiceLocation?.name ?: "") + " (" + (practiceLocation?.address ?: "") + ")"},
    )
    // mutateData gates its extra saves on this flow, so it must come from the location item and be
    // set before any save is expected to reach those repositories.
    validityFlow = locationFlow.validityFlow
    val fnField = TextItem(
      id="FIRST_NAME",
      labelRes = Strings.first_name_label,
      fieldNameRes = Strings.first_name_field_name,
      valueGet = {personName.firstName},
      valueSet = {value -> updateIfNotNull(value) { copy(personName = personName.copy(firstName = it)) } },
      maxLen = resources.getInteger(Integers.name_max_length)
    )

    val mnField = TextItem(
      id="MIDDLE_NAME",
      labelRes = Strings.middle_name_label,
      fieldNameRes = Strings.middle_name_field_name,
      valueGet = {personName.middleName},
      valueSet = {value -> updateIfNotNull(value) { copy(personName = personName.copy(middleName = it)) } },
      maxLen = resources.getInteger(Integers.name_max_length)
    )

    val lnField = TextItem(
      id="LAST_NAME",
      labelRes = Strings.last_name_label,
      fieldNameRes = Strings.last_name_field_name,
      valueGet = {personName.lastName},
      valueSet = {value -> updateIfNotNull(value) { copy(personName = personName.copy(lastName = it)) } },
      maxLen = resources.getInteger(Integers.name_max_length)
    )

    val emailField = EmailItem(
      id = "EMAIL",
      labelRes = Strings.email_label,
      fieldNameRes = Strings.email_field_name,
      valueGet = { email}
    )

    val phoneField = PhoneItem(
      id = "PHONE_NUMBER",
      labelRes = Strings.phone_number_label,
      fieldNameRes = Strings.phone_number_field_name,
      valueGet = {sessionInfo},
      valueSet = {value -> updateIfNotNull(value) { copy(sessionInfo = value) } },
      formatter = phoneNumberFormatter
    )

    val notifications =  ToggleItem(
      id = "NOTE_SHARING",
      labelRes = Strings.note_sharing_label,
      fieldNameRes = Strings.note_sharing_field_name,
      valueGet = {noteSharingEnabled},
      valueSet = {value -> updateIfNotNull(value) { copy(noteSharingEnabled = it) } }
    )

    val emailPreferences = ToggleItem(
      id = "EMAIL_PREFERENCES",
      labelRes = Strings.email_preferences_label,
      fieldNameRes = Strings.email_preferences_field_name,
      valueGet = {emailPreferences},
      valueSet = {value -> updateIfNotNull(value) { copy(emailPreferences = it) } },
      onValidUpdate =  {
        launch(showLoading = false) {
           // Email preference is saved as soon as a valid value is entered, off the main thread
           // and with no loading indicator. This is separate from mutateData.
           withContext(Dispatchers.IO){
            userRepo.saveEmailPreference(it)
          }
        }
      }
    )

    val notificationPreferences = if (buildProvider.getSdkInt() < Build.VERSION_CODES.TIRAMISU){
      // Below API 33 (TIRAMISU) the toggle reads and writes preferences directly, and a null value
      // is stored as false. Its setter returns the profile unchanged, so this field never alters
      // ProfileState.
      ToggleItem(
        id="NOTIFICATIONS",
        labelRes = Strings.notifications_label,
        fieldNameRes = 0,
        valueGet = { preferences.areNotificationsEnabled() },
        valueSet = { value ->
          preferences.setNotificationsEnabled(value == true)
          this
        },
        onValidUpdate = permissionAnalytics::trackLegacyNotificationToggleTogged
      )
    } else {
      NavigationItem(
        id = "NOTIFICATIONS",
        labelRes = Strings.notifications_label,
        selectableCallback = { true },
        navVector = NavVector.Navigate(),
        analyticsNotInteraction = permissionAnalytics::trackUserNavigatedToSystemSettings
      )
    }

    val accountState = userRepo.getAccountState()
    val mfa = accountState.mfaState?.also { state ->
      Logger.debug("mfa_state: $state")
    }
    // With no MFA state this is null, and the list carries a null entry in its place. Any state
    // other than ENABLED maps to the disabled navigation target.
    val mfaField = mfa?.let {
      val navVector = when (it) {
        MfaState.ENABLED -> NavVector.Enabled(Ids.MFA_ON)
        else -> NavVector.Disabled(Ids.MFA_OFF)
      }
      NavigationItem(
        id = "TWO_FACTOR_AUTHENTICATION",
        labelRes = Strings.two_factor_authentication_label,
        selectableCallback = { true },
        navVector = navVector,
        analyticsNotInteraction = {
          AnalyticsEvent(AnalyticsEventType.ACCOUNT_SETTINGS_MFA_TAP.eventName)
            .apply {
              // The flag records the MFA state captured when items were loaded, not the state at
              // tap time.
              enabledState = it == MfaState.ENABLED
            }.let { event -> trackEvent(event) }
        }
      )
    }
    val changePasswordField = NavigationItem(
      id = "CHANGE_PASSWORD",
      labelRes = Strings.change_password_label,
      selectableCallback = { true },
      navVector = NavVector.Unset
    )

    val deactivateAccountField = NavigationItem(
      id = "DEACTIVATE_ACCOUNT",
      labelRes = Strings.deactivate_account_label,
      selectableCallback = { true },
      navVector = NavVector.Flag(false),
      analyticsNotInteraction = {
        AnalyticsEvent(event = AnalyticsEventType.ACCOUNT_SETTINGS).apply {
          eventName = "click"
          setScreenName("account_settings")
          setElement("deactivate_account")
        }.let { trackEvent(it) }
      }
    )

    val dataDeletionField = NavigationItem(
      id = "DATA_DELETION",
      labelRes = Strings.data_deletion_label,
      selectableCallback = { true },
      navVector = NavVector.Flag(true),
      analyticsNotInteraction = {
        AnalyticsEvent(event = AnalyticsEventType.ACCOUNT_SETTINGS).apply {
            eventName = "click"
            setScreenName("account_settings")
            setElement("delete_data_and_account")
          }.let { trackEvent(it) }
      }
    )
    // Entries appear in this order, with the location placed after the phone number.
    // notificationPreferences is a toggle or a navigation item depending on the API level.
    return listOf(fnField, mnField, lnField, emailField, phoneField, locationFlow, notifications, emailPreferences,
      notificationPreferences, mfaField, changePasswordField, deactivateAccountField, dataDeletionField)
  }
}
