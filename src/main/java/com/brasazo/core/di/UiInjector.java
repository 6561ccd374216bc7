/*
 * Declares the UI-level injection entry points. There is one inject overload for each activity,
 * fragment, dialog, view or list item that takes its dependencies by field. Four provision methods
 * hand out the credentials repository, app storage, view-model factory and analytics source to
 * code that pulls objects instead of receiving them. AppComponent.createUiInjector returns an
 * instance bound to a SubcomponentModule, so the objects injected through that instance share the
 * module's bindings. Each inject call fills its target in place and returns nothing, so it has to
 * run before the target reads any injected field.
 */
package com.brasazo.core.di;

import com.brasazo.booking.cancellation.AppointmentCancelActivity;
import com.brasazo.booking.confirmation.BookingConfirmationFragment;
import com.brasazo.booking.filter.DayFilterNoFurtherFragment;
import com.brasazo.booking.filter.DayFilterResultsFragment;
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment;
import com.brasazo.booking.find.GetCareFragment;
import com.brasazo.booking.find.SearchTermsFragment;
import com.brasazo.booking.find.VerticalGroupDetailsFragment;
import com.brasazo.booking.notes.EditPreSessionNoteActivity;
import com.brasazo.booking.profile.PractitionerAvailabilityRequestFragment;
import com.brasazo.booking.profile.PractitionerProfileFragment;
import com.brasazo.booking.profile.PractitionerProfileHeaderView;
import com.brasazo.booking.profile.PractitionerVideoBioFragment;
import com.brasazo.booking.scheduling.DayBookingTimePickerFragment;
import com.brasazo.booking.scheduling.DayBookingTimePickerSheet;
import com.brasazo.core.MainActivity;
import com.brasazo.core.MainFragment;
import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.appointments.AppointmentListFragment;
import com.brasazo.core.appointments.AppointmentsNotesFragment;
import com.brasazo.core.appointments.SingleAppointmentFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyDetailsFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyListFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyUserDetailsEditFragment;
import com.brasazo.core.appointments.pharmacy.SelectPharmacyActivity;
import com.brasazo.core.careteam.PractitionerListFragment;
import com.brasazo.core.dashboard.DashboardFragment;
import com.brasazo.core.data.repos.credentials.CredentialsRepo;
import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.multitrack.TrackSwitcherDrawerDialogFragment;
import com.brasazo.core.navigation.DeepLinkInterceptActivity;
import com.brasazo.core.notifications.NotificationFragment;
import com.brasazo.core.sharing.ShareInterceptActivity;
import com.brasazo.core.startup.credentials.CreateAccountFragment;
import com.brasazo.core.startup.credentials.CredentialsFragment;
import com.brasazo.core.startup.credentials.LoginFragment;
import com.brasazo.core.startup.credentials.LogoutActivity;
import com.brasazo.core.startup.credentials.MultiFactorAuthenticationLoginDialog;
import com.brasazo.core.startup.credentials.change.ChangePasswordActivity;
import com.brasazo.core.startup.credentials.reset.PasswordResetActivity;
import com.brasazo.core.startup.device.DeviceVerificationFragment;
import com.brasazo.core.startup.fragments.LocationSelectionFragment;
import com.brasazo.core.startup.fragments.NotificationSettingFragment;
import com.brasazo.core.startup.fragments.StartupActiveVideoCheckFragment;
import com.brasazo.core.startup.fragments.StartupRootFragment;
import com.brasazo.core.startup.fragments.TermsOfUseAndPrivacyPolicyFragment;
import com.brasazo.core.startup.fragments.welcome.WelcomeFragment;
import com.brasazo.core.startup.onboarding.OnboardingFragment;
import com.brasazo.core.test.ImageAuditFragment;
import com.brasazo.core.test.TestFragment;
import com.brasazo.core.test.TransitionV3SplashTestFragment;
import com.brasazo.core.transitions.MyProgramsFragment;
import com.brasazo.core.transitions.TransitionV3SplashFragment;
import com.brasazo.core.ui.account.AccountSettingsFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmCodeFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmDisableDialog;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationStateFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationTestFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationVerifyPhoneNumberFragment;
import com.brasazo.core.ui.health.BaseHealthProfileFragment;
import com.brasazo.core.ui.health.FertilitySurveyWebViewFragment;
import com.brasazo.core.ui.health.UpdateDueDateFragment;
import com.brasazo.core.ui.me.MeFragment;
import com.brasazo.core.ui.misc.AboutAppFragment;
import com.brasazo.core.ui.misc.ButtonsStyleSheetFragment;
import com.brasazo.core.ui.misc.WidgetsStyleSheetFragment;
import com.brasazo.core.ui.payments.PaymentAndCreditsFragment;
import com.brasazo.core.ui.payments.creditcard.CreditCardEditFragment;
import com.brasazo.core.ui.payments.creditcard.ReferralCodeSubmitFragment;
import com.brasazo.core.ui.payments.messages.PurchaseMessagesFragment;
import com.brasazo.core.ui.support.BaseDecoratedActivity;
import com.brasazo.core.ui.support.fielditems.nav.CareTeamNavItem;
import com.brasazo.core.ui.support.fielditems.nav.CurrentProgramNavigationItem;
import com.brasazo.core.ui.wallet.ConnectBankAccountFragment;
import com.brasazo.core.ui.wallet.MyMavenWalletFragment;
import com.brasazo.core.ui.wallet.ReimbursementMethodsFragment;
import com.brasazo.core.ui.wallet.WalletActiveHeaderFragment;
import com.brasazo.core.ui.wallet.WalletFlowDialog;
import com.brasazo.core.ui.wallet.WalletFragmentInjector;
import com.brasazo.core.ui.wallet.WalletGetStartedHeaderFragment;
import com.brasazo.core.ui.wallet.WalletLinkBankFragment;
import com.brasazo.core.ui.wallet.WalletPendingHeaderFragment;
import com.brasazo.core.ui.wallet.WalletSurveyWebViewFragment;
import com.brasazo.core.web.BaseWebViewActivity;
import com.brasazo.core.web.BaseWebViewFragment;
import com.brasazo.core.web.WebViewContainerView;
import com.brasazo.messages.SelectMessageChannelDialog;
import com.brasazo.messages.SelectRecipientItem;
import com.brasazo.messages.attachments.AttachmentViewFragment;
import com.brasazo.messages.attachments.DraftAttachmentEditFragment;
import com.brasazo.messages.channels.MessageChannelsFragment;
import com.brasazo.messages.conversation.AttachmentThumbnailItem;
import com.brasazo.messages.conversation.ConversationBackgroundFragment;
import com.brasazo.messages.conversation.DraftMessageItem;
import com.brasazo.messages.conversation.ReifiedMessageItem;
import com.brasazo.messages.creation.CreateMessageFragment;
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment;
import com.brasazo.parenting.ParentingBaseFragment;
import com.brasazo.parenting.ParentingEditKidFragment;
import com.brasazo.parenting.ParentingInviteFragment;
import com.brasazo.parenting.ParentingMainFragment;
import com.brasazo.parenting.ParentingMyFamilyNativeFragment;
import com.brasazo.resources.curriculum.CurriculumCarouselView;
import com.brasazo.resources.curriculum.CurriculumViewActivity;
import com.brasazo.resources.curriculum.CurriculumWelcomeFragment;
import com.brasazo.resources.library.v2.LibrarySearchTermsFragment;
import com.brasazo.resources.library.v2.LibraryV2Fragment;
import com.brasazo.resources.library.v2.LibraryV2ListFragment;
import com.brasazo.resources.quizzes.QuizzesActivity;
import com.brasazo.video.fragments.VideoFeedbackFragmentDep;
import com.brasazo.video.fragments.feedback.VideoQualityRatingFragment;
import com.brasazo.wallet.BankAccountConnectTestFragment;
import com.brasazo.wallet.WalletQualificationsTestFragment;

