/*
 * Builds one shared object graph for the app from an Application and an AppConfigModule, then
 * hands parts of it to the application, its workers, its service and its screens. BuilderImpl
 * collects the two inputs and checks both are set. The private constructor then runs initialize,
 * which assigns the provider fields in dependency order; most are wrapped in DoubleCheck, so each
 * object is made on its first get and the same instance is returned after that. The outer inject
 * methods serve MavenApplication, the workers and VideoService. createUiInjector returns a
 * FragmentInjectorImpl that reads the same outer fields, so screens share those cached repos,
 * clients and view models with the rest of the app.
 */
package com.brasazo.core.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.brasazo.android.parenting.react.ReactViewManager;
import com.brasazo.booking.BookingViewModel;
import com.brasazo.booking.BookingViewModelProvider;
import com.brasazo.booking.cancellation.AppointmentCancelActivity;
import com.brasazo.booking.cancellation.AppointmentCancelActivityInjector;
import com.brasazo.booking.confirmation.BookingConfirmationFragment;
import com.brasazo.booking.confirmation.BookingConfirmationFragmentInjector;
import com.brasazo.booking.filter.DayFilterNoFurtherFragment;
import com.brasazo.booking.filter.DayFilterNoFurtherFragmentInjector;
import com.brasazo.booking.filter.DayFilterResultsFragment;
import com.brasazo.booking.filter.DayFilterResultsFragmentInjector;
import com.brasazo.booking.filter.DayTimeFilterViewModel;
import com.brasazo.booking.filter.DayTimeFilterViewModelProvider;
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment;
import com.brasazo.booking.filter.DayTimePractitionerFilterFragmentInjector;
import com.brasazo.booking.find.GetCareFragment;
import com.brasazo.booking.find.GetCareFragmentInjector;
import com.brasazo.booking.find.SearchTermsFragment;
import com.brasazo.booking.find.SearchTermsFragmentInjector;
import com.brasazo.booking.find.VerticalGroupDetailsFragment;
import com.brasazo.booking.find.VerticalGroupDetailsFragmentInjector;
import com.brasazo.booking.notes.EditPreSessionNoteActivity;
import com.brasazo.booking.notes.EditPreSessionNoteActivityInjector;
import com.brasazo.booking.profile.PractitionerAvailabilityRequestFragment;
import com.brasazo.booking.profile.PractitionerAvailabilityRequestFragmentInjector;
import com.brasazo.booking.profile.PractitionerProfileFragment;
import com.brasazo.booking.profile.PractitionerProfileFragmentInjector;
import com.brasazo.booking.profile.PractitionerProfileHeaderView;
import com.brasazo.booking.profile.PractitionerProfileHeaderViewInjector;
import com.brasazo.booking.profile.PractitionerVideoBioFragment;
import com.brasazo.booking.profile.PractitionerVideoBioFragmentInjector;
import com.brasazo.booking.scheduling.DayBookingTimePickerFragment;
import com.brasazo.booking.scheduling.DayBookingTimePickerFragmentInjector;
import com.brasazo.booking.scheduling.DayBookingTimePickerSheet;
import com.brasazo.booking.scheduling.DayBookingTimePickerSheetInjector;
import com.brasazo.core.MainActivity;
import com.brasazo.core.MainActivityInjector;
import com.brasazo.core.MainFragment;
import com.brasazo.core.MainFragmentInjector;
import com.brasazo.core.MavenApplication;
import com.brasazo.core.MavenApplicationInjector;
import com.brasazo.core.android.analytics.TrackerFactory;
import com.brasazo.core.android.analytics.AnalyticsFactory;
import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.android.data.repos.features.FeatureRepository;
import com.brasazo.core.android.di.AnalyticsTrackerFactory;
import com.brasazo.core.android.di.FeaturesRepositoryFactory;
import com.brasazo.core.android.di.UserAgentProviderFactory;
import com.brasazo.core.android.utility.coroutines.StateFlower;
import com.brasazo.core.android.utility.network.NetworkHelper;
import com.brasazo.core.android.utility.network.NetworkHelperFactory;
import com.brasazo.core.api.ImageUploadApi;
import com.brasazo.core.api.AssetApi;
import com.brasazo.core.api.ApiService;
import com.brasazo.core.api.KotlinApiServiceFactory;
import com.brasazo.core.api.KotlinApiServiceFactoryFactory;
import com.brasazo.core.api.decoders.ApiConverter;
import com.brasazo.core.api.decoders.ApiConverterFactory;
import com.brasazo.core.api.decoders.ApiConverterK;
import com.brasazo.core.api.decoders.ApiConverterKFactory;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardActionConverter;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardActionConverterFactory;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardCardConverter;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardCardConverterFactory;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardV3BlockConverter;
import com.brasazo.core.api.decoders.dashboard.ApiDashboardV3BlockConverterFactory;
import com.brasazo.core.api.errors.ApiErrorMapper;
import com.brasazo.core.api.errors.ApiErrorMapperFactory;
import com.brasazo.core.api.support.NetworkSupport;
import com.brasazo.core.api.support.NetworkSupportFactory;
import com.brasazo.core.api.support.NetworkWatcher;
import com.brasazo.core.api.support.NetworkWatcherFactory;
import com.brasazo.core.appointments.AppointmentListFragment;
import com.brasazo.core.appointments.AppointmentListFragmentInjector;
import com.brasazo.core.appointments.AppointmentsNotesFragment;
import com.brasazo.core.appointments.SingleAppointmentFragment;
import com.brasazo.core.appointments.SingleAppointmentFragmentInjector;
import com.brasazo.core.appointments.pharmacy.PharmacyDetailsFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyDetailsFragmentInjector;
import com.brasazo.core.appointments.pharmacy.PharmacyListFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyListFragmentInjector;
import com.brasazo.core.appointments.pharmacy.PharmacyUserDetailsEditFragment;
import com.brasazo.core.appointments.pharmacy.PharmacyUserDetailsEditFragmentInjector;
import com.brasazo.core.appointments.pharmacy.PharmacyViewModel;
import com.brasazo.core.appointments.pharmacy.PharmacyViewModelProvider;
import com.brasazo.core.appointments.pharmacy.SelectPharmacyActivity;
import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.assets.AssetRepoImpl;
import com.brasazo.core.assets.AssetRepoImplProvider;
import com.brasazo.core.careteam.PractitionerListFragment;
import com.brasazo.core.careteam.PractitionerListFragmentInjector;
import com.brasazo.core.dashboard.DashboardFragment;
import com.brasazo.core.dashboard.DashboardFragmentInjector;
import com.brasazo.core.dashboard.DashboardItemFactory;
import com.brasazo.core.dashboard.DashboardItemFactoryProvider;
import com.brasazo.core.dashboard.actions.ActionSpecHandler;
import com.brasazo.core.dashboard.actions.ActionSpecHandlerProvider;
import com.brasazo.core.dashboard.actions.ContextualActionFactory;
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLibFactory;
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLibImpl;
import com.brasazo.core.data.repos.AssetLoader;
import com.brasazo.core.data.repos.AssetLoaderFactory;
import com.brasazo.core.data.repos.appointments.AppointmentRepoImplK;
import com.brasazo.core.data.repos.appointments.AppointmentRepoImplKFactory;
import com.brasazo.core.data.repos.booking.BookingRepoImplK;
import com.brasazo.core.data.repos.booking.BookingRepoImplKFactory;
import com.brasazo.core.data.repos.credentials.CredentialsRepo;
import com.brasazo.core.data.repos.credentials.CredentialsRepoImpl;
import com.brasazo.core.data.repos.credentials.CredentialsRepoImplFactory;
import com.brasazo.core.data.repos.credentials.IdentityProviderImpl;
import com.brasazo.core.data.repos.credentials.IdentityProviderImplFactory;
import com.brasazo.core.data.repos.credentials.LocalPasswordEvaluator;
import com.brasazo.core.data.repos.credentials.LocalPasswordEvaluatorFactory;
import com.brasazo.core.data.repos.curriculum.CurriculumRepoImpl;
import com.brasazo.core.data.repos.curriculum.CurriculumRepoImplFactory;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3Impl;
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3ImplFactory;
import com.brasazo.core.data.repos.dashboard.MarketplaceDashboardSource;
import com.brasazo.core.data.repos.dashboard.MarketplaceDashboardSourceFactory;
import com.brasazo.core.data.repos.files.AssetCacheFactory;
import com.brasazo.core.data.repos.files.AssetCacheImpl;
import com.brasazo.core.data.repos.files.AssetUploadRepoFactory;
import com.brasazo.core.data.repos.files.AssetUploadRepoImpl;
import com.brasazo.core.data.repos.files.CachePruneWorker;
import com.brasazo.core.data.repos.files.CachePruneWorkerInjector;
import com.brasazo.core.data.repos.images.ImageUploadRepoFactory;
import com.brasazo.core.data.repos.images.ImageUploadRepoImpl;
import com.brasazo.core.data.repos.images.UploadLogger;
import com.brasazo.core.data.repos.images.UploadLoggerFactory;
import com.brasazo.core.data.repos.messages.MessageCreationRepoImpl;
import com.brasazo.core.data.repos.messages.MessageCreationRepoImplFactory;
import com.brasazo.core.data.repos.messages.MessageRepoImpl;
import com.brasazo.core.data.repos.messages.MessageRepoImplFactory;
import com.brasazo.core.data.repos.messages.work.AssetUploadWorker;
import com.brasazo.core.data.repos.messages.work.AssetUploadWorkerInjector;
import com.brasazo.core.data.repos.messages.work.DraftStoreCleanupWorker;
import com.brasazo.core.data.repos.messages.work.DraftStoreCleanupWorkerInjector;
import com.brasazo.core.data.repos.messages.work.FileUploadWorker;
import com.brasazo.core.data.repos.messages.work.FileUploadWorkerInjector;
import com.brasazo.core.data.repos.messages.work.MessageSubmitWorker;
import com.brasazo.core.data.repos.messages.work.MessageSubmitWorkerInjector;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepoFactory;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepoImpl;
import com.brasazo.core.data.repos.metadata.UserMetadataRepoFactory;
import com.brasazo.core.data.repos.metadata.UserMetadataRepoImpl;
import com.brasazo.core.data.repos.metadata.VendorInfoRepoFactory;
import com.brasazo.core.data.repos.metadata.VendorInfoRepoImpl;
import com.brasazo.core.data.repos.payment.PaymentRepoFactory;
import com.brasazo.core.data.repos.payment.PaymentRepoImpl;
import com.brasazo.core.data.repos.payment.PaymentTokenProviderFactory;
import com.brasazo.core.data.repos.pharmacy.PharmacyRepoFactory;
import com.brasazo.core.data.repos.pharmacy.PharmacyRepoImpl;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepoImpl;
import com.brasazo.core.data.repos.practitioners.PractitionerRepoImplFactory;
import com.brasazo.core.data.repos.resources.ResourceRepoFactory;
import com.brasazo.core.data.repos.resources.ResourceRepoImpl;
import unnamed.BusinessRules;
import com.brasazo.core.data.repos.rules.RulesRepoFactory;
import com.brasazo.core.data.repos.transitions.TransitionsRepoFactory;
import com.brasazo.core.data.repos.transitions.TransitionsRepoImpl;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.user.UserRepoFactory;
import com.brasazo.core.data.repos.user.UserRepoImpl;
import com.brasazo.core.data.repos.wallet.WalletRepository;
import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.data.storage.SharedPreferenceStorage;
import com.brasazo.core.data.storage.SharedPreferenceStorage_Factory;
import com.brasazo.core.multitrack.TrackSwitcherDrawerDialogFragment;
import com.brasazo.core.multitrack.TrackSwitcherDrawerDialogFragment_MembersInjector;
import com.brasazo.core.navigation.DeepLinkInterceptActivity;
import com.brasazo.core.navigation.DeepLinkInterceptActivityInjector;
import com.brasazo.core.navigation.LinkMapper;
import com.brasazo.core.notifications.NotificationFragment;
import com.brasazo.core.notifications.NotificationFragment_MembersInjector;
import com.brasazo.core.notifications.work.AppointmentNotificationSyncWorker;
import com.brasazo.core.notifications.work.AppointmentNotificationSyncWorker_MembersInjector;
import com.brasazo.core.notifications.work.AppointmentNotificationWorker;
import com.brasazo.core.notifications.work.AppointmentNotificationWorker_MembersInjector;
import com.brasazo.core.reporting.ReportingCallback;
import com.brasazo.core.reporting.SentryScrubbedData;
import com.brasazo.core.reporting.SentryScrubbedData_Factory;
import com.brasazo.core.sharing.ShareInterceptActivity;
import com.brasazo.core.sharing.ShareInterceptActivity_MembersInjector;
import com.brasazo.core.startup.StartupViewModel;
import com.brasazo.core.startup.StartupViewModel_Factory;
import com.brasazo.core.startup.credentials.CreateAccountFragment;
import com.brasazo.core.startup.credentials.CreateAccountFragment_MembersInjector;
import com.brasazo.core.startup.credentials.CredentialsFragment;
import com.brasazo.core.startup.credentials.CredentialsFragment_MembersInjector;
import com.brasazo.core.startup.credentials.LoginFragment;
import com.brasazo.core.startup.credentials.LoginFragment_MembersInjector;
import com.brasazo.core.startup.credentials.LogoutActivity;
import com.brasazo.core.startup.credentials.LogoutActivity_MembersInjector;
import com.brasazo.core.startup.credentials.MultiFactorAuthenticationLoginDialog;
import com.brasazo.core.startup.credentials.MultiFactorAuthenticationLoginDialog_MembersInjector;
import com.brasazo.core.startup.credentials.change.ChangePasswordActivity;
import com.brasazo.core.startup.credentials.change.ChangePasswordActivity_MembersInjector;
import com.brasazo.core.startup.credentials.reset.PasswordResetActivity;
import com.brasazo.core.startup.credentials.reset.PasswordResetActivity_MembersInjector;
import com.brasazo.core.startup.device.DeviceVerificationFragment;
import com.brasazo.core.startup.device.DeviceVerificationViewModel;
import com.brasazo.core.startup.device.DeviceVerificationViewModel_Factory;
import com.brasazo.core.startup.fragments.LocationSelectionFragment;
import com.brasazo.core.startup.fragments.LocationSelectionFragment_MembersInjector;
import com.brasazo.core.startup.fragments.NotificationSettingFragment;
import com.brasazo.core.startup.fragments.NotificationSettingFragment_MembersInjector;
import com.brasazo.core.startup.fragments.StartupActiveVideoCheckFragment;
import com.brasazo.core.startup.fragments.StartupActiveVideoCheckFragment_MembersInjector;
import com.brasazo.core.startup.fragments.StartupRootFragment;
import com.brasazo.core.startup.fragments.TermsOfUseAndPrivacyPolicyFragment;
import com.brasazo.core.startup.fragments.TermsOfUseAndPrivacyPolicyFragment_MembersInjector;
import com.brasazo.core.startup.fragments.welcome.WelcomeFragment;
import com.brasazo.core.startup.fragments.welcome.WelcomeFragmentInjector;
import com.brasazo.core.startup.onboarding.OnboardingFragment;
import com.brasazo.core.startup.onboarding.OnboardingFragmentInjector;
import com.brasazo.core.test.ImageAuditFragment;
import com.brasazo.core.test.ImageAuditFragmentInjector;
import com.brasazo.core.test.TestFragment;
import com.brasazo.core.test.TestFragmentInjector;
import com.brasazo.core.test.TransitionV3SplashTestFragment;
import com.brasazo.core.test.TransitionV3SplashTestFragmentInjector;
import com.brasazo.core.transitions.MyProgramsFragment;
import com.brasazo.core.transitions.MyProgramsFragmentInjector;
import com.brasazo.core.transitions.TransitionV3SplashFragment;
import com.brasazo.core.transitions.TransitionV3SplashFragmentInjector;
import com.brasazo.core.ui.account.AccountSettingsFragment;
import com.brasazo.core.ui.account.AccountSettingsFragmentInjector;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmCodeFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmCodeFragmentInjector;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmDisableDialog;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationConfirmDisableDialogInjector;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationStateFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationStateFragmentInjector;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationTestFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationTestFragmentInjector;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationVerifyPhoneNumberFragment;
import com.brasazo.core.ui.account.mfa.MultiFactorAuthenticationVerifyPhoneNumberFragmentInjector;
import com.brasazo.core.ui.health.BaseHealthProfileFragment;
import com.brasazo.core.ui.health.BaseHealthProfileFragmentInjector;
import com.brasazo.core.ui.health.FertilitySurveyWebViewFragment;
import com.brasazo.core.ui.health.FertilitySurveyWebViewFragmentInjector;
import com.brasazo.core.ui.health.UpdateDueDateFragment;
import com.brasazo.core.ui.health.UpdateDueDateFragmentInjector;
import com.brasazo.core.ui.me.MeFragment;
import com.brasazo.core.ui.me.MeFragmentInjector;
import com.brasazo.core.ui.misc.AboutAppFragment;
import com.brasazo.core.ui.misc.AboutAppFragmentInjector;
import com.brasazo.core.ui.misc.ButtonsStyleSheetFragment;
import com.brasazo.core.ui.misc.ButtonsStyleSheetFragmentInjector;
import com.brasazo.core.ui.misc.WidgetsStyleSheetFragment;
import com.brasazo.core.ui.misc.WidgetsStyleSheetFragmentInjector;
import com.brasazo.core.ui.payments.PaymentAndCreditsFragment;
import com.brasazo.core.ui.payments.PaymentAndCreditsFragmentInjector;
import com.brasazo.core.ui.payments.creditcard.CreditCardEditFragment;
import com.brasazo.core.ui.payments.creditcard.CreditCardEditFragmentInjector;
import com.brasazo.core.ui.payments.creditcard.ReferralCodeSubmitFragment;
import com.brasazo.core.ui.payments.creditcard.ReferralCodeSubmitFragmentInjector;
import com.brasazo.core.ui.payments.messages.PurchaseMessagesFragment;
import com.brasazo.core.ui.payments.messages.PurchaseMessagesFragmentMembersInjector;
import com.brasazo.core.ui.settings.FeaturesViewModel;
import com.brasazo.core.ui.settings.FeaturesViewModelFactory;
import com.brasazo.core.ui.support.BaseDecoratedActivity;
import com.brasazo.core.ui.support.BaseDecoratedActivityInjector;
import com.brasazo.core.ui.support.fielditems.nav.CurrentProgramNavigationItem;
import com.brasazo.core.ui.support.fielditems.nav.CurrentProgramNavigationItemMembersInjector;
import com.brasazo.core.ui.support.fielditems.nav.CareTeamNavItem;
import com.brasazo.core.ui.wallet.MyMavenWalletFragment;
import com.brasazo.core.ui.wallet.MyMavenWalletFragmentMembersInjector;
import com.brasazo.core.ui.wallet.WalletFlowDialog;
import com.brasazo.core.ui.wallet.WalletFragmentInjector;
import com.brasazo.core.ui.wallet.ReimbursementMethodsFragment;
import com.brasazo.core.ui.wallet.ReimbursementMethodsFragmentMembersInjector;
import com.brasazo.core.ui.wallet.WalletActiveHeaderFragment;
import com.brasazo.core.ui.wallet.WalletActiveHeaderFragmentMembersInjector;
import com.brasazo.core.ui.wallet.WalletPendingHeaderFragment;
import com.brasazo.core.ui.wallet.WalletGetStartedHeaderFragment;
import com.brasazo.core.ui.wallet.WalletGetStartedHeaderFragmentMembersInjector;
import com.brasazo.core.ui.wallet.WalletLinkBankFragment;
import com.brasazo.core.ui.wallet.WalletLinkBankFragmentMembersInjector;
import com.brasazo.core.ui.wallet.ConnectBankAccountFragment;
import com.brasazo.core.ui.wallet.WalletSurveyWebViewFragment;
import com.brasazo.core.ui.wallet.WalletSurveyWebViewFragmentMembersInjector;
import com.brasazo.core.web.BaseWebViewActivity;
import com.brasazo.core.web.BaseWebViewActivityInjector;
import com.brasazo.core.web.BaseWebViewFragment;
import com.brasazo.core.web.BaseWebViewFragmentInjector;
import com.brasazo.core.web.WebViewContainerView;
import com.brasazo.core.web.WebViewContainerViewInjector;
import com.brasazo.messages.SelectMessageChannelDialog;
import com.brasazo.messages.SelectMessageChannelDialogInjector;
import com.brasazo.messages.SelectRecipientItem;
import com.brasazo.messages.SelectRecipientItemInjector;
import com.brasazo.messages.attachments.AttachmentViewFragment;
import com.brasazo.messages.attachments.AttachmentViewFragmentInjector;
import com.brasazo.messages.attachments.DraftAttachmentEditFragment;
import com.brasazo.messages.attachments.DraftAttachmentEditFragmentInjector;
import com.brasazo.messages.channels.MessageChannelsFragment;
import com.brasazo.messages.channels.MessageChannelsFragmentInjector;
import com.brasazo.messages.conversation.AttachmentThumbnailItem;
import com.brasazo.messages.conversation.AttachmentThumbnailItemInjector;
import com.brasazo.messages.conversation.ConversationBackgroundFragment;
import com.brasazo.messages.conversation.ConversationBackgroundFragmentInjector;
import com.brasazo.messages.conversation.DraftMessageItem;
import com.brasazo.messages.conversation.DraftMessageItemInjector;
import com.brasazo.messages.conversation.ReifiedMessageItem;
import com.brasazo.messages.conversation.ReifiedMessageItemInjector;
import com.brasazo.messages.creation.CreateMessageFragment;
import com.brasazo.messages.creation.CreateMessageFragmentInjector;
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment;
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragmentInjector;
import com.brasazo.parenting.ParentingBaseFragment;
import com.brasazo.parenting.ParentingBaseFragmentInjector;
import com.brasazo.parenting.ParentingEditKidFragment;
import com.brasazo.parenting.ParentingInviteFragment;
import com.brasazo.parenting.ParentingInviteFragmentInjector;
import com.brasazo.parenting.ParentingMainFragment;
import com.brasazo.parenting.ParentingMainFragmentInjector;
import com.brasazo.parenting.ParentingMyFamilyNativeFragment;
import com.brasazo.parenting.ParentingMyFamilyNativeFragmentInjector;
import com.brasazo.resources.curriculum.CurriculumCarouselView;
import com.brasazo.resources.curriculum.CurriculumCarouselViewInjector;
import com.brasazo.resources.curriculum.CurriculumViewActivity;
import com.brasazo.resources.curriculum.CurriculumViewActivityInjector;
import com.brasazo.resources.curriculum.CurriculumWelcomeFragment;
import com.brasazo.resources.curriculum.CurriculumWelcomeFragmentInjector;
import com.brasazo.resources.library.v2.LibrarySearchTermsFragment;
import com.brasazo.resources.library.v2.LibrarySearchTermsFragmentInjector;
import com.brasazo.resources.library.v2.LibraryV2Fragment;
import com.brasazo.resources.library.v2.LibraryV2FragmentInjector;
import com.brasazo.resources.library.v2.LibraryV2ListFragment;
import com.brasazo.resources.library.v2.LibraryV2ListFragmentInjector;
import com.brasazo.resources.quizzes.QuizzesActivity;
import com.brasazo.resources.quizzes.QuizzesActivityInjector;
import com.brasazo.utility.PreferenceFlagFactory;
import com.brasazo.utility.Verifiable;
import com.brasazo.video.VideoViewModel;
import com.brasazo.video.VideoViewModelFactory;
import com.brasazo.video.fragments.VideoFeedbackFragmentDep;
import com.brasazo.video.fragments.VideoFeedbackFragmentDepInjector;
import com.brasazo.video.fragments.feedback.VideoQualityRatingFragment;
import com.brasazo.video.fragments.feedback.VideoQualityRatingFragmentInjector;
import com.brasazo.video.service.VideoService;
import com.brasazo.video.service.VideoServiceInjector;
import com.brasazo.wallet.BankAccountConnectTestFragment;
import com.brasazo.wallet.BankAccountConnectTestFragmentInjector;
import com.brasazo.wallet.WalletQualificationsTestFragment;
import com.brasazo.wallet.WalletQualificationsTestFragmentInjector;
import com.squareup.picasso.Picasso;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import unnamed.AppConfigModule;
import unnamed.UserAgent;
import dagger.internal.InstanceFactory;
import unnamed.MainViewModel;
import unnamed.MainViewModelModule;
import dagger.internal.MapProviderFactory;
import unnamed.MetadataService;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import unnamed.ViewModelFactory;
import unnamed.ViewModelFactoryModule;