import unnamed.ViewModelFactory;

public interface UiInjector {

    /**
     * Java picks among these overloads by the argument's declared type at compile time, not by its
     * runtime class. A BaseHealthProfileFragment subclass with no overload of its own comes here.
     * So does one that has its own overload but is held in a BaseHealthProfileFragment variable.
     */
    public void inject(BaseHealthProfileFragment target);

    public void inject(AboutAppFragment target);

    public void inject(WalletSurveyWebViewFragment target);

    public void inject(ShareInterceptActivity target);

    /**
     * CareTeamNavItem, like the other item and view targets below, gets its fields only from this
     * call. Whatever creates it must call inject before the item reads them. A skipped call leaves
     * those fields unset.
     */
    public void inject(CareTeamNavItem target);

    public void inject(AccountSettingsFragment target);

    public void inject(ButtonsStyleSheetFragment target);

    public void inject(MultiFactorAuthenticationConfirmCodeFragment target);

    public void inject(DeepLinkInterceptActivity target);

    public void inject(PractitionerProfileFragment target);

    public void inject(ReferralCodeSubmitFragment target);

    /**
     * The declared-type rule holds here too: any web activity passed through a BaseWebViewActivity
     * reference reaches this overload.
     */
    public void inject(BaseWebViewActivity target);