/**
 * Holds one Provider field per binding. Only initialize and the telemetry field initializer assign
 * them; the inject and getter methods only call get. The constructor is private and runs
 * initialize before it returns, so any caller holding a built component sees every field set.
 * Fields stay non-final because they are assigned in a method rather than where they are declared.
 */
public final class AppComponentImpl implements AppComponent {
  /**
   * Built from the application alone. Its readers are the upload logger, the video view model and
   * AboutAppFragment, and all three get the same cached instance.
   */
  private Provider<NetworkSupport> networkSupportProvider;

  /**
   * Made from the application and network support. The image upload repo is the only provider that
   * reads it.
   */
  private Provider<UploadLogger> uploadLoggerProvider;

  /**
   * Two readers: the user repo and FileUploadWorker. Because the user repo takes it, the user repo
   * cannot be created without the image upload repo, the API client, the cached client, the
   * authenticator and the credentials repo behind it.
   */
  private Provider<ImageUploadRepoImpl> imageUploadRepoProvider;

  /**
   * The binding read most often. Many repos and view models built later take it, as do
   * MavenApplication and many screens. getUserRepository returns this same cached object on every
   * call.
   */
  private Provider<UserRepoImpl> userRepoProvider;

  /**
   * Built from the API service factory, ApiConverterK, storage and the application. It does not
   * read the user repo, and the practitioner repo takes both. Its other readers are the pharmacy
   * and day-time view models, the marketplace source and the search, filter, care, account and
   * practitioner list screens.
   */
  private Provider<UserMetadataRepoImpl> userMetadataRepoProvider;

  /**
   * Its readers are the appointment, message and booking repos and the booking, pharmacy and
   * day-time filter view models, plus many screens. getPractitionerRepository returns the cached
   * instance.
   */
  private Provider<PractitionerRepoImpl> practitionerRepoProvider;

  /**
   * Read only by injectMavenApplication. It is built from the same four inputs as the cached
   * client: storage, application, authenticator and user agent.
   */
  private Provider<OkHttpClient.Builder> okHttpClientBuilderProvider;

  /**
   * Supplies the Verifiable handed to MavenApplication. It is built by
   * PreferenceFlagFactory over the preference storage.
   */
  private Provider<Verifiable> utilityProvider;

  /**
   * The StateFlower provider is its only reader, so it is created when the StateFlower is first
   * requested, if nothing else requested it earlier.
   */
  private Provider<VendorInfoRepoImpl> vendorInfoRepoProvider;

  private Provider<SentryScrubbedData> sentryScrubbedDataProvider;

  /**
   * injectMavenApplication is the only method that calls get on this provider. Besides the vendor
   * info repo and the scrubbed data, the StateFlower takes the features repo and a coroutine
   * dispatcher.
   */
  private Provider<StateFlower<ReportingCallback>> stateFlowerProvider;

  /**
   * Besides the providers noted in initialize, it goes to AppointmentNotificationSyncWorker,
   * AppointmentsNotesFragment, StartupActiveVideoCheckFragment, NotificationFragment and the
   * appointment list, detail, note and cancel screens.
   */
  private Provider<AppointmentRepoImplK> appointmentRepoProvider;

  private Provider<ContextualActionFactory> dashboardActionsProvider;

  /**
   * Built from the application, dashboard actions, storage and rules. The card converter and
   * ApiConverter both take it, so they share one action converter.
   */
  private Provider<ApiDashboardActionConverter> apiDashboardActionConverterProvider;

  /**
   * ApiConverter is its only reader. It combines the action converter with the asset repo.
   */
  private Provider<ApiDashboardCardConverter> apiDashboardCardConverterProvider;

  /**
   * Its readers are the message, curriculum and pharmacy repos. Every other provider here that
   * takes a converter takes ApiConverterK.
   */
  private Provider<ApiConverter> apiConverterProvider;

  /**
   * Holds the factory object itself, not a token. PaymentTokenFactoryProvider makes it from the
   * application and the metadata repo, and the payment repo is its single reader.
   */
  private Provider<PaymentTokenProviderFactory> paymentTokenProviderFactory;

  /**
   * Built from the application. The payment repo is its only reader.
   */
  private Provider<ApiErrorMapper> apiErrorMapperProvider;

  /**
   * Read by the message repo and the booking view model, and by the payment, referral, credit
   * card, wallet, messaging, account, deep link and Me screens. Each of them receives the one
   * cached instance.
   */
  private Provider<PaymentRepoImpl> paymentRepoProvider;

  /**
   * Read by the message creation repo, MessageSubmitWorker, the channel picker dialog, the channel
   * list, the conversation screen and both message creation screens.
   */
  private Provider<MessageRepoImpl> messageRepoProvider;

  /**
   * The message creation repo, the asset loader and CachePruneWorker all receive this one cache
   * instance. The cache downloads through the cached client.
   */
  private Provider<AssetCacheImpl> assetCacheProvider;

  /**
   * Four workers take it: AssetUploadWorker, DraftStoreCleanupWorker, FileUploadWorker and
   * MessageSubmitWorker. Several message screens and ShareInterceptActivity take it too, so
   * screens and workers act on one instance.
   */
  private Provider<MessageCreationRepoImpl> messageCreationRepoProvider;

  /**
   * ApiFactory makes it from Retrofit. The asset upload repo is its only reader.
   */
  private Provider<AssetApi> assetApiProvider;

  private Provider<AssetUploadRepoImpl> assetUploadRepoProvider;

  /**
   * Built from the application. VideoService and WebViewContainerView are its only readers.
   */
  private Provider<NetworkWatcher> networkWatcherProvider;

  /**
   * Takes the appointment and practitioner repos. The booking, pharmacy and day-time filter view
   * models read it, as do the booking, profile, filter, care and account screens.
   */
  private Provider<BookingRepoImplK> bookingRepoProvider;

  /**
   * Shared by Retrofit and the API client, so both decode with the same Gson instance.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Wrapped in DoubleCheck, so every lookup of BookingViewModel.class through the view model map
   * returns one view model for the life of the component, not one per screen.
   */
  private Provider<BookingViewModel> bookingViewModelProvider;

  /**
   * Wraps the Application passed to the builder. Nearly every factory in initialize takes it as an
   * input.
   */
  private Provider<Application> applicationProvider;

  /**
   * Also wrapped, so the pharmacy screens that use the shared view model factory all see one
   * PharmacyViewModel.
   */
  private Provider<PharmacyViewModel> pharmacyViewModelProvider;

  /**
   * Wraps the AppConfigModule passed to the builder. The storage, user agent, analytics, analytics
   * tracker and telemetry providers read it.
   */
  private Provider<AppConfigModule> appConfigProvider;

  /**
   * Made by MainViewModelModule with no inputs. It is the third entry in the view model map.
   */
  private Provider<MainViewModel> mainViewModelProvider;

  /**
   * Declared with the implementation type. getAppStorage returns the same cached object typed as
   * AppStorage, and the raw casts in initialize pass this one provider wherever a factory declares
   * a different provider type.
   */
  private Provider<SharedPreferenceStorage> sharedPreferenceStorageProvider;

  /**
   * Reads the application, storage and the metadata repo. Because it is wrapped, the view model
   * map returns one cached instance.
   */
  private Provider<DeviceVerificationViewModel> deviceVerificationViewModelProvider;

  /**
   * UserAgent built by UserAgentProviderFactory. It feeds all three OkHttpClient
   * providers and the client builder, and it is also set on MavenApplication and
   * WebViewContainerView.
   */
  private Provider<UserAgent> userAgentProvider;

  /**
   * Reads the application, storage, the user repo and rules. It is wrapped, so the map returns the
   * same instance on each lookup.
   */
  private Provider<StartupViewModel> startupViewModelProvider;

  /**
   * Base client, built from application and user agent only, with no authenticator. The
   * credentials repo and the metadata source sit on this client.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Unlike the five view models above it, this one is not wrapped. Each lookup of
   * VideoViewModel.class through the map calls get on VideoViewModelFactory's provider.
   */
  private Provider<VideoViewModel> videoViewModelProvider;

  /**
   * Built from the application only. The rules repo, the user repo, the StateFlower, the features
   * view model, MavenApplication, PractitionerProfileFragment and DayFilterResultsFragment read
   * it.
   */
  private Provider<FeatureRepository> featuresRepoProvider;

  /**
   * Not wrapped, so each map lookup goes to DayTimeFilterViewModelProvider. Its inputs are the
   * booking, practitioner, user and user metadata repos and the analytics tracker.
   */
  private Provider<DayTimeFilterViewModel> dayTimeFilterViewModelProvider;

  /**
   * Typed BusinessRules. RulesRepoFactory's result is stored through a raw cast, so the declared
   * type is not checked against what the factory provides.
   */
  private Provider<BusinessRules> rulesRepoProvider;

  /**
   * Not wrapped. It is built from the application and the features repo and is the last entry in
   * the view model map.
   */
  private Provider<FeaturesViewModel> featuresViewModelProvider;

  /**
   * ApiConverterK and ApiConverter read it, and it is injected into AccountSettingsFragment and
   * both pharmacy detail screens, all as one cached formatter.
   */
  private Provider<PhoneNumberFormatterLibImpl> phoneNumberFormatterProvider;

  /**
   * Maps each view model class to its provider. The values are providers, so getting the map
   * creates no view model; a view model is made only when its own entry's get is called.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviders;

  /**
   * Built from the application. ApiConverterK is its only reader.
   */
  private Provider<ApiDashboardV3BlockConverter> apiDashboardV3BlockConverterProvider;

  /**
   * One cached factory over the map. Every activity injected through the base decorated injector
   * gets it, as do the booking confirmation and pharmacy screens; UiInjector.viewModelFactory
   * returns it too.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Read by the metadata source, the metadata repo, the payment repo and the repos built through
   * the API service factory. The field name ends in K, and initialize builds it before any of
   * them.
   */
  private Provider<ApiConverterK> apiConverterKProvider;

  /**
   * Holds a LinkMapper. ActionSpecHandler, ParentingBaseFragment, DeepLinkInterceptActivity and
   * the web view activities and fragments read it.
   */
  private Provider<LinkMapper> navigatorProvider;

  /**
   * A MetadataService built on the base client. The metadata repo and the vendor info repo are its
   * readers.
   */
  private Provider<MetadataService> metadataSourceProvider;

  /**
   * A ReactViewManager built from the application. LogoutActivity, AppointmentCancelActivity,
   * BookingConfirmationFragment, ParentingBaseFragment and ParentingMainFragment receive it.
   */
  private Provider<ReactViewManager> reactBridgeProvider;

  /**
   * Read by the analytics tracker, the user repo, the scrubbed data, the payment token factory,
   * the message creation and resource repos, the device verification view model, VideoService and
   * the telemetry service.
   */
  private Provider<MavenMetadataRepoImpl> mavenMetadataRepoProvider;

  /**
   * Made from the dashboard actions provider. DashboardFragment is the only place it is injected.
   */
  private Provider<DashboardItemFactory> dashboardItemFactoryProvider;

  /**
   * Built from the application. The analytics tracker is its only reader.
   */
  private Provider<NetworkHelper> networkHelperProvider;

  /**
   * Built from the user, appointment and user metadata repos. The dashboard repo is its only
   * reader.
   */
  private Provider<MarketplaceDashboardSource> marketplaceDashboardSourceProvider;

  /**
   * Built from the application and config. The analytics tracker provider is its one reader.
   */
  private Provider<TrackerFactory> analyticsProvider;

  /**
   * ActionSpecHandler and the transitions repo read it. It is injected into DashboardFragment,
   * TestFragment, TransitionV3SplashFragment, MainFragment and every web view fragment.
   */
  private Provider<DashboardRepoV3Impl> dashboardRepoProvider;

  /**
   * Typed AnalyticsEventSource. The credentials, payment, message, message creation and asset
   * upload repos, the video and day-time filter view models, VideoService and NotificationFragment
   * read it, and getAnalyticsReporter returns it.
   */
  private Provider<AnalyticsEventSource> analyticsTrackerProvider;

  /**
   * Injected into DashboardFragment, SingleAppointmentFragment, TransitionV3SplashFragment and
   * AppointmentListFragment, all sharing one handler.
   */
  private Provider<ActionSpecHandler> actionSpecHandlerProvider;

  /**
   * Built from the application. The credentials repo is its only reader.
   */
  private Provider<LocalPasswordEvaluator> passwordEvaluatorProvider;

  /**
   * Typed ApiService, but made by ApiInterfaceFactory from Retrofit. The curriculum and pharmacy
   * repos both read it.
   */
  private Provider<ApiService> curriculumApiProvider;

  /**
   * The authenticator is derived from it. The video view model, the login, logout, onboarding,
   * account creation, password change and second-factor login screens, and
   * getCredentialsRepository all receive the same instance.
   */
  private Provider<CredentialsRepoImpl> credentialsRepoProvider;

  /**
   * CurriculumViewActivity is its only receiver.
   */
  private Provider<CurriculumRepoImpl> curriculumRepoProvider;

  /**
   * Made from the credentials repo. Three providers take it: the authenticated client, the cached
   * client and the client builder.
   */
  private Provider<Authenticator> authenticatorProvider;

  /**
   * PharmacyListFragment is the only screen given it.
   */
  private Provider<PharmacyRepoImpl> pharmacyRepoProvider;

  /**
   * Carries the authenticator. Retrofit and the API service factory are its only readers.
   */
  private Provider<OkHttpClient> authOkHttpClientProvider;

  /**
   * Built from the application and storage. AboutAppFragment alone receives it.
   */
  private Provider<IdentityProviderImpl> identityProviderProvider;

  /**
   * The AssetApi, message repo and curriculum API providers read it, so all three reach the server
   * through the authenticated client.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * Built from the API service factory, the dashboard repo and ApiConverterK.
   * CurrentProgramNavigationItem, FertilitySurveyWebViewFragment, MainFragment and
   * MyProgramsFragment receive it.
   */
  private Provider<TransitionsRepoImpl> transitionsRepoProvider;

  /**
   * The API service factory, Picasso, the API client, the asset cache and the asset upload repo
   * read it.
   */
  private Provider<OkHttpClient> cachedOkHttpClientProvider;

  /**
   * Built from the asset cache, the asset repo and the application. AttachmentThumbnailItem,
   * AttachmentViewFragment and CreateMessageFragment receive it.
   */
  private Provider<AssetLoader> assetLoaderProvider;

  /**
   * Many repos read it: user, user metadata, practitioner, appointment, payment, booking,
   * dashboard, transitions, wallet and resource. PasswordResetActivity also gets it directly.
   */
  private Provider<KotlinApiServiceFactory> apiServiceFactoryProvider;

  /**
   * Built from the user repo, the API service factory and storage. The wallet screens and
   * ConversationBackgroundFragment receive it.
   */
  private Provider<WalletRepository> walletRepoProvider;

  // Telemetry for the messages screens: events go to the Sentry and Snowplow processors added to it.
  private final Provider<com.brasazo.android.telemetry.TelemetryService> telemetryServiceProvider = DoubleCheck.provider(
      () -> ApplicationModule.Companion.addTelemetryProcessors(new com.brasazo.android.telemetry.DefaultTelemetryService(java.util.UUID.randomUUID().toString(),
          new com.brasazo.android.telemetry.trace.MavenTracer(java.time.Instant::now)), this.applicationProvider.get(), this.mavenMetadataRepoProvider.get(), this.appConfigProvider.get()));

  /**
   * Built on the cached client. The asset repo is its only reader.
   */
  private Provider<Picasso> picassoProvider;

  /**
   * Injected into LibrarySearchTermsFragment, LibraryV2Fragment and LibraryV2ListFragment. No
   * provider reads it.
   */
  private Provider<ResourceRepoImpl> resourceRepoProvider;

  /**
   * Read by the card converter and the asset loader, injected into AppointmentNotificationWorker
   * and many screens, and returned by getAssetRepository.
   */
  private Provider<AssetRepoImpl> assetRepoProvider;

  /**
   * Typed ImageUploadApi. It is built on Gson and the cached client rather than on Retrofit.
   */
  private Provider<ImageUploadApi> apiClientProvider;

  /**
   * Each call returns a new BuilderImpl. Each build on a builder makes a separate component with
   * its own cached instances.
   */
  public static AppComponent.Builder builder() {
    return new BuilderImpl();
  }