    public void inject(DayTimePractitionerFilterFragment target);

    public void inject(ReifiedMessageItem target);

    public void inject(SearchTermsFragment target);

    public void inject(AppointmentCancelActivity target);

    public void inject(TermsOfUseAndPrivacyPolicyFragment target);

    /**
     * Provision method that returns the CredentialsRepo from this graph, for code that cannot
     * receive it by injection. AuthenticatorFactory builds the OkHttp Authenticator from the same
     * CredentialsRepo type.
     */
    CredentialsRepo getCredentialsRepository();

    public void inject(CurrentProgramNavigationItem target);

    public void inject(CreateMessageFragment target);

    public void inject(WalletQualificationsTestFragment target);

    public void inject(GetCareFragment target);

    public void inject(AttachmentViewFragment target);

    public void inject(ParentingMyFamilyNativeFragment target);

    public void inject(WalletFragmentInjector target);

    /**
     * Targets a view rather than a screen. Its injected members stay unset until the view, or the
     * code holding it, calls this, so that call must come before they are used.
     */
    public void inject(WebViewContainerView target);

    public void inject(ParentingInviteFragment target);

    public void inject(UpdateDueDateFragment target);

    public void inject(StartupRootFragment target);

    public void inject(PractitionerListFragment target);

    public void inject(BankAccountConnectTestFragment target);

    public void inject(LibraryV2ListFragment target);

    public void inject(DayBookingTimePickerSheet target);

    public void inject(SelectMessageChannelDialog target);

    public void inject(DayFilterNoFurtherFragment target);

    public void inject(LibrarySearchTermsFragment target);

    public void inject(EditPreSessionNoteActivity target);

    /**
     * MainActivity and MainFragment have separate overloads, so each must be injected on its own;
     * injecting the activity does not fill the fragment's fields.
     */
    public void inject(MainActivity target);

    public void inject(BaseWebViewFragment target);

    public void inject(ParentingEditKidFragment target);

    public void inject(SelectRecipientItem target);

    public void inject(PharmacyListFragment target);

    /**
     * Provision method returning the AppStorage from this graph; unlike the inject methods, it
     * hands over an object instead of filling fields.
     */
    AppStorage getAppStorage();

    public void inject(CreditCardEditFragment target);

    public void inject(AttachmentThumbnailItem target);

    public void inject(VideoFeedbackFragmentDep target);

    public void inject(PaymentAndCreditsFragment target);

    /**
     * Returns the ViewModelFactory bound in this graph, so code that builds view models can obtain
     * the factory without an injected field.
     */
    ViewModelFactory viewModelFactory();

    public void inject(LoginFragment target);

    public void inject(SelectPharmacyActivity target);

    public void inject(MultiFactorAuthenticationStateFragment target);

    public void inject(BookingConfirmationFragment target);

    public void inject(NotificationSettingFragment target);

    /**
     * ImageAuditFragment and the other test fragments declared here draw from the same UI graph as
     * the production screens; nothing in this interface keeps the two apart.
     */
    public void inject(ImageAuditFragment target);

    public void inject(PractitionerAvailabilityRequestFragment target);

    public void inject(StartupActiveVideoCheckFragment target);

    public void inject(LocationSelectionFragment target);

    public void inject(CreateAccountFragment target);