  /**
   * The raw (Provider) casts below pass a provider of one type where a factory declares another.
   * This annotation silences the warnings, so the compiler no longer checks those types, and a
   * wrong pairing shows up only as a ClassCastException when the value is used.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final Application application, final AppConfigModule appConfigModule) {
    // Has no inputs, so it could sit anywhere before Retrofit and the API client,
    // which read it.
    this.gsonProvider = DoubleCheck.provider(ApiGsonFactory.create());
    // InstanceFactory returns the builder's Application on every get. Nothing is wrapped because
    // there is nothing to create, and the builder has already rejected null.
    this.applicationProvider = InstanceFactory.create(application);
    this.appConfigProvider = InstanceFactory.create(appConfigModule);
    // Reads the application and config. This one wrapped provider is what every later raw-cast
    // storage argument refers to, so all of them share a single storage object.
    this.sharedPreferenceStorageProvider = DoubleCheck.provider(SharedPreferenceStorage_Factory.create(applicationProvider, appConfigProvider));
    // Wrapped, so the three clients, the client builder, MavenApplication and WebViewContainerView
    // all receive the same UserAgent object.
    this.userAgentProvider = DoubleCheck.provider(UserAgentProviderFactory.create(applicationProvider, appConfigProvider));
    // Must come after userAgentProvider. Swapping the two lines would pass null as the
    // user agent input.
    this.okHttpClientProvider = DoubleCheck.provider(BaseOkHttpClientFactory.create(applicationProvider, userAgentProvider));
    // Needs only the application. The rules repo on the line below reads it, so it must stay above
    // that line.
    this.featuresRepoProvider = DoubleCheck.provider(FeaturesRepositoryFactory.create(applicationProvider));
    // Reads storage and features. The ApiConverterK, credentials, appointment,
    // dashboard and converter factories below all read the rules repo.
    this.rulesRepoProvider = DoubleCheck.provider((Provider) RulesRepoFactory.create(applicationProvider, (Provider) sharedPreferenceStorageProvider, featuresRepoProvider));
    // Both of these need only the application, but ApiConverterK reads them, so both must stay
    // above it.
    this.phoneNumberFormatterProvider = DoubleCheck.provider(PhoneNumberFormatterLibFactory.create(applicationProvider));
    this.apiDashboardV3BlockConverterProvider = DoubleCheck.provider(ApiDashboardV3BlockConverterFactory.create(applicationProvider));
    // Needs rules, the phone number formatter and the V3 block converter, so
    // those three lines must stay above it.
    this.apiConverterKProvider = DoubleCheck.provider(ApiConverterKFactory.create(applicationProvider, rulesRepoProvider, (Provider) phoneNumberFormatterProvider, apiDashboardV3BlockConverterProvider));
    // Builds the metadata source on the base client, not on the authenticated one. It also
    // reads storage and ApiConverterK.
    this.metadataSourceProvider = DoubleCheck.provider(MetadataServiceFactory.create(okHttpClientProvider, (Provider) sharedPreferenceStorageProvider, apiConverterKProvider));
    // Takes the source above and ApiConverterK. The analytics tracker, the user repo and many
    // later providers read this repo, so it sits early.
    this.mavenMetadataRepoProvider = DoubleCheck.provider(MavenMetadataRepoFactory.create(metadataSourceProvider, apiConverterKProvider));
    // Built from the application. The analytics tracker is its only reader.
    this.networkHelperProvider = DoubleCheck.provider(NetworkHelperFactory.create(applicationProvider));
    // Stored as returned by AnalyticsFactory, without the DoubleCheck.provider wrapping most
    // neighbours get. Consumers see exactly the provider the factory made.
    this.analyticsProvider = AnalyticsFactory.create((Provider) applicationProvider, appConfigProvider);
    // The storage provider fills two parameter slots here. Arguments are positional, so their
    // order must match the factory's parameter list. It needs the metadata repo, the network
    // helper and analytics.
    this.analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create((Provider) mavenMetadataRepoProvider, (Provider) sharedPreferenceStorageProvider, networkHelperProvider, appConfigProvider, (Provider) sharedPreferenceStorageProvider, analyticsProvider));
    // Built from the application. The credentials repo on the next line reads it.
    this.passwordEvaluatorProvider = DoubleCheck.provider(LocalPasswordEvaluatorFactory.create(applicationProvider));
    // The credentials repo is built on the base client, not the authenticated one. At this
    // line authOkHttpClientProvider is still null. The authenticator is made from this repo on the
    // next line, so the repo cannot depend on the client that carries that authenticator.
    this.credentialsRepoProvider = DoubleCheck.provider(CredentialsRepoImplFactory.create(applicationProvider, okHttpClientProvider, (Provider) sharedPreferenceStorageProvider, analyticsTrackerProvider, passwordEvaluatorProvider, rulesRepoProvider));
    // The authenticator is derived from the credentials repo. Both clients with an authenticator
    // and the client builder depend on this line.
    this.authenticatorProvider = DoubleCheck.provider(AuthenticatorFactory.create((Provider) credentialsRepoProvider));
    // Needs storage, application, the authenticator and the user agent.
    this.authOkHttpClientProvider = DoubleCheck.provider(AuthOkHttpClientFactory.create((Provider) sharedPreferenceStorageProvider, applicationProvider, authenticatorProvider, userAgentProvider));
    // Retrofit uses Gson and the authenticated client. AssetApi, the message
    // repo and CurriculumApi read this provider, so they must follow it.
    this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(gsonProvider, authOkHttpClientProvider, (Provider) sharedPreferenceStorageProvider, applicationProvider));
    // Built from the same four inputs as the authenticated client, but by
    // SecureOkHttpClientFactory and as a separate object. Picasso, the API client, the asset cache
    // and asset uploads use this client rather than the authenticated one.
    this.cachedOkHttpClientProvider = DoubleCheck.provider(SecureOkHttpClientFactory.create((Provider) sharedPreferenceStorageProvider, applicationProvider, authenticatorProvider, userAgentProvider));
    // Takes both the authenticated and the cached client, so it must follow both lines. Most repos
    // built later go through it.
    this.apiServiceFactoryProvider = DoubleCheck.provider(KotlinApiServiceFactoryFactory.create(applicationProvider, (Provider) sharedPreferenceStorageProvider, authOkHttpClientProvider, cachedOkHttpClientProvider));
    // Picasso loads images through the cached client, which carries the same authenticator and
    // user agent as the authenticated client.
    this.picassoProvider = DoubleCheck.provider(PicassoFactory.create(cachedOkHttpClientProvider, applicationProvider));
    // The asset repo reads Picasso and storage. Many screens and the appointment
    // notification worker receive it.
    this.assetRepoProvider = DoubleCheck.provider(AssetRepoImplProvider.create(applicationProvider, picassoProvider, (Provider) sharedPreferenceStorageProvider));
    // The API client uses Gson and the cached client, not Retrofit. The image upload repo is
    // its only reader here.
    this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(gsonProvider, cachedOkHttpClientProvider, (Provider) sharedPreferenceStorageProvider));
    this.networkSupportProvider = DoubleCheck.provider(NetworkSupportFactory.create(applicationProvider));
    // Reads network support, so the line above must stay first.
    this.uploadLoggerProvider = DoubleCheck.provider(UploadLoggerFactory.create(applicationProvider, networkSupportProvider));
    // Needs the API client and the upload logger.
    this.imageUploadRepoProvider = DoubleCheck.provider(ImageUploadRepoFactory.create(applicationProvider, apiClientProvider, uploadLoggerProvider));
    // The user repo takes the API service factory, ApiConverterK, storage, the metadata repo, the
    // image upload repo, the application and features. Each of these must be assigned above this
    // line.
    this.userRepoProvider = DoubleCheck.provider(UserRepoFactory.create((Provider) apiServiceFactoryProvider, apiConverterKProvider, (Provider) sharedPreferenceStorageProvider, (Provider) mavenMetadataRepoProvider, (Provider) imageUploadRepoProvider, applicationProvider, featuresRepoProvider));
    // Same inputs as the user repo except the metadata, image upload and features repos. The
    // practitioner repo on the next line reads it.
    this.userMetadataRepoProvider = DoubleCheck.provider(UserMetadataRepoFactory.create((Provider) apiServiceFactoryProvider, apiConverterKProvider, (Provider) sharedPreferenceStorageProvider, applicationProvider));
    // The practitioner repo depends on the user metadata repo and the user repo.
    this.practitionerRepoProvider = DoubleCheck.provider(PractitionerRepoImplFactory.create(applicationProvider, (Provider) apiServiceFactoryProvider, apiConverterKProvider, (Provider) userMetadataRepoProvider, (Provider) userRepoProvider));
    // Takes the same four inputs as the cached client. initialize needs nothing from it, so it
    // could sit anywhere after the authenticator.
    this.okHttpClientBuilderProvider = DoubleCheck.provider(OkHttpClientBuilderFactory.create((Provider) sharedPreferenceStorageProvider, applicationProvider, authenticatorProvider, userAgentProvider));
    // The Verifiable is built only from storage.
    this.utilityProvider = DoubleCheck.provider((Provider) PreferenceFlagFactory.create((Provider) sharedPreferenceStorageProvider));
    // The vendor info repo reads the metadata source directly, not the metadata repo.
    this.vendorInfoRepoProvider = DoubleCheck.provider(VendorInfoRepoFactory.create(metadataSourceProvider));
    // Derived from the user repo and the metadata repo. It feeds the StateFlower and is set
    // on LoginFragment and LogoutActivity.
    this.sentryScrubbedDataProvider = DoubleCheck.provider(SentryScrubbedData_Factory.create((Provider) userRepoProvider, (Provider) mavenMetadataRepoProvider));
    // The dispatcher comes straight from CoroutineDispatcherFactory.create() and is not kept in a
    // field, so no other binding receives that provider.
    this.stateFlowerProvider = DoubleCheck.provider(StateFlowerFactory.create(applicationProvider, (Provider) vendorInfoRepoProvider, featuresRepoProvider, (Provider) sentryScrubbedDataProvider, CoroutineDispatcherFactory.create()));
    // The appointment repo needs the user, practitioner and rules repos. The
    // booking, pharmacy, video and day-time view models, the marketplace source and the dashboard
    // repo read it.
    this.appointmentRepoProvider = DoubleCheck.provider(AppointmentRepoImplKFactory.create(applicationProvider, (Provider) apiServiceFactoryProvider, apiConverterKProvider, (Provider) userRepoProvider, (Provider) practitionerRepoProvider, (Provider) sharedPreferenceStorageProvider, rulesRepoProvider));
    // Dashboard actions take only the application. Both the action converter and the dashboard
    // item factory read this provider.
    this.dashboardActionsProvider = DoubleCheck.provider(DashboardActionsFactory.create(applicationProvider));
    // The action converter must precede the card converter and ApiConverter, which
    // both read it.
    this.apiDashboardActionConverterProvider = DoubleCheck.provider(ApiDashboardActionConverterFactory.create(applicationProvider, dashboardActionsProvider, (Provider) sharedPreferenceStorageProvider, rulesRepoProvider));
    // The card converter depends on the action converter and the asset repo.
    this.apiDashboardCardConverterProvider = DoubleCheck.provider(ApiDashboardCardConverterFactory.create(applicationProvider, apiDashboardActionConverterProvider, (Provider) assetRepoProvider));
    // ApiConverter reads both dashboard converters, the phone formatter, storage and rules, so all
    // of them must be assigned above.
    this.apiConverterProvider = DoubleCheck.provider(ApiConverterFactory.create(applicationProvider, apiDashboardCardConverterProvider, (Provider) phoneNumberFormatterProvider, apiDashboardActionConverterProvider, (Provider) sharedPreferenceStorageProvider, rulesRepoProvider));
    // Reads the application and the metadata repo. The payment repo below is its only reader.
    this.paymentTokenProviderFactory = DoubleCheck.provider(PaymentTokenFactoryProvider.create(applicationProvider, (Provider) mavenMetadataRepoProvider));
    // Built from the application alone. The payment repo is its only reader.
    this.apiErrorMapperProvider = DoubleCheck.provider(ApiErrorMapperFactory.create(applicationProvider));
    // The payment repo needs the token factory and the error mapper. It also reads the
    // user repo, the analytics tracker and ApiConverterK.
    this.paymentRepoProvider = DoubleCheck.provider(PaymentRepoFactory.create(applicationProvider, (Provider) apiServiceFactoryProvider, paymentTokenProviderFactory, (Provider) userRepoProvider, apiErrorMapperProvider, analyticsTrackerProvider, apiConverterKProvider));
    // Unlike most repos, the message repo uses Retrofit and ApiConverter rather than the API
    // service factory and ApiConverterK. It also reads the payment and practitioner
    // repos.
    this.messageRepoProvider = DoubleCheck.provider(MessageRepoImplFactory.create(applicationProvider, retrofitProvider, apiConverterProvider, (Provider) userRepoProvider, (Provider) paymentRepoProvider, (Provider) practitionerRepoProvider, analyticsTrackerProvider));
    // The asset cache downloads through the cached client. The message creation repo, the cache
    // prune worker and the asset loader read it.
    this.assetCacheProvider = DoubleCheck.provider(AssetCacheFactory.create(applicationProvider, cachedOkHttpClientProvider));
    // Message creation depends on the message repo and the asset cache, so both lines
    // must stay above it.
    this.messageCreationRepoProvider = DoubleCheck.provider(MessageCreationRepoImplFactory.create(applicationProvider, (Provider) messageRepoProvider, (Provider) assetCacheProvider, (Provider) userRepoProvider, (Provider) mavenMetadataRepoProvider, analyticsTrackerProvider));
    // AssetApi is built from Retrofit, so it must follow Retrofit. The asset upload repo on the
    // next lines reads it.
    this.assetApiProvider = DoubleCheck.provider(ApiFactory.create(retrofitProvider));
    // Asset uploads use both AssetApi and the cached client. Only AssetUploadWorker receives
    // this repo.
    this.assetUploadRepoProvider = DoubleCheck.provider(AssetUploadRepoFactory.create(assetApiProvider, cachedOkHttpClientProvider, (Provider) sharedPreferenceStorageProvider, applicationProvider, analyticsTrackerProvider));
    // Built from the application only. VideoService and WebViewContainerView receive it.
    this.networkWatcherProvider = DoubleCheck.provider(NetworkWatcherFactory.create(applicationProvider));
    // The booking repo needs the appointment and practitioner repos. Several view
    // models and screens read it.
    this.bookingRepoProvider = DoubleCheck.provider(BookingRepoImplKFactory.create(applicationProvider, (Provider) apiServiceFactoryProvider, (Provider) appointmentRepoProvider, (Provider) practitionerRepoProvider, apiConverterKProvider));
    // Reads the practitioner, booking, user and payment repos, so every one of them must already
    // be assigned.
    this.bookingViewModelProvider = DoubleCheck.provider(BookingViewModelProvider.create(applicationProvider, (Provider) practitionerRepoProvider, (Provider) bookingRepoProvider, (Provider) userRepoProvider, (Provider) paymentRepoProvider));
    // Reads five repos: appointment, user, booking, practitioner and user metadata. The booking
    // repo line must stay above.
    this.pharmacyViewModelProvider = DoubleCheck.provider(PharmacyViewModelProvider.create(applicationProvider, (Provider) appointmentRepoProvider, (Provider) userRepoProvider, (Provider) bookingRepoProvider, (Provider) practitionerRepoProvider, (Provider) userMetadataRepoProvider));
    // Takes no inputs. The wrapper still means every map lookup returns one shared MainViewModel.
    this.mainViewModelProvider = DoubleCheck.provider(MainViewModelModule.create());
    // Reads the application, storage and the metadata repo. It is wrapped, so one instance serves
    // every lookup.
    this.deviceVerificationViewModelProvider = DoubleCheck.provider(DeviceVerificationViewModel_Factory.create(applicationProvider, (Provider) sharedPreferenceStorageProvider, (Provider) mavenMetadataRepoProvider));
    // Reads the user repo and rules as well as storage. Like the device verification model, it is
    // cached.
    this.startupViewModelProvider = DoubleCheck.provider(StartupViewModel_Factory.create(applicationProvider, (Provider) sharedPreferenceStorageProvider, (Provider) userRepoProvider, rulesRepoProvider));
    // The video view model is the only view model here that reads the credentials repo and network
    // support. Unwrapped: each video screen gets its own model, whose call monitor ends with it.
    this.videoViewModelProvider = VideoViewModelFactory.create(applicationProvider, (Provider) appointmentRepoProvider, (Provider) userRepoProvider, (Provider) sharedPreferenceStorageProvider, (Provider) credentialsRepoProvider, analyticsTrackerProvider, networkSupportProvider);
    // Stored without the DoubleCheck.provider wrapping, like the features view model on the next
    // line.
    this.dayTimeFilterViewModelProvider = DayTimeFilterViewModelProvider.create(applicationProvider, (Provider) bookingRepoProvider, (Provider) practitionerRepoProvider, (Provider) userRepoProvider, (Provider) userMetadataRepoProvider, analyticsTrackerProvider);
    this.featuresViewModelProvider = FeaturesViewModelFactory.create(applicationProvider, featuresRepoProvider);
    // View model providers keyed by view model class, read by the view model factory.
    MapProviderFactory.Builder viewModelMapBuilder = MapProviderFactory.builder(8);
    // Eight entries are put, matching the expected size of 8 given to the builder. Example: a
    // lookup of StartupViewModel.class yields startupViewModelProvider, whose DoubleCheck returns
    // the same StartupViewModel every time, while VideoViewModel.class yields
    // VideoViewModelFactory's provider, which is called on every get.
    viewModelMapBuilder.put(BookingViewModel.class, bookingViewModelProvider);
    viewModelMapBuilder.put(PharmacyViewModel.class, pharmacyViewModelProvider);
    viewModelMapBuilder.put(MainViewModel.class, mainViewModelProvider);
    viewModelMapBuilder.put(DeviceVerificationViewModel.class, deviceVerificationViewModelProvider);
    viewModelMapBuilder.put(StartupViewModel.class, startupViewModelProvider);
    viewModelMapBuilder.put(VideoViewModel.class, videoViewModelProvider);
    viewModelMapBuilder.put(DayTimeFilterViewModel.class, dayTimeFilterViewModelProvider);
    viewModelMapBuilder.put(FeaturesViewModel.class, featuresViewModelProvider);
    // Adding a view model means assigning its provider above, putting it here and keeping the size
    // hint in step with the number of puts.
    this.viewModelProviders = viewModelMapBuilder.build();
    // The factory is given the map provider, not the map's values, so it reaches each view model
    // through that entry's own provider and its caching.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule.create(viewModelProviders));
    // The navigator needs only the application. ActionSpecHandler and the web view and
    // parenting screens read it.
    this.navigatorProvider = DoubleCheck.provider(NavigationFactory.create(applicationProvider));
    // Built from the application only. Logout, appointment cancel, booking confirmation and two
    // parenting screens receive it.
    this.reactBridgeProvider = DoubleCheck.provider(ParentingReactFactory.create(applicationProvider));
    // Shares the dashboard actions provider with the action converter.
    this.dashboardItemFactoryProvider = DoubleCheck.provider(DashboardItemFactoryProvider.create(dashboardActionsProvider));
    // Reads the user, appointment and user metadata repos. The dashboard repo on the next line is
    // its only reader.
    this.marketplaceDashboardSourceProvider = DoubleCheck.provider(MarketplaceDashboardSourceFactory.create(applicationProvider, (Provider) userRepoProvider, (Provider) appointmentRepoProvider, (Provider) userMetadataRepoProvider));
    // The dashboard repo depends on the marketplace source, the appointment repo and the API
    // service factory. ActionSpecHandler and the transitions repo must come after it.
    this.dashboardRepoProvider = DoubleCheck.provider(DashboardRepoV3ImplFactory.create(applicationProvider, (Provider) userRepoProvider, (Provider) sharedPreferenceStorageProvider, apiConverterKProvider, rulesRepoProvider, marketplaceDashboardSourceProvider, apiServiceFactoryProvider, (Provider) appointmentRepoProvider));
    // ActionSpecHandler needs the navigator and the dashboard repo.
    this.actionSpecHandlerProvider = DoubleCheck.provider(ActionSpecHandlerProvider.create(navigatorProvider, (Provider) userRepoProvider, (Provider) dashboardRepoProvider));
    // Typed ApiService but built by ApiInterfaceFactory from Retrofit. The curriculum and pharmacy
    // repos on the next two lines read it.
    this.curriculumApiProvider = DoubleCheck.provider(ApiInterfaceFactory.create(retrofitProvider));
    // Pairs the curriculum API with ApiConverter. CurriculumViewActivity is its only receiver.
    this.curriculumRepoProvider = DoubleCheck.provider(CurriculumRepoImplFactory.create(curriculumApiProvider, apiConverterProvider));
    // Built from the same two inputs as the curriculum repo. PharmacyListFragment is its only
    // receiver.
    this.pharmacyRepoProvider = DoubleCheck.provider(PharmacyRepoFactory.create(curriculumApiProvider, apiConverterProvider));
    // Needs only the application and storage. AboutAppFragment receives it.
    this.identityProviderProvider = DoubleCheck.provider(IdentityProviderImplFactory.create(applicationProvider, (Provider) sharedPreferenceStorageProvider));
    // The transitions repo depends on the dashboard repo.
    this.transitionsRepoProvider = DoubleCheck.provider(TransitionsRepoFactory.create((Provider) apiServiceFactoryProvider, (Provider) dashboardRepoProvider, apiConverterKProvider));
    // The asset loader depends on the asset cache and the asset repo.
    this.assetLoaderProvider = DoubleCheck.provider(AssetLoaderFactory.create((Provider) assetCacheProvider, (Provider) assetRepoProvider, applicationProvider));
    // Reads the user repo, the API service factory and storage, all assigned above.
    this.walletRepoProvider = DoubleCheck.provider(WalletRepositoryFactory.create((Provider) userRepoProvider, (Provider) apiServiceFactoryProvider, (Provider) sharedPreferenceStorageProvider));
    // No provider reads it, so it could move anywhere after its five inputs: the API service
    // factory, ApiConverterK, the user repo, the metadata repo and storage.
    this.resourceRepoProvider = DoubleCheck.provider(ResourceRepoFactory.create((Provider) apiServiceFactoryProvider, apiConverterKProvider, (Provider) userRepoProvider, (Provider) mavenMetadataRepoProvider, (Provider) sharedPreferenceStorageProvider));
  }

  /**
   * Gives the sync worker the appointment repo and storage. If this is the first request for the
   * appointment repo, that get creates it through its cached provider, and later requests reuse
   * it.
   */
  private AppointmentNotificationSyncWorker injectAppointmentNotificationSyncWorker(
      AppointmentNotificationSyncWorker instance) {
    AppointmentNotificationSyncWorker_MembersInjector.injectAppointmentRepo(instance, appointmentRepoProvider.get());
    AppointmentNotificationSyncWorker_MembersInjector.injectPreferences(instance, sharedPreferenceStorageProvider.get());
    return instance;
  }

  /**
   * The notification worker needs only the asset repo, which brings Picasso and the cached client
   * with it when it is first created.
   */
  private AppointmentNotificationWorker injectAppointmentNotificationWorker(
      AppointmentNotificationWorker instance) {
    AppointmentNotificationWorker_MembersInjector.injectAssetRepo(instance, assetRepoProvider.get());
    return instance;
  }

  /**
   * The upload worker receives the message creation repo and the asset upload repo. Both are the
   * component-wide instances, so the worker acts on the same creation repo as the message screens.
   */
  private AssetUploadWorker injectAssetUploadWorker(AssetUploadWorker instance) {
    AssetUploadWorkerInjector.setMessageCreationRepo(instance, messageCreationRepoProvider.get());
    AssetUploadWorkerInjector.setAssetUploadRepo(instance, assetUploadRepoProvider.get());
    return instance;
  }

  /**
   * The prune worker gets the same cache the message creation repo and the asset loader use.
   */
  private CachePruneWorker injectCachePruneWorker(CachePruneWorker instance) {
    CachePruneWorkerInjector.setAssetCache(instance, assetCacheProvider.get());
    return instance;
  }

  /**
   * Draft cleanup needs only the message creation repo.
   */
  private DraftStoreCleanupWorker injectDraftStoreCleanupWorker(DraftStoreCleanupWorker instance) {
    DraftStoreCleanupWorkerInjector.setMessageCreationRepo(instance, messageCreationRepoProvider.get());
    return instance;
  }

  /**
   * File uploads take both the message creation repo and the image upload repo, the second being
   * the same one the user repo was built with.
   */
  private FileUploadWorker injectFileUploadWorker(FileUploadWorker instance) {
    FileUploadWorkerInjector.setMessageCreationRepo(instance, messageCreationRepoProvider.get());
    FileUploadWorkerInjector.setImageUploadRepo(instance, imageUploadRepoProvider.get());
    return instance;
  }

  /**
   * setUserAgent receives the UserAgent, and setCrashReporter receives the StateFlower
   * over ReportingCallback. The client builder is injected only here.
   */
  private MavenApplication injectMavenApplication(MavenApplication instance) {
    // This is the first get in the method. Whatever the client builder needs (storage, the
    // authenticator, the credentials repo, the base client and the user agent) is created now if
    // it has not been already, and the later gets in this method reuse those cached objects.
    MavenApplicationInjector.setOkHttpClientBuilder(instance, okHttpClientBuilderProvider.get());
    MavenApplicationInjector.setUserRepo(instance, userRepoProvider.get());
    MavenApplicationInjector.setVersionProvider(instance, utilityProvider.get());
    MavenApplicationInjector.setFeatureRepo(instance, featuresRepoProvider.get());
    MavenApplicationInjector.setUserAgent(instance, userAgentProvider.get());
    MavenApplicationInjector.setCrashReporter(instance, stateFlowerProvider.get());
    return instance;
  }

  /**
   * The submit worker receives the message creation repo and the message repo. The creation repo
   * was itself built on that same message repo.
   */
  private MessageSubmitWorker injectMessageSubmitWorker(MessageSubmitWorker instance) {
    MessageSubmitWorkerInjector.setMessageCreationRepo(instance, messageCreationRepoProvider.get());
    MessageSubmitWorkerInjector.setMessageRepo(instance, messageRepoProvider.get());
    return instance;
  }

  /**
   * The service receives the analytics tracker, the metadata repo and the network watcher, each
   * the shared cached instance.
   */
  private VideoService injectVideoService(VideoService instance) {
    VideoServiceInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
    VideoServiceInjector.setMetadataRepo(instance, mavenMetadataRepoProvider.get());
    VideoServiceInjector.setNetworkWatcher(instance, networkWatcherProvider.get());
    return instance;
  }

  /**
   * A null module is rejected with a NullPointerException before any injector is made. Each call
   * returns a new FragmentInjectorImpl holding its own module, but all of them read this
   * component's provider fields, so screens injected through different injectors still share the
   * same repos.
   */
  @Override
  public UiInjector createUiInjector(SubcomponentModule module) {
    Preconditions.checkNotNull(module);
    return new FragmentInjectorImpl(module);
  }

  @Override
  public UserRepo getUserRepository() {
    return userRepoProvider.get();
  }

  @Override
  public void inject(MavenApplication app) {
    injectMavenApplication(app);
  }

  @Override
  public void inject(CachePruneWorker instance) {
    injectCachePruneWorker(instance);
  }

  @Override
  public PractitionerRepo getPractitionerRepository() {
    return practitionerRepoProvider.get();
  }

  @Override
  public void inject(FileUploadWorker instance) {
    injectFileUploadWorker(instance);
  }

  @Override
  public void inject(AssetUploadWorker instance) {
    injectAssetUploadWorker(instance);
  }

  @Override
  public AssetRepo getAssetRepository() {
    return assetRepoProvider.get();
  }

  @Override
  public void inject(VideoService service) {
    injectVideoService(service);
  }

  @Override
  public void inject(DraftStoreCleanupWorker instance) {
    injectDraftStoreCleanupWorker(instance);
  }

  @Override
  public void inject(MessageSubmitWorker instance) {
    injectMessageSubmitWorker(instance);
  }

  @Override
  public void inject(AppointmentNotificationWorker instance) {
    injectAppointmentNotificationWorker(instance);
  }

  @Override
  public void inject(AppointmentNotificationSyncWorker instance) {
    injectAppointmentNotificationSyncWorker(instance);
  }

  /**
   * Only BuilderImpl.build calls this, after both inputs have passed their checks. The telemetry
   * field is initialized before this body runs, but it reads the other fields only inside its
   * lambda on its first get, which comes after initialize has set them.
   */
  private AppComponentImpl(Application application, AppConfigModule appConfigModule) {
    initialize(application, appConfigModule);
  }

  /**
   * An inner, non-static class: it reads the outer component's provider fields directly and adds
   * no bindings of its own. Its only state is the module passed to createUiInjector, which it uses
   * for the WelcomeFragment accessibility manager.
   */
  private final class FragmentInjectorImpl implements UiInjector {
    private final SubcomponentModule subcomponentModule;