    /**
     * A decorated activity without its own overload lands here when passed as
     * BaseDecoratedActivity, following the same compile-time overload choice.
     */
    public void inject(BaseDecoratedActivity target);

    public void inject(ChangePasswordActivity target);

    public void inject(ConversationBackgroundFragment target);

    public void inject(NotificationFragment target);

    public void inject(ParentingMainFragment target);

    public void inject(MyMavenWalletFragment target);

    public void inject(WalletActiveHeaderFragment target);

    public void inject(CredentialsFragment target);

    public void inject(WalletLinkBankFragment target);

    public void inject(OnboardingFragment target);

    public void inject(ConnectBankAccountFragment target);

    /**
     * An object held in a ParentingBaseFragment variable reaches this overload even when a
     * narrower one exists for its runtime class. For example, inject(ParentingMainFragment) is
     * declared, but Java does not select it for a ParentingBaseFragment reference, because the
     * choice is made at compile time. Call inject through the most specific type to reach the
     * narrower overload.
     */
    public void inject(ParentingBaseFragment target);

    public void inject(CurriculumCarouselView target);

    public void inject(MessageChannelsFragment target);

    public void inject(WelcomeFragment target);

    public void inject(TransitionV3SplashTestFragment target);

    public void inject(AppointmentListFragment target);

    public void inject(AppointmentsNotesFragment target);

    public void inject(MultiFactorAuthenticationVerifyPhoneNumberFragment target);

    public void inject(CurriculumViewActivity target);

    public void inject(CurriculumWelcomeFragment target);

    public void inject(WidgetsStyleSheetFragment target);

    public void inject(QuizzesActivity target);

    public void inject(SingleAppointmentFragment target);

    public void inject(MultiFactorAuthenticationConfirmDisableDialog target);

    public void inject(TransitionV3SplashFragment target);

    public void inject(PractitionerVideoBioFragment target);

    /**
     * Returns the AnalyticsEventSource under the name getAnalyticsReporter, so callers can send
     * events without an injected field.
     */
    AnalyticsEventSource getAnalyticsReporter();

    public void inject(DraftAttachmentEditFragment target);

    public void inject(DashboardFragment target);

    public void inject(VerticalGroupDetailsFragment target);

    public void inject(TrackSwitcherDrawerDialogFragment target);

    public void inject(PharmacyUserDetailsEditFragment target);

    public void inject(VideoQualityRatingFragment target);

    /**
     * PractitionerProfileHeaderView is injected apart from PractitionerProfileFragment; filling
     * the fragment does not reach a header view placed inside it.
     */
    public void inject(PractitionerProfileHeaderView target);

    public void inject(MultiFactorAuthenticationLoginDialog target);

    public void inject(PharmacyDetailsFragment target);

    /**
     * DraftMessageItem and ReifiedMessageItem have distinct overloads, so a list holding both
     * kinds must inject each item through its own declared type.
     */
    public void inject(DraftMessageItem target);

    public void inject(CreateMessageNoAttachmentsFragment target);

    public void inject(WalletGetStartedHeaderFragment target);

    public void inject(PasswordResetActivity target);

    public void inject(FertilitySurveyWebViewFragment target);

    public void inject(MainFragment target);

    public void inject(MyProgramsFragment target);

    public void inject(MultiFactorAuthenticationTestFragment target);

    public void inject(WalletFlowDialog target);

    public void inject(ReimbursementMethodsFragment target);

    public void inject(LogoutActivity target);

    public void inject(MeFragment target);

    public void inject(LibraryV2Fragment target);

    /**
     * TestFragment is wired through the same overload mechanism as the real screens and receives
     * whatever this graph binds.
     */
    public void inject(TestFragment target);

    public void inject(DayFilterResultsFragment target);

    public void inject(DeviceVerificationFragment target);

    public void inject(DayBookingTimePickerFragment target);

    public void inject(WalletPendingHeaderFragment target);

    /**
     * A new screen with no overload of its own compiles against this interface only if its
     * declared type is a subtype of a listed parameter type, such as BaseDecoratedActivity. It
     * then receives injection only at that supertype's level. Otherwise the screen needs its own
     * inject method typed to it.
     */
    public void inject(PurchaseMessagesFragment target);
}