    /**
     * Five repos are set: practitioner, message creation, message, metadata and asset. The message
     * creation repo here is the same one the message workers hold.
     */
    private CreateMessageNoAttachmentsFragment injectCreateMessageNoAttachmentsFragment(
        CreateMessageNoAttachmentsFragment fragment) {
      CreateMessageNoAttachmentsFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      CreateMessageNoAttachmentsFragmentInjector.injectMessageCreateRepo(fragment, messageCreationRepoProvider.get());
      CreateMessageNoAttachmentsFragmentInjector.injectMessageRepo(fragment, messageRepoProvider.get());
      CreateMessageNoAttachmentsFragmentInjector.injectMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      CreateMessageNoAttachmentsFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * The profile screen gets the practitioner, user, booking and features repos. The booking repo
     * was built on the same practitioner repo.
     */
    private PractitionerProfileFragment injectPractitionerProfileFragment(PractitionerProfileFragment fragment) {
      PractitionerProfileFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      PractitionerProfileFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      PractitionerProfileFragmentInjector.setBookingRepo(fragment, bookingRepoProvider.get());
      PractitionerProfileFragmentInjector.setFeatureRepo(fragment, featuresRepoProvider.get());
      return fragment;
    }

    /**
     * Needs only storage.
     */
    private CredentialsFragment injectCredentialsFragment(CredentialsFragment fragment) {
      CredentialsFragment_MembersInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * A view, not a fragment. It receives only the asset repo.
     */
    private PractitionerProfileHeaderView injectPractitionerProfileHeaderView(PractitionerProfileHeaderView view) {
      PractitionerProfileHeaderViewInjector.setAssetRepo(view, assetRepoProvider.get());
      return view;
    }

    /**
     * Only the payment repo, the same instance the message repo and booking view model use.
     */
    private CreditCardEditFragment injectCreditCardEditFragment(CreditCardEditFragment fragment) {
      CreditCardEditFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      return fragment;
    }

    /**
     * The metadata repo is its one dependency.
     */
    private PractitionerVideoBioFragment injectPractitionerVideoBioFragment(PractitionerVideoBioFragment fragment) {
      PractitionerVideoBioFragmentInjector.setMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      return fragment;
    }

    /**
     * The navigation item gets the transitions repo, which brings the dashboard repo with it when
     * first created.
     */
    private CurrentProgramNavigationItem injectCurrentProgramNavigationItem(CurrentProgramNavigationItem item) {
      CurrentProgramNavigationItemMembersInjector.setTransitionsRepo(item, transitionsRepoProvider.get());
      return item;
    }

    /**
     * Only the payment repo is set.
     */
    private PurchaseMessagesFragment injectPurchaseMessagesFragment(PurchaseMessagesFragment fragment) {
      PurchaseMessagesFragmentMembersInjector.setPaymentRepo(fragment, paymentRepoProvider.get());
      return fragment;
    }

    /**
     * A view that takes the asset repo and storage.
     */
    private CurriculumCarouselView injectCurriculumCarouselView(CurriculumCarouselView instance) {
      CurriculumCarouselViewInjector.injectAssetRepo(instance, assetRepoProvider.get());
      CurriculumCarouselViewInjector.injectPreferences(instance, sharedPreferenceStorageProvider.get());
      return instance;
    }

    /**
     * It calls the base decorated and base web view activity injectors itself instead of going
     * through injectBaseWebViewActivity, so a field added to either base class must be added here
     * too. Storage is set twice, by injectStorage and injectPrefs, and both calls pass the same
     * cached object.
     */
    private QuizzesActivity injectQuizzesActivity(QuizzesActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      BaseWebViewActivityInjector.injectNavigator(activity, navigatorProvider.get());
      BaseWebViewActivityInjector.injectStorage(activity, sharedPreferenceStorageProvider.get());
      QuizzesActivityInjector.injectPrefs(activity, sharedPreferenceStorageProvider.get());
      return activity;
    }

    /**
     * Same five base injections as QuizzesActivity, then the curriculum repo. It must stay in step
     * with the base activity injectors for the same reason.
     */
    private CurriculumViewActivity injectCurriculumViewActivity(CurriculumViewActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      BaseWebViewActivityInjector.injectNavigator(activity, navigatorProvider.get());
      BaseWebViewActivityInjector.injectStorage(activity, sharedPreferenceStorageProvider.get());
      CurriculumViewActivityInjector.injectCurriculumRepo(activity, curriculumRepoProvider.get());
      return activity;
    }

    /**
     * Only the payment repo.
     */
    private ReferralCodeSubmitFragment injectReferralCodeSubmitFragment(ReferralCodeSubmitFragment fragment) {
      ReferralCodeSubmitFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the asset repo and storage, like the carousel view.
     */
    private CurriculumWelcomeFragment injectCurriculumWelcomeFragment(CurriculumWelcomeFragment fragment) {
      CurriculumWelcomeFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      CurriculumWelcomeFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * A message list item that needs only the asset repo.
     */
    private ReifiedMessageItem injectReifiedMessageItem(ReifiedMessageItem instance) {
      ReifiedMessageItemInjector.injectAssetRepo(instance, assetRepoProvider.get());
      return instance;
    }

    /**
     * Five values are set. The ActionSpecHandler it receives was built on the same dashboard repo
     * set just before it, so both act on one repo instance.
     */
    private DashboardFragment injectDashboardFragment(DashboardFragment fragment) {
      DashboardFragmentInjector.setDashboardRepo(fragment, dashboardRepoProvider.get());
      DashboardFragmentInjector.setItemFactory(fragment, dashboardItemFactoryProvider.get());
      DashboardFragmentInjector.setAssetRepo(fragment, assetRepoProvider.get());
      DashboardFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      DashboardFragmentInjector.setActionSpecHandler(fragment, actionSpecHandlerProvider.get());
      return fragment;
    }

    /**
     * Takes the payment and user repos.
     */
    private ReimbursementMethodsFragment injectReimbursementMethodsFragment(ReimbursementMethodsFragment fragment) {
      ReimbursementMethodsFragmentMembersInjector.setPaymentRepo(fragment, paymentRepoProvider.get());
      ReimbursementMethodsFragmentMembersInjector.setUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the booking and practitioner repos, which share one appointment repo underneath.
     */
    private DayBookingTimePickerFragment injectDayBookingTimePickerFragment(DayBookingTimePickerFragment fragment) {
      DayBookingTimePickerFragmentInjector.setBookingRepo(fragment, bookingRepoProvider.get());
      DayBookingTimePickerFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      return fragment;
    }

    /**
     * The search screen receives the user metadata repo through setMetadataRepo, not the app
     * metadata repo.
     */
    private SearchTermsFragment injectSearchTermsFragment(SearchTermsFragment fragment) {
      SearchTermsFragmentInjector.setMetadataRepo(fragment, userMetadataRepoProvider.get());
      SearchTermsFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      SearchTermsFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      SearchTermsFragmentInjector.setAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * The time picker sheet takes the user, booking and practitioner repos.
     */
    private DayBookingTimePickerSheet injectDayBookingTimePickerSheet(DayBookingTimePickerSheet sheet) {
      DayBookingTimePickerSheetInjector.setUserRepo(sheet, userRepoProvider.get());
      DayBookingTimePickerSheetInjector.setBookingRepo(sheet, bookingRepoProvider.get());
      DayBookingTimePickerSheetInjector.setPractitionerRepo(sheet, practitionerRepoProvider.get());
      return sheet;
    }

    /**
     * Takes the message and practitioner repos.
     */
    private SelectMessageChannelDialog injectSelectMessageChannelDialog(SelectMessageChannelDialog dialog) {
      SelectMessageChannelDialogInjector.injectMessageRepo(dialog, messageRepoProvider.get());
      SelectMessageChannelDialogInjector.injectPractitionerRepo(dialog, practitionerRepoProvider.get());
      return dialog;
    }

    /**
     * Only the practitioner repo.
     */
    private DayFilterNoFurtherFragment injectDayFilterNoFurtherFragment(DayFilterNoFurtherFragment fragment) {
      DayFilterNoFurtherFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      return fragment;
    }

    /**
     * Only the three base decorated activity injections, so its result matches
     * injectBaseDecoratedActivity. It reaches its PharmacyViewModel through the view model
     * factory.
     */
    private SelectPharmacyActivity injectSelectPharmacyActivity(SelectPharmacyActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      return activity;
    }

    /**
     * Takes the practitioner, user and features repos.
     */
    private DayFilterResultsFragment injectDayFilterResultsFragment(DayFilterResultsFragment fragment) {
      DayFilterResultsFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      DayFilterResultsFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      DayFilterResultsFragmentInjector.injectFeaturesRepo(fragment, featuresRepoProvider.get());
      return fragment;
    }

    /**
     * Needs only the asset repo.
     */
    private SelectRecipientItem injectSelectRecipientItem(SelectRecipientItem instance) {
      SelectRecipientItemInjector.injectAssetRepo(instance, assetRepoProvider.get());
      return instance;
    }

    /**
     * Takes the user metadata, practitioner and asset repos.
     */
    private DayTimePractitionerFilterFragment injectDayTimePractitionerFilterFragment(
        DayTimePractitionerFilterFragment fragment) {
      DayTimePractitionerFilterFragmentInjector.injectUserMetadataRepo(fragment, userMetadataRepoProvider.get());
      DayTimePractitionerFilterFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      DayTimePractitionerFilterFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections come first, then storage and the message creation repo. The
     * creation repo here is the same one the message workers and message screens share.
     */
    private ShareInterceptActivity injectShareInterceptActivity(ShareInterceptActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      ShareInterceptActivity_MembersInjector.injectPreferences(activity, sharedPreferenceStorageProvider.get());
      ShareInterceptActivity_MembersInjector.injectMessageCreationRepo(activity, messageCreationRepoProvider.get());
      return activity;
    }

    /**
     * The base decorated injections, then storage, the payment repo and the navigator. This is one
     * of the two activities that take the navigator without the base web view injector.
     */
    private DeepLinkInterceptActivity injectDeepLinkInterceptActivity(DeepLinkInterceptActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      DeepLinkInterceptActivityInjector.injectStorage(activity, sharedPreferenceStorageProvider.get());
      DeepLinkInterceptActivityInjector.injectPaymentRepo(activity, paymentRepoProvider.get());
      DeepLinkInterceptActivityInjector.injectNavigator(activity, navigatorProvider.get());
      return activity;
    }

    /**
     * Takes the appointment, asset and user repos and the action handler.
     */
    private SingleAppointmentFragment injectSingleAppointmentFragment(SingleAppointmentFragment fragment) {
      SingleAppointmentFragmentInjector.setAppointmentRepo(fragment, appointmentRepoProvider.get());
      SingleAppointmentFragmentInjector.setAssetRepo(fragment, assetRepoProvider.get());
      SingleAppointmentFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      SingleAppointmentFragmentInjector.setActionSpecHandler(fragment, actionSpecHandlerProvider.get());
      return fragment;
    }

    /**
     * Takes the asset, message creation and metadata repos.
     */
    private DraftAttachmentEditFragment injectDraftAttachmentEditFragment(DraftAttachmentEditFragment fragment) {
      DraftAttachmentEditFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      DraftAttachmentEditFragmentInjector.injectMessageCreationRepo(fragment, messageCreationRepoProvider.get());
      DraftAttachmentEditFragmentInjector.injectMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the appointment repo and storage.
     */
    private StartupActiveVideoCheckFragment injectStartupActiveVideoCheckFragment(
        StartupActiveVideoCheckFragment fragment) {
      StartupActiveVideoCheckFragment_MembersInjector.injectAppointmentRepo(fragment, appointmentRepoProvider.get());
      StartupActiveVideoCheckFragment_MembersInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * A draft item view holding the asset repo and the shared message creation repo.
     */
    private DraftMessageItem injectDraftMessageItem(DraftMessageItem instance) {
      DraftMessageItemInjector.injectAssetRepo(instance, assetRepoProvider.get());
      DraftMessageItemInjector.injectMessageCreateRepo(instance, messageCreationRepoProvider.get());
      return instance;
    }

    /**
     * Only the user repo.
     */
    private TermsOfUseAndPrivacyPolicyFragment injectTermsOfUseAndPrivacyPolicyFragment(
        TermsOfUseAndPrivacyPolicyFragment fragment) {
      TermsOfUseAndPrivacyPolicyFragment_MembersInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections plus the appointment repo.
     */
    private EditPreSessionNoteActivity injectEditPreSessionNoteActivity(EditPreSessionNoteActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      EditPreSessionNoteActivityInjector.setAppointmentRepo(activity, appointmentRepoProvider.get());
      return activity;
    }

    /**
     * Takes storage and the dashboard repo.
     */
    private TestFragment injectTestFragment(TestFragment fragment) {
      TestFragmentInjector.injectPrefs(fragment, sharedPreferenceStorageProvider.get());
      TestFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      return fragment;
    }

    /**
     * The six base web view fragment injections, copied in the same order as
     * injectBaseWebViewFragment, and then the transitions repo. A change to the base fragment's
     * fields must be repeated here.
     */
    private FertilitySurveyWebViewFragment injectFertilitySurveyWebViewFragment(
        FertilitySurveyWebViewFragment fragment) {
      BaseWebViewFragmentInjector.injectNavigator(fragment, navigatorProvider.get());
      BaseWebViewFragmentInjector.injectStorage(fragment, sharedPreferenceStorageProvider.get());
      BaseWebViewFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      BaseWebViewFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      BaseWebViewFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      BaseWebViewFragmentInjector.injectRules(fragment, rulesRepoProvider.get());
      FertilitySurveyWebViewFragmentInjector.injectTransitionsRepo(fragment, transitionsRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the user and asset repos.
     */
    private TrackSwitcherDrawerDialogFragment injectTrackSwitcherDrawerDialogFragment(
        TrackSwitcherDrawerDialogFragment fragment) {
      TrackSwitcherDrawerDialogFragment_MembersInjector.injectUserRepo(fragment, userRepoProvider.get());
      TrackSwitcherDrawerDialogFragment_MembersInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * Five repos are set: user metadata, asset, user, practitioner and booking.
     */
    private GetCareFragment injectGetCareFragment(GetCareFragment fragment) {
      GetCareFragmentInjector.setMetadataRepo(fragment, userMetadataRepoProvider.get());
      GetCareFragmentInjector.setAssetRepo(fragment, assetRepoProvider.get());
      GetCareFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      GetCareFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      GetCareFragmentInjector.setBookingRepo(fragment, bookingRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the asset repo, the dashboard repo and the action handler, which was built on that
     * same dashboard repo.
     */
    private TransitionV3SplashFragment injectTransitionV3SplashFragment(TransitionV3SplashFragment fragment) {
      TransitionV3SplashFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      TransitionV3SplashFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      TransitionV3SplashFragmentInjector.injectActionSpecHandler(fragment, actionSpecHandlerProvider.get());
      return fragment;
    }

    /**
     * Only the asset repo.
     */
    private ImageAuditFragment injectImageAuditFragment(ImageAuditFragment fragment) {
      ImageAuditFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * Storage is its only dependency.
     */
    private TransitionV3SplashTestFragment injectTransitionV3SplashTestFragment(
        TransitionV3SplashTestFragment fragment) {
      TransitionV3SplashTestFragmentInjector.injectPreferenceStorage(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * The library search screen takes the resource, asset and practitioner repos.
     */
    private LibrarySearchTermsFragment injectLibrarySearchTermsFragment(LibrarySearchTermsFragment fragment) {
      LibrarySearchTermsFragmentInjector.injectResourceRepo(fragment, resourceRepoProvider.get());
      LibrarySearchTermsFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      LibrarySearchTermsFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      return fragment;
    }

    /**
     * Only the user repo.
     */
    private UpdateDueDateFragment injectUpdateDueDateFragment(UpdateDueDateFragment fragment) {
      UpdateDueDateFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * The resource, asset and user repos plus the business rules.
     */
    private LibraryV2Fragment injectLibraryV2Fragment(LibraryV2Fragment fragment) {
      LibraryV2FragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      LibraryV2FragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      LibraryV2FragmentInjector.injectResourceRepo(fragment, resourceRepoProvider.get());
      LibraryV2FragmentInjector.injectBusinessRules(fragment, rulesRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the user metadata repo and the user repo.
     */
    private VerticalGroupDetailsFragment injectVerticalGroupDetailsFragment(VerticalGroupDetailsFragment fragment) {
      VerticalGroupDetailsFragmentInjector.setMetadataRepo(fragment, userMetadataRepoProvider.get());
      VerticalGroupDetailsFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the resource and asset repos.
     */
    private LibraryV2ListFragment injectLibraryV2ListFragment(LibraryV2ListFragment fragment) {
      LibraryV2ListFragmentInjector.injectResourceRepo(fragment, resourceRepoProvider.get());
      LibraryV2ListFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      return fragment;
    }

    /**
     * A dependency holder that receives storage alone.
     */
    private VideoFeedbackFragmentDep injectVideoFeedbackFragmentDep(VideoFeedbackFragmentDep dep) {
      VideoFeedbackFragmentDepInjector.injectStorage(dep, sharedPreferenceStorageProvider.get());
      return dep;
    }

    /**
     * Takes the user repo and the app metadata repo.
     */
    private LocationSelectionFragment injectLocationSelectionFragment(LocationSelectionFragment fragment) {
      LocationSelectionFragment_MembersInjector.injectUserRepo(fragment, userRepoProvider.get());
      LocationSelectionFragment_MembersInjector.injectMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      return fragment;
    }

    /**
     * Only storage.
     */
    private VideoQualityRatingFragment injectVideoQualityRatingFragment(VideoQualityRatingFragment fragment) {
      VideoQualityRatingFragmentInjector.injectPreferenceStorage(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Takes the credentials repo and the scrubbed data. It is the same scrubbed data object the
     * StateFlower received.
     */
    private LoginFragment injectLoginFragment(LoginFragment fragment) {
      LoginFragment_MembersInjector.injectCredentialsRepo(fragment, credentialsRepoProvider.get());
      LoginFragment_MembersInjector.injectSentryScrubbedData(fragment, sentryScrubbedDataProvider.get());
      return fragment;
    }

    /**
     * Takes the wallet, payment and user repos.
     */
    private WalletActiveHeaderFragment injectWalletActiveHeaderFragment(WalletActiveHeaderFragment fragment) {
      WalletActiveHeaderFragmentMembersInjector.setWalletRepo(fragment, walletRepoProvider.get());
      WalletActiveHeaderFragmentMembersInjector.setPaymentRepo(fragment, paymentRepoProvider.get());
      WalletActiveHeaderFragmentMembersInjector.setUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Four values: storage, the credentials repo, the React view manager and the scrubbed data,
     * all of them shared cached instances.
     */
    private LogoutActivity injectLogoutActivity(LogoutActivity activity) {
      LogoutActivity_MembersInjector.injectPreferences(activity, sharedPreferenceStorageProvider.get());
      LogoutActivity_MembersInjector.injectCredentialsRepo(activity, credentialsRepoProvider.get());
      LogoutActivity_MembersInjector.injectReactViewManager(activity, reactBridgeProvider.get());
      LogoutActivity_MembersInjector.injectSentryScrubbedData(activity, sentryScrubbedDataProvider.get());
      return activity;
    }

    /**
     * Takes the practitioner and wallet repos.
     */
    private WalletGetStartedHeaderFragment injectWalletGetStartedHeaderFragment(
        WalletGetStartedHeaderFragment fragment) {
      WalletGetStartedHeaderFragmentMembersInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      WalletGetStartedHeaderFragmentMembersInjector.setWalletRepo(fragment, walletRepoProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections, then storage set through setPreferenceStorage.
     */
    private MainActivity injectMainActivity(MainActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      MainActivityInjector.setPreferenceStorage(activity, sharedPreferenceStorageProvider.get());
      return activity;
    }

    /**
     * Takes the user, payment and metadata repos.
     */
    private WalletLinkBankFragment injectWalletLinkBankFragment(WalletLinkBankFragment fragment) {
      WalletLinkBankFragmentMembersInjector.setUserRepo(fragment, userRepoProvider.get());
      WalletLinkBankFragmentMembersInjector.setPaymentRepo(fragment, paymentRepoProvider.get());
      WalletLinkBankFragmentMembersInjector.setMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the user repo, the rules, the transitions repo and the dashboard repo. The transitions
     * repo was built on that same dashboard repo.
     */
    private MainFragment injectMainFragment(MainFragment fragment) {
      MainFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      MainFragmentInjector.setBusinessRules(fragment, rulesRepoProvider.get());
      MainFragmentInjector.setTransitionsRepo(fragment, transitionsRepoProvider.get());
      MainFragmentInjector.setDashboardRepo(fragment, dashboardRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the wallet and user repos.
     */
    private WalletQualificationsTestFragment injectWalletQualificationsTestFragment(
        WalletQualificationsTestFragment fragment) {
      WalletQualificationsTestFragmentInjector.injectWalletRepo(fragment, walletRepoProvider.get());
      WalletQualificationsTestFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Six values: storage, the user repo, the asset repo, the rules, the payment repo and the
     * practitioner repo.
     */
    private MeFragment injectMeFragment(MeFragment fragment) {
      MeFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      MeFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      MeFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      MeFragmentInjector.injectBusinessRules(fragment, rulesRepoProvider.get());
      MeFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      MeFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      return fragment;
    }

    /**
     * The same six base web view fragment injections, then the wallet repo.
     */
    private WalletSurveyWebViewFragment injectWalletSurveyWebViewFragment(WalletSurveyWebViewFragment fragment) {
      BaseWebViewFragmentInjector.injectNavigator(fragment, navigatorProvider.get());
      BaseWebViewFragmentInjector.injectStorage(fragment, sharedPreferenceStorageProvider.get());
      BaseWebViewFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      BaseWebViewFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      BaseWebViewFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      BaseWebViewFragmentInjector.injectRules(fragment, rulesRepoProvider.get());
      WalletSurveyWebViewFragmentMembersInjector.setWalletRepo(fragment, walletRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the asset and message repos. The telemetry service is then assigned straight to the
     * field, so that field must be visible from this package.
     */
    private MessageChannelsFragment injectMessageChannelsFragment(MessageChannelsFragment fragment) {
      MessageChannelsFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      MessageChannelsFragmentInjector.injectMessageRepo(fragment, messageRepoProvider.get());
      // The first call builds the telemetry service from the application, the metadata repo and
      // the config. Every later call, here or in the conversation screen, returns that same
      // service.
      fragment.telemetryService = telemetryServiceProvider.get();
      return fragment;
    }

    /**
     * Takes storage and the network watcher.
     */
    private WebViewContainerView injectWebViewContainerView(WebViewContainerView view) {
      WebViewContainerViewInjector.injectStorage(view, sharedPreferenceStorageProvider.get());
      WebViewContainerViewInjector.injectNetworkWatcher(view, networkWatcherProvider.get());
      // The view receives the same UserAgent provider that the HTTP clients were built
      // with.
      WebViewContainerViewInjector.injectMavenUserAgent(view, userAgentProvider.get());
      return view;
    }

    private MultiFactorAuthenticationConfirmCodeFragment injectMultiFactorAuthenticationConfirmCodeFragment(
        MultiFactorAuthenticationConfirmCodeFragment fragment) {
      MultiFactorAuthenticationConfirmCodeFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * The only method that uses the injector's module. Storage comes from the outer component,
     * while the accessibility manager comes from this injector's own module.
     */
    private WelcomeFragment injectWelcomeFragment(WelcomeFragment fragment) {
      WelcomeFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      // Provided anew on every WelcomeFragment injection. Unlike the DoubleCheck fields, nothing
      // here caches the result.
      WelcomeFragmentInjector.injectAccessibilityManager(fragment,
          SubcomponentModuleProvisions.provide(subcomponentModule));
      return fragment;
    }

    /**
     * Only the user repo.
     */
    private MultiFactorAuthenticationConfirmDisableDialog injectMultiFactorAuthenticationConfirmDisableDialog(
        MultiFactorAuthenticationConfirmDisableDialog dialog) {
      MultiFactorAuthenticationConfirmDisableDialogInjector.injectUserRepo(dialog, userRepoProvider.get());
      return dialog;
    }

    /**
     * Only storage.
     */
    private WidgetsStyleSheetFragment injectWidgetsStyleSheetFragment(WidgetsStyleSheetFragment fragment) {
      WidgetsStyleSheetFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Takes only the credentials repo, the same one the authenticator was made from.
     */
    private MultiFactorAuthenticationLoginDialog injectMultiFactorAuthenticationLoginDialog(
        MultiFactorAuthenticationLoginDialog dialog) {
      MultiFactorAuthenticationLoginDialog_MembersInjector.injectCredentialsRepo(dialog, credentialsRepoProvider.get());
      return dialog;
    }

    /**
     * Only the user repo.
     */
    private MultiFactorAuthenticationStateFragment injectMultiFactorAuthenticationStateFragment(
        MultiFactorAuthenticationStateFragment fragment) {
      MultiFactorAuthenticationStateFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    private MultiFactorAuthenticationTestFragment injectMultiFactorAuthenticationTestFragment(
        MultiFactorAuthenticationTestFragment fragment) {
      MultiFactorAuthenticationTestFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Takes storage, the identity provider and network support. It is the only screen that
     * receives the identity provider.
     */
    private AboutAppFragment injectAboutAppFragment(AboutAppFragment fragment) {
      AboutAppFragmentInjector.injectPreferenceStorage(fragment, sharedPreferenceStorageProvider.get());
      AboutAppFragmentInjector.injectIdProvider(fragment, identityProviderProvider.get());
      AboutAppFragmentInjector.injectNetworkSupport(fragment, networkSupportProvider.get());
      return fragment;
    }

    /**
     * Only the user repo.
     */
    private MultiFactorAuthenticationVerifyPhoneNumberFragment injectMultiFactorAuthenticationVerifyPhoneNumberFragment(
        MultiFactorAuthenticationVerifyPhoneNumberFragment fragment) {
      MultiFactorAuthenticationVerifyPhoneNumberFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Eight values, the most of any screen: user, rules, phone formatter, storage, app metadata,
     * booking, practitioner and user metadata.
     */
    private AccountSettingsFragment injectAccountSettingsFragment(AccountSettingsFragment fragment) {
      AccountSettingsFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      AccountSettingsFragmentInjector.injectBusinessRules(fragment, rulesRepoProvider.get());
      AccountSettingsFragmentInjector.injectPhoneNumberFormatter(fragment, phoneNumberFormatterProvider.get());
      AccountSettingsFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      AccountSettingsFragmentInjector.injectMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      AccountSettingsFragmentInjector.injectBookingRepo(fragment, bookingRepoProvider.get());
      AccountSettingsFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      AccountSettingsFragmentInjector.injectUserMetadataRepo(fragment, userMetadataRepoProvider.get());
      return fragment;
    }

    /**
     * Six values: wallet, practitioner, asset, payment, user and storage.
     */
    private MyMavenWalletFragment injectMyMavenWalletFragment(MyMavenWalletFragment fragment) {
      MyMavenWalletFragmentMembersInjector.setWalletRepo(fragment, walletRepoProvider.get());
      MyMavenWalletFragmentMembersInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      MyMavenWalletFragmentMembersInjector.setAssetRepo(fragment, assetRepoProvider.get());
      MyMavenWalletFragmentMembersInjector.setPaymentRepo(fragment, paymentRepoProvider.get());
      MyMavenWalletFragmentMembersInjector.setUserRepo(fragment, userRepoProvider.get());
      MyMavenWalletFragmentMembersInjector.setPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections, then the appointment repo and the React view manager.
     */
    private AppointmentCancelActivity injectAppointmentCancelActivity(AppointmentCancelActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      AppointmentCancelActivityInjector.injectAppointmentRepo(activity, appointmentRepoProvider.get());
      AppointmentCancelActivityInjector.injectReactBridge(activity, reactBridgeProvider.get());
      return activity;
    }

    /**
     * Six values: transitions, asset, user, storage, rules and practitioner.
     */
    private MyProgramsFragment injectMyProgramsFragment(MyProgramsFragment fragment) {
      MyProgramsFragmentInjector.injectTransitionsRepo(fragment, transitionsRepoProvider.get());
      MyProgramsFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      MyProgramsFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      MyProgramsFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      MyProgramsFragmentInjector.injectBusinessRules(fragment, rulesRepoProvider.get());
      MyProgramsFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      return fragment;
    }

    /**
     * Same four kinds of value as SingleAppointmentFragment: the appointment, asset and user repos
     * and the action handler.
     */
    private AppointmentListFragment injectAppointmentListFragment(AppointmentListFragment fragment) {
      AppointmentListFragmentInjector.setAppointmentRepo(fragment, appointmentRepoProvider.get());
      AppointmentListFragmentInjector.setAssetRepo(fragment, assetRepoProvider.get());
      AppointmentListFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      AppointmentListFragmentInjector.setActionSpecHandler(fragment, actionSpecHandlerProvider.get());
      return fragment;
    }

    /**
     * Takes the appointment repo and the analytics tracker.
     */
    private NotificationFragment injectNotificationFragment(NotificationFragment fragment) {
      NotificationFragment_MembersInjector.injectAppointmentRepo(fragment, appointmentRepoProvider.get());
      NotificationFragment_MembersInjector.injectAnalyticsTracker(fragment, analyticsTrackerProvider.get());
      return fragment;
    }

    /**
     * Only the asset loader, which shares its cache with the message creation repo.
     */
    private AttachmentThumbnailItem injectAttachmentThumbnailItem(AttachmentThumbnailItem instance) {
      AttachmentThumbnailItemInjector.injectAssetLoader(instance, assetLoaderProvider.get());
      return instance;
    }

    /**
     * Only storage.
     */
    private NotificationSettingFragment injectNotificationSettingFragment(NotificationSettingFragment fragment) {
      NotificationSettingFragment_MembersInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Only the asset loader.
     */
    private AttachmentViewFragment injectAttachmentViewFragment(AttachmentViewFragment fragment) {
      AttachmentViewFragmentInjector.injectAssetLoader(fragment, assetLoaderProvider.get());
      return fragment;
    }

    /**
     * The six base web view fragment injections, then the credentials repo.
     */
    private OnboardingFragment injectOnboardingFragment(OnboardingFragment fragment) {
      BaseWebViewFragmentInjector.injectNavigator(fragment, navigatorProvider.get());
      BaseWebViewFragmentInjector.injectStorage(fragment, sharedPreferenceStorageProvider.get());
      BaseWebViewFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      BaseWebViewFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      BaseWebViewFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      BaseWebViewFragmentInjector.injectRules(fragment, rulesRepoProvider.get());
      OnboardingFragmentInjector.injectCredentialsRepo(fragment, credentialsRepoProvider.get());
      return fragment;
    }

    /**
     * Only the payment repo.
     */
    private BankAccountConnectTestFragment injectBankAccountConnectTestFragment(
        BankAccountConnectTestFragment fragment) {
      BankAccountConnectTestFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      return fragment;
    }

    /**
     * The navigator is passed in as the nav link mapper, along with the React view manager,
     * storage and the user repo.
     */
    private ParentingBaseFragment injectParentingBaseFragment(ParentingBaseFragment fragment) {
      ParentingBaseFragmentInjector.injectReactViewManager(fragment, reactBridgeProvider.get());
      ParentingBaseFragmentInjector.injectPreferenceStorage(fragment, sharedPreferenceStorageProvider.get());
      ParentingBaseFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      ParentingBaseFragmentInjector.injectNavLinkMapper(fragment, navigatorProvider.get());
      return fragment;
    }

    /**
     * The three injections every decorated activity repeats. The activity methods above copy these
     * calls rather than calling this method.
     */
    private BaseDecoratedActivity injectBaseDecoratedActivity(BaseDecoratedActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      return activity;
    }

    /**
     * Only the user repo.
     */
    private ParentingInviteFragment injectParentingInviteFragment(ParentingInviteFragment fragment) {
      ParentingInviteFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Only the user repo.
     */
    private BaseHealthProfileFragment injectBaseHealthProfileFragment(BaseHealthProfileFragment fragment) {
      BaseHealthProfileFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the user repo, the rules and the React view manager.
     */
    private ParentingMainFragment injectParentingMainFragment(ParentingMainFragment fragment) {
      ParentingMainFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      ParentingMainFragmentInjector.injectBusinessRules(fragment, rulesRepoProvider.get());
      ParentingMainFragmentInjector.injectReactViewManager(fragment, reactBridgeProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections followed by the navigator and storage. QuizzesActivity and
     * CurriculumViewActivity repeat these five calls in the same order.
     */
    private BaseWebViewActivity injectBaseWebViewActivity(BaseWebViewActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      BaseWebViewActivityInjector.injectNavigator(activity, navigatorProvider.get());
      BaseWebViewActivityInjector.injectStorage(activity, sharedPreferenceStorageProvider.get());
      return activity;
    }

    /**
     * Only storage.
     */
    private ParentingMyFamilyNativeFragment injectParentingMyFamilyNativeFragment(
        ParentingMyFamilyNativeFragment fragment) {
      ParentingMyFamilyNativeFragmentInjector.injectPreferenceStorage(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Six injections: navigator, storage, user repo, dashboard repo, asset repo and rules.
     * FertilitySurvey, WalletSurvey and Onboarding repeat all six before their own.
     */
    private BaseWebViewFragment injectBaseWebViewFragment(BaseWebViewFragment fragment) {
      BaseWebViewFragmentInjector.injectNavigator(fragment, navigatorProvider.get());
      BaseWebViewFragmentInjector.injectStorage(fragment, sharedPreferenceStorageProvider.get());
      BaseWebViewFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      BaseWebViewFragmentInjector.injectDashboardRepo(fragment, dashboardRepoProvider.get());
      BaseWebViewFragmentInjector.injectAssetRepo(fragment, assetRepoProvider.get());
      BaseWebViewFragmentInjector.injectRules(fragment, rulesRepoProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections, then the API service factory itself rather than a repo.
     */
    private PasswordResetActivity injectPasswordResetActivity(PasswordResetActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      PasswordResetActivity_MembersInjector.injectServiceFactory(activity, apiServiceFactoryProvider.get());
      return activity;
    }

    /**
     * Takes the view model factory, the booking repo and the React view manager. It is the only
     * fragment besides the pharmacy screens that receives the view model factory.
     */
    private BookingConfirmationFragment injectBookingConfirmationFragment(BookingConfirmationFragment fragment) {
      BookingConfirmationFragmentInjector.injectViewModelFactory(fragment, viewModelFactoryProvider.get());
      BookingConfirmationFragmentInjector.injectBookingRepo(fragment, bookingRepoProvider.get());
      BookingConfirmationFragmentInjector.injectReactBridge(fragment, reactBridgeProvider.get());
      return fragment;
    }

    /**
     * Only the payment repo.
     */
    private PaymentAndCreditsFragment injectPaymentAndCreditsFragment(PaymentAndCreditsFragment fragment) {
      PaymentAndCreditsFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      return fragment;
    }

    /**
     * Only storage.
     */
    private ButtonsStyleSheetFragment injectButtonsStyleSheetFragment(ButtonsStyleSheetFragment fragment) {
      ButtonsStyleSheetFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Takes the view model factory and the phone formatter.
     */
    private PharmacyDetailsFragment injectPharmacyDetailsFragment(PharmacyDetailsFragment fragment) {
      PharmacyDetailsFragmentInjector.setViewModelFactory(fragment, viewModelFactoryProvider.get());
      PharmacyDetailsFragmentInjector.setPhoneNumberFormatter(fragment, phoneNumberFormatterProvider.get());
      return fragment;
    }

    /**
     * The base decorated injections, then the credentials repo, passed as the password repo.
     */
    private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity activity) {
      BaseDecoratedActivityInjector.injectUserRepo(activity, userRepoProvider.get());
      BaseDecoratedActivityInjector.injectRules(activity, rulesRepoProvider.get());
      BaseDecoratedActivityInjector.injectViewModelFactory(activity, viewModelFactoryProvider.get());
      ChangePasswordActivity_MembersInjector.injectPasswordRepo(activity, credentialsRepoProvider.get());
      return activity;
    }

    /**
     * Takes the pharmacy repo and the view model factory.
     */
    private PharmacyListFragment injectPharmacyListFragment(PharmacyListFragment fragment) {
      PharmacyListFragmentInjector.setPharmacyRepo(fragment, pharmacyRepoProvider.get());
      PharmacyListFragmentInjector.setViewModelFactory(fragment, viewModelFactoryProvider.get());
      return fragment;
    }

    /**
     * Eight values. The telemetry service is assigned to the field directly, between two injector
     * calls, and it is the same service MessageChannelsFragment gets.
     */
    private ConversationBackgroundFragment injectConversationBackgroundFragment(
        ConversationBackgroundFragment fragment) {
      ConversationBackgroundFragmentInjector.injectMessageRepo(fragment, messageRepoProvider.get());
      fragment.telemetryService = telemetryServiceProvider.get();
      ConversationBackgroundFragmentInjector.injectMessageCreateRepo(fragment, messageCreationRepoProvider.get());
      ConversationBackgroundFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      ConversationBackgroundFragmentInjector.injectWalletRepo(fragment, walletRepoProvider.get());
      ConversationBackgroundFragmentInjector.injectUserRepo(fragment, userRepoProvider.get());
      ConversationBackgroundFragmentInjector.injectPractitionerRepo(fragment, practitionerRepoProvider.get());
      ConversationBackgroundFragmentInjector.injectPreferences(fragment, sharedPreferenceStorageProvider.get());
      return fragment;
    }

    /**
     * Takes the view model factory and the phone formatter, like the details screen.
     */
    private PharmacyUserDetailsEditFragment injectPharmacyUserDetailsEditFragment(
        PharmacyUserDetailsEditFragment fragment) {
      PharmacyUserDetailsEditFragmentInjector.setViewModelFactory(fragment, viewModelFactoryProvider.get());
      PharmacyUserDetailsEditFragmentInjector.setPhoneNumberFormatter(fragment, phoneNumberFormatterProvider.get());
      return fragment;
    }

    /**
     * Only the credentials repo.
     */
    private CreateAccountFragment injectCreateAccountFragment(CreateAccountFragment fragment) {
      CreateAccountFragment_MembersInjector.injectCredentialsRepo(fragment, credentialsRepoProvider.get());
      return fragment;
    }

    /**
     * Takes the practitioner, user and booking repos.
     */
    private PractitionerAvailabilityRequestFragment injectPractitionerAvailabilityRequestFragment(
        PractitionerAvailabilityRequestFragment fragment) {
      PractitionerAvailabilityRequestFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      PractitionerAvailabilityRequestFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      PractitionerAvailabilityRequestFragmentInjector.setBookingRepo(fragment, bookingRepoProvider.get());
      return fragment;
    }

    /**
     * Five values, including the asset loader. CreateMessageNoAttachmentsFragment gets the asset
     * repo instead.
     */
    private CreateMessageFragment injectCreateMessageFragment(CreateMessageFragment fragment) {
      CreateMessageFragmentInjector.injectMessageRepo(fragment, messageRepoProvider.get());
      CreateMessageFragmentInjector.injectPaymentRepo(fragment, paymentRepoProvider.get());
      CreateMessageFragmentInjector.injectMessageCreateRepo(fragment, messageCreationRepoProvider.get());
      CreateMessageFragmentInjector.injectMetadataRepo(fragment, mavenMetadataRepoProvider.get());
      CreateMessageFragmentInjector.injectAssetLoader(fragment, assetLoaderProvider.get());
      return fragment;
    }

    /**
     * Takes the user repo, the practitioner repo, the rules and the user metadata repo.
     */
    private PractitionerListFragment injectPractitionerListFragment(PractitionerListFragment fragment) {
      PractitionerListFragmentInjector.setUserRepo(fragment, userRepoProvider.get());
      PractitionerListFragmentInjector.setPractitionerRepo(fragment, practitionerRepoProvider.get());
      PractitionerListFragmentInjector.setBusinessRules(fragment, rulesRepoProvider.get());
      PractitionerListFragmentInjector.setMetadataRepo(fragment, userMetadataRepoProvider.get());
      return fragment;
    }

    @Override
    public void inject(BaseHealthProfileFragment fragment) {
      injectBaseHealthProfileFragment(fragment);
    }

    @Override
    public void inject(AboutAppFragment fragment) {
      injectAboutAppFragment(fragment);
    }

    @Override
    public void inject(WalletSurveyWebViewFragment fragment) {
      injectWalletSurveyWebViewFragment(fragment);
    }

    @Override
    public void inject(ShareInterceptActivity activity) {
      injectShareInterceptActivity(activity);
    }

    @Override
    public void inject(AccountSettingsFragment fragment) {
      injectAccountSettingsFragment(fragment);
    }

    @Override
    public void inject(ButtonsStyleSheetFragment fragment) {
      injectButtonsStyleSheetFragment(fragment);
    }

    @Override
    public void inject(MultiFactorAuthenticationConfirmCodeFragment fragment) {
      injectMultiFactorAuthenticationConfirmCodeFragment(fragment);
    }

    @Override
    public void inject(DeepLinkInterceptActivity activity) {
      injectDeepLinkInterceptActivity(activity);
    }

    @Override
    public void inject(PractitionerProfileFragment fragment) {
      injectPractitionerProfileFragment(fragment);
    }

    @Override
    public void inject(ReferralCodeSubmitFragment fragment) {
      injectReferralCodeSubmitFragment(fragment);
    }

    @Override
    public void inject(BaseWebViewActivity activity) {
      injectBaseWebViewActivity(activity);
    }

    @Override
    public void inject(DayTimePractitionerFilterFragment fragment) {
      injectDayTimePractitionerFilterFragment(fragment);
    }

    @Override
    public void inject(ReifiedMessageItem viewHolder) {
      injectReifiedMessageItem(viewHolder);
    }

    @Override
    public void inject(SearchTermsFragment fragment) {
      injectSearchTermsFragment(fragment);
    }

    @Override
    public void inject(AppointmentCancelActivity activity) {
      injectAppointmentCancelActivity(activity);
    }

    @Override
    public void inject(TermsOfUseAndPrivacyPolicyFragment fragment) {
      injectTermsOfUseAndPrivacyPolicyFragment(fragment);
    }

    /**
     * Returns the cached credentials repo, the same instance the authenticator was created from.
     */
    @Override
    public CredentialsRepo getCredentialsRepository() {
      return credentialsRepoProvider.get();
    }

    @Override
    public void inject(CurrentProgramNavigationItem item) {
      injectCurrentProgramNavigationItem(item);
    }

    @Override
    public void inject(CreateMessageFragment fragment) {
      injectCreateMessageFragment(fragment);
    }

    @Override
    public void inject(WalletQualificationsTestFragment fragment) {
      injectWalletQualificationsTestFragment(fragment);
    }

    @Override
    public void inject(GetCareFragment fragment) {
      injectGetCareFragment(fragment);
    }

    @Override
    public void inject(AttachmentViewFragment fragment) {
      injectAttachmentViewFragment(fragment);
    }

    @Override
    public void inject(ParentingMyFamilyNativeFragment fragment) {
      injectParentingMyFamilyNativeFragment(fragment);
    }

    @Override
    public void inject(WebViewContainerView view) {
      injectWebViewContainerView(view);
    }

    @Override
    public void inject(ParentingInviteFragment fragment) {
      injectParentingInviteFragment(fragment);
    }

    @Override
    public void inject(UpdateDueDateFragment fragment) {
      injectUpdateDueDateFragment(fragment);
    }

    @Override
    public void inject(PractitionerListFragment fragment) {
      injectPractitionerListFragment(fragment);
    }

    @Override
    public void inject(BankAccountConnectTestFragment fragment) {
      injectBankAccountConnectTestFragment(fragment);
    }

    @Override
    public void inject(LibraryV2ListFragment fragment) {
      injectLibraryV2ListFragment(fragment);
    }

    @Override
    public void inject(DayBookingTimePickerSheet sheet) {
      injectDayBookingTimePickerSheet(sheet);
    }

    @Override
    public void inject(SelectMessageChannelDialog dialog) {
      injectSelectMessageChannelDialog(dialog);
    }

    @Override
    public void inject(DayFilterNoFurtherFragment fragment) {
      injectDayFilterNoFurtherFragment(fragment);
    }

    @Override
    public void inject(LibrarySearchTermsFragment fragment) {
      injectLibrarySearchTermsFragment(fragment);
    }

    @Override
    public void inject(EditPreSessionNoteActivity activity) {
      injectEditPreSessionNoteActivity(activity);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(BaseWebViewFragment fragment) {
      injectBaseWebViewFragment(fragment);
    }

    @Override
    public void inject(SelectRecipientItem viewHolder) {
      injectSelectRecipientItem(viewHolder);
    }

    @Override
    public void inject(PharmacyListFragment fragment) {
      injectPharmacyListFragment(fragment);
    }

    /**
     * The same cached storage object, returned typed as AppStorage.
     */
    @Override
    public AppStorage getAppStorage() {
      return sharedPreferenceStorageProvider.get();
    }

    @Override
    public void inject(CreditCardEditFragment fragment) {
      injectCreditCardEditFragment(fragment);
    }

    @Override
    public void inject(AttachmentThumbnailItem viewHolder) {
      injectAttachmentThumbnailItem(viewHolder);
    }

    @Override
    public void inject(VideoFeedbackFragmentDep dep) {
      injectVideoFeedbackFragmentDep(dep);
    }

    @Override
    public void inject(PaymentAndCreditsFragment fragment) {
      injectPaymentAndCreditsFragment(fragment);
    }

    /**
     * Returns the one cached view model factory over the view model map.
     */
    @Override
    public ViewModelFactory viewModelFactory() {
      return viewModelFactoryProvider.get();
    }

    @Override
    public void inject(LoginFragment fragment) {
      injectLoginFragment(fragment);
    }

    @Override
    public void inject(SelectPharmacyActivity activity) {
      injectSelectPharmacyActivity(activity);
    }

    @Override
    public void inject(MultiFactorAuthenticationStateFragment fragment) {
      injectMultiFactorAuthenticationStateFragment(fragment);
    }

    @Override
    public void inject(BookingConfirmationFragment fragment) {
      injectBookingConfirmationFragment(fragment);
    }

    @Override
    public void inject(NotificationSettingFragment fragment) {
      injectNotificationSettingFragment(fragment);
    }

    @Override
    public void inject(ImageAuditFragment fragment) {
      injectImageAuditFragment(fragment);
    }

    @Override
    public void inject(PractitionerAvailabilityRequestFragment fragment) {
      injectPractitionerAvailabilityRequestFragment(fragment);
    }

    @Override
    public void inject(StartupActiveVideoCheckFragment fragment) {
      injectStartupActiveVideoCheckFragment(fragment);
    }

    @Override
    public void inject(LocationSelectionFragment fragment) {
      injectLocationSelectionFragment(fragment);
    }

    @Override
    public void inject(CreateAccountFragment fragment) {
      injectCreateAccountFragment(fragment);
    }

    @Override
    public void inject(BaseDecoratedActivity activity) {
      injectBaseDecoratedActivity(activity);
    }

    @Override
    public void inject(ChangePasswordActivity activity) {
      injectChangePasswordActivity(activity);
    }

    @Override
    public void inject(ConversationBackgroundFragment fragment) {
      injectConversationBackgroundFragment(fragment);
    }

    @Override
    public void inject(NotificationFragment fragment) {
      injectNotificationFragment(fragment);
    }

    @Override
    public void inject(ParentingMainFragment fragment) {
      injectParentingMainFragment(fragment);
    }

    @Override
    public void inject(MyMavenWalletFragment fragment) {
      injectMyMavenWalletFragment(fragment);
    }

    @Override
    public void inject(WalletActiveHeaderFragment fragment) {
      injectWalletActiveHeaderFragment(fragment);
    }

    @Override
    public void inject(CredentialsFragment fragment) {
      injectCredentialsFragment(fragment);
    }

    @Override
    public void inject(WalletLinkBankFragment fragment) {
      injectWalletLinkBankFragment(fragment);
    }

    @Override
    public void inject(OnboardingFragment fragment) {
      injectOnboardingFragment(fragment);
    }

    @Override
    public void inject(ParentingBaseFragment fragment) {
      injectParentingBaseFragment(fragment);
    }

    @Override
    public void inject(CurriculumCarouselView viewHolder) {
      injectCurriculumCarouselView(viewHolder);
    }

    @Override
    public void inject(MessageChannelsFragment fragment) {
      injectMessageChannelsFragment(fragment);
    }

    @Override
    public void inject(WelcomeFragment fragment) {
      injectWelcomeFragment(fragment);
    }

    @Override
    public void inject(TransitionV3SplashTestFragment fragment) {
      injectTransitionV3SplashTestFragment(fragment);
    }

    @Override
    public void inject(AppointmentListFragment fragment) {
      injectAppointmentListFragment(fragment);
    }

    /**
     * Assigns the field directly instead of through an injector helper, so the appointmentRepo
     * field must be visible from this package.
     */
    @Override
    public void inject(AppointmentsNotesFragment fragment) {
      fragment.appointmentRepo = appointmentRepoProvider.get();
    }

    @Override
    public void inject(MultiFactorAuthenticationVerifyPhoneNumberFragment fragment) {
      injectMultiFactorAuthenticationVerifyPhoneNumberFragment(fragment);
    }

    @Override
    public void inject(CurriculumViewActivity activity) {
      injectCurriculumViewActivity(activity);
    }

    @Override
    public void inject(CurriculumWelcomeFragment fragment) {
      injectCurriculumWelcomeFragment(fragment);
    }

    @Override
    public void inject(WidgetsStyleSheetFragment fragment) {
      injectWidgetsStyleSheetFragment(fragment);
    }

    @Override
    public void inject(QuizzesActivity activity) {
      injectQuizzesActivity(activity);
    }

    @Override
    public void inject(SingleAppointmentFragment fragment) {
      injectSingleAppointmentFragment(fragment);
    }

    @Override
    public void inject(MultiFactorAuthenticationConfirmDisableDialog dialog) {
      injectMultiFactorAuthenticationConfirmDisableDialog(dialog);
    }

    @Override
    public void inject(TransitionV3SplashFragment fragment) {
      injectTransitionV3SplashFragment(fragment);
    }

    @Override
    public void inject(PractitionerVideoBioFragment fragment) {
      injectPractitionerVideoBioFragment(fragment);
    }

    /**
     * Returns the cached analytics tracker, the same one the repos and VideoService hold.
     */
    @Override
    public AnalyticsEventSource getAnalyticsReporter() {
      return analyticsTrackerProvider.get();
    }

    @Override
    public void inject(DraftAttachmentEditFragment fragment) {
      injectDraftAttachmentEditFragment(fragment);
    }

    @Override
    public void inject(DashboardFragment fragment) {
      injectDashboardFragment(fragment);
    }

    @Override
    public void inject(VerticalGroupDetailsFragment fragment) {
      injectVerticalGroupDetailsFragment(fragment);
    }

    @Override
    public void inject(TrackSwitcherDrawerDialogFragment fragment) {
      injectTrackSwitcherDrawerDialogFragment(fragment);
    }

    @Override
    public void inject(PharmacyUserDetailsEditFragment fragment) {
      injectPharmacyUserDetailsEditFragment(fragment);
    }

    @Override
    public void inject(VideoQualityRatingFragment fragment) {
      injectVideoQualityRatingFragment(fragment);
    }

    @Override
    public void inject(PractitionerProfileHeaderView view) {
      injectPractitionerProfileHeaderView(view);
    }

    @Override
    public void inject(MultiFactorAuthenticationLoginDialog dialog) {
      injectMultiFactorAuthenticationLoginDialog(dialog);
    }

    @Override
    public void inject(PharmacyDetailsFragment fragment) {
      injectPharmacyDetailsFragment(fragment);
    }

    @Override
    public void inject(DraftMessageItem viewHolder) {
      injectDraftMessageItem(viewHolder);
    }

    @Override
    public void inject(CreateMessageNoAttachmentsFragment fragment) {
      injectCreateMessageNoAttachmentsFragment(fragment);
    }

    @Override
    public void inject(WalletGetStartedHeaderFragment fragment) {
      injectWalletGetStartedHeaderFragment(fragment);
    }

    @Override
    public void inject(PasswordResetActivity activity) {
      injectPasswordResetActivity(activity);
    }

    @Override
    public void inject(FertilitySurveyWebViewFragment fragment) {
      injectFertilitySurveyWebViewFragment(fragment);
    }

    @Override
    public void inject(MainFragment fragment) {
      injectMainFragment(fragment);
    }

    @Override
    public void inject(MyProgramsFragment fragment) {
      injectMyProgramsFragment(fragment);
    }

    @Override
    public void inject(MultiFactorAuthenticationTestFragment fragment) {
      injectMultiFactorAuthenticationTestFragment(fragment);
    }

    @Override
    public void inject(ReimbursementMethodsFragment fragment) {
      injectReimbursementMethodsFragment(fragment);
    }

    @Override
    public void inject(LogoutActivity activity) {
      injectLogoutActivity(activity);
    }

    @Override
    public void inject(MeFragment fragment) {
      injectMeFragment(fragment);
    }

    @Override
    public void inject(LibraryV2Fragment fragment) {
      injectLibraryV2Fragment(fragment);
    }

    @Override
    public void inject(TestFragment fragment) {
      injectTestFragment(fragment);
    }

    @Override
    public void inject(DayFilterResultsFragment fragment) {
      injectDayFilterResultsFragment(fragment);
    }

    @Override
    public void inject(DayBookingTimePickerFragment fragment) {
      injectDayBookingTimePickerFragment(fragment);
    }

    @Override
    public void inject(PurchaseMessagesFragment fragment) {
      injectPurchaseMessagesFragment(fragment);
    }

    /**
     * Stores the module as given. createUiInjector has already rejected null.
     */
    private FragmentInjectorImpl(SubcomponentModule subcomponentModule) {
      this.subcomponentModule = subcomponentModule;
    }

    @Override
    public void inject(CareTeamNavItem item) {
    }

    @Override
    public void inject(WalletPendingHeaderFragment fragment) {
    }

    @Override
    public void inject(StartupRootFragment fragment) {
    }

    @Override
    public void inject(ParentingEditKidFragment fragment) {
    }

    @Override
    public void inject(WalletFlowDialog dialog) {
    }

    @Override
    public void inject(WalletFragmentInjector viewHolder) {
    }

    @Override
    public void inject(DeviceVerificationFragment fragment) {
    }

    @Override
    public void inject(ConnectBankAccountFragment viewHolder) {
    }
  }

  /**
   * Collects the two inputs for a component. Setters reject null right away, and build checks that
   * both have been set.
   */
  private static final class BuilderImpl implements AppComponent.Builder {
    private Application application;

    private AppConfigModule configModule;

    /**
     * Delegates to withAppConfigModule, so the config module is stored even though the method is
     * named preferencesModule.
     */
    @Override
    public AppComponent.Builder preferencesModule(AppConfigModule appConfigModule) {
      withAppConfigModule(appConfigModule);
      return this;
    }

    @Override
    public AppComponent.Builder application(Application application) {
      withApplication(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing class. Since the
      // setters reject null, a null here means that setter was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(configModule, AppConfigModule.class);
      // Makes a new component each time. Two builds give two independent graphs, each with its own
      // clients, repos and view models.
      return new AppComponentImpl(application, configModule);
    }

    /**
     * Throws NullPointerException on null, so the field is only ever null when the setter was
     * never called.
     */
    public BuilderImpl withApplication(Application application) {
      Preconditions.checkNotNull(application);
      this.application = application;
      return this;
    }

    /**
     * Same null rule as withApplication. A later call replaces the stored module.
     */
    public BuilderImpl withAppConfigModule(AppConfigModule appConfigModule) {
      Preconditions.checkNotNull(appConfigModule);
      this.configModule = appConfigModule;
      return this;
    }
  }
}
