/*
 * Builds the app's networking, image loading, crash reporting, payment and telemetry objects for
 * Dagger through provider functions in the companion object. Three OkHttp clients come from the
 * same ApiClientFactory call and differ by channel type, authenticator and per-user key lookup.
 * The okHttpClient named client then backs the main Retrofit, MetadataService and Picasso, while
 * uploadOkHttpClient backs ImageUploadApi. Each Retrofit reads its base URL from AppStorage once,
 * when that instance is built. addTelemetryProcessors has no @Provides annotation, so callers
 * invoke it directly.
 */
package com.brasazo.core.di

import android.app.Application
import android.os.Looper
import android.widget.Toast
import com.google.gson.Gson
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.ledger.Ledger
import com.brasazo.android.telemetry.processors.SentryTelemetryProcessor
import com.brasazo.android.telemetry.processors.SnowplowTelemetryProcessor
import com.brasazo.android.parenting.react.ReactViewManagerImpl
import com.brasazo.core.BuildVariant
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.android.data.repos.features.LocalFeature
import com.brasazo.core.android.utility.coroutines.StateFlower
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.AssetApi
import com.brasazo.core.api.ImageUploadApi
import com.brasazo.core.api.ApiService
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.api.interceptors.MavenAuthenticator
import com.brasazo.core.api.serialization.gson.GsonFactory
import com.brasazo.core.dashboard.actions.ContextualActionFactory
import com.brasazo.core.dashboard.actions.ContextualActionFactoryImpl
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.data.repos.payment.PaymentTokenProvider
import com.brasazo.core.data.repos.payment.PaymentTokenProviderFactory
import com.brasazo.core.data.repos.payment.PaymentTokenProviderFactory.Account
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.repos.wallet.WalletRepoImpl
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.LinkMapper
import com.brasazo.core.navigation.NavigationLinkMapperImpl
import com.brasazo.core.reporting.NoOpSentryInitializer
import com.brasazo.core.reporting.ReportingCallback
import com.brasazo.core.reporting.SentryScrubbedData
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.model.metadata.VendorInfoSource
import com.brasazo.utility.cache.TimedSuspendingCacheMap
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dagger.Module
import dagger.Provides
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import unnamed.ApiClientFactory
import unnamed.AppConfigModule
import unnamed.UserAgent
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.KotlinRetrofitFactory
import unnamed.Logger
import unnamed.MetadataRepo
import unnamed.MetadataService
import unnamed.OkHttpFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.StripePaymentGateway

/**
 * No provider here carries a scope annotation, so Dagger runs the function again for each
 * injection, and every request gets a fresh client, Retrofit or factory.
 */
@Module
abstract class ApplicationModule {
    companion object {
        @Provides
        fun provideDashboardActions(application: Application): ContextualActionFactory {
            return ContextualActionFactoryImpl(application)
        }

        @Provides
        fun provideAssetUploadApi(retrofit: Retrofit): AssetApi = retrofit.create(AssetApi::class.java)

        @Provides
        fun provideAuthenticator(credentialsRepo: CredentialsRepo): Authenticator = MavenAuthenticator(credentialsRepo)

        @Provides
        @Named("authorizationOkHttpClient")
        fun provideAuthorizationOkHttpClient(
            application: Application,
            userAgent: UserAgent
        ): OkHttpClient {
            // Unlike the other clients, this one passes a null authenticator and a key lookup that
            // returns null for every user id.
            return OkHttpFactory.createClient(
                ApiClientFactory.createApiClient(application, HttpChannelType.TRANSACTION, userAgent),
                null
            ) { userId -> null }
        }

        @Provides
        fun provideCrashReporter(
            application: Application,
            vendorInfoRepo: VendorInfoSource,
            featureRepo: FeatureRepository,
            sentryScrubbedData: SentryScrubbedData,
            flowDispatcher: CoroutineDispatcher
        ): StateFlower<ReportingCallback> {
            // Nothing runs until the flow is collected; emit happens once, after all the steps
            // below.
            return StateFlower<ReportingCallback>(flow {
                Logger.log("Starting to get vendor info in state flower")
                // This call suspends, and if it throws, the flow ends without emitting a callback.
                val vendorInfo = vendorInfoRepo.fetchVendorInfo()

                val vendorSentryKey = vendorInfo.sentryKeyResp.sentryDSN
                val localFeature = featureRepo.getLocalFeature(LocalFeature.SENTRY_ENABLED)
                val sentryEnabled = localFeature.isEnabled
                // Runs before the initializer is built, so the callback receives scrubbed data
                // that is already initialized.
                sentryScrubbedData.initializeUserData()

                // orEmpty passes a missing DSN as a non-null string, so the initializer never
                // receives null.
                val callback = NoOpSentryInitializer(application, vendorSentryKey.orEmpty(), sentryEnabled, sentryScrubbedData)
                emit(callback)
            }, flowDispatcher)
        }

        @Provides
        fun provideGson(): Gson = GsonFactory.apiInstance

        @Provides
        fun provideRetrofit(
            gson: Gson,
            @Named("okHttpClient") okHttpClient: OkHttpClient,
            prefs: AppStorage,
            application: Application
        ): Retrofit {
            // Outside release builds, show which base URL is in use
            if(!BuildVariant.RELEASE.isCurrent() && Looper.myLooper() != null) {
                // Toast.makeText needs a Looper on the calling thread, so the check above skips
                // the toast when the provider runs on a plain background thread.
                Toast.makeText(application, "Using: ${prefs.getApiUrl()}", Toast.LENGTH_LONG).show()
            }

            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(prefs.getApiUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(false)
                .build()
        }

        @Provides
        fun provideCoroutineDispatcher(): CoroutineDispatcher {
            // Because it is unqualified, every CoroutineDispatcher injection resolves to IO,
            // including the crash reporter flow above.
            return Dispatchers.IO
        }

        @Provides
        fun provideAssetUploadApiFromPrefs(
            gson: Gson,
            @Named("uploadOkHttpClient") okHttpClient: OkHttpClient,
            prefs: AppStorage
        ): ImageUploadApi {
            // Repeats the main Retrofit setup with the upload client, so image uploads use the
            // UPLOAD channel while sharing the same base URL and converters.
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(prefs.getApiUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(false)
                .build()
                .create(ImageUploadApi::class.java)
        }

        @Provides
        fun provideMavenApi(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

        @Provides
        fun provideDataService(
            @Named("okHttpClient") okHttpClient: OkHttpClient,
            prefs: AppStorage,
            apiConverterK: ApiConverterK
        ): MetadataService {
            // Built through KotlinRetrofitFactory with only the client and base URL, not with the
            // Gson and scalars converters used above.
            return KotlinRetrofitFactory
                .createRetrofit(okHttpClient, prefs.getApiUrl())
                .create(MetadataService::class.java)
        }

        @Provides
        fun provideNavigationLinkMapper(application: Application): LinkMapper {
            return NavigationLinkMapperImpl(application)
        }

        @Provides
        @Named("okHttpClient")
        fun provideOkHttpClient(
            prefs: AppStorage,
            application: Application,
            authenticator: Authenticator,
            userAgent: UserAgent
        ): OkHttpClient {
            // The lambda maps a user id to an API key, and its value is its last expression.
            return OkHttpFactory.createClient(
                ApiClientFactory.createApiClient(application, HttpChannelType.TRANSACTION, userAgent),
                authenticator
            ) { userId ->
                prefs.storageListener?.apiKey
                // Returns null when AppStorage holds no token for userId.
                prefs.getUserToken(userId)?.apiKey
            }
        }

        @Provides
        fun provideOkHttpClientBuilder(
            prefs: AppStorage,
            application: Application,
            authenticator: Authenticator,
            userAgent: UserAgent
        ): OkHttpClient.Builder {
            // Returns the builder unbuilt, so callers can add their own settings before build().
            return OkHttpFactory.createClientBuilder(
                ApiClientFactory.createApiClient(application, HttpChannelType.TRANSACTION, userAgent),
                authenticator
            ) { userId ->
                prefs.storageListener?.apiKey
                prefs.getUserToken(userId)?.apiKey
            }
        }

        @Provides
        fun providePaymentTokenProviderFactory(
            application: Application,
            metadataRepo: MetadataRepo
        ): PaymentTokenProviderFactory {
            return object : PaymentTokenProviderFactory {
                /**
                 * Caches one provider per Account and uses fetchProvider to load any entry that is
                 * missing.
                 */
                private val tokenProviderCache = TimedSuspendingCacheMap<Account, PaymentTokenProvider>(
                    null,
                    ::fetchProvider
                )

                override suspend fun createTokenProvider(account: Account): PaymentTokenProvider {
                    // The !! turns a null cache result into a NullPointerException, so callers
                    // always get a provider or an exception.
                    return tokenProviderCache.get(account)!!
                }

                private suspend fun fetchProvider(account: Account): PaymentTokenProvider {
                    // As an expression, this when must cover every Account value, so adding an
                    // account will not compile until a branch is added here.
                    return when (account) {
                        Account.PAYMENTS -> StripePaymentGateway(
                            application,
                            metadataRepo.getMetadata().stripePaymentMethodKey
                        )
                        // This key is nullable: with no reimbursement key in the metadata, error()
                        // throws IllegalStateException out of the fetch and out of
                        // createTokenProvider.
                        Account.REIMBURSEMENT -> StripePaymentGateway(
                            application,
                            metadataRepo.getMetadata().stripeReimbursementsKey
                                ?: error("Stripe reimbursement key not available")
                        )
                    }
                }
            }
        }

        @Provides
        fun providePicasso(
            @Named("okHttpClient") okHttpClient: OkHttpClient,
            application: Application
        ): Picasso {
            // Logging is off, and the memory cache is an LruCache sized from the application.
            return Picasso.Builder(application)
                .loggingEnabled(false)
                .downloader(OkHttp3Downloader(okHttpClient))
                .memoryCache(LruCache(application))
                .build()
        }

        @Provides
        fun provideReactViewManager(application: Application): ReactViewManager {
            // Every ReactViewManager request gets a new instance with the same name string.
            return ReactViewManagerImpl(application, "MavenRN")
        }

        @Provides
        @Named("uploadOkHttpClient")
        fun provideUploadOkHttpClient(
            prefs: AppStorage,
            application: Application,
            authenticator: Authenticator,
            userAgent: UserAgent
        ): OkHttpClient {
            return OkHttpFactory.createClient(
                ApiClientFactory.createApiClient(application, HttpChannelType.UPLOAD, userAgent),
                authenticator
            ) { userId ->
                prefs.storageListener?.apiKey
                prefs.getUserToken(userId)?.apiKey
            }
        }

        @Provides
        fun provideWalletRepo(
            userRepo: UserRepo,
            apiServiceFactory: ApiServiceFactory,
            prefs: AppStorage
        ): WalletRepository {
            return WalletRepoImpl(
                userRepo,
                apiServiceFactory,
                prefs
            )
        }

        /**
         * Registers the app's telemetry processors with [service]: Sentry at once, Snowplow once the
         * metadata names the events collector (client_events_tracking_url). With the metadata already
         * read, Main.immediate registers it before the caller's first event.
         */
        @OptIn(DelicateCoroutinesApi::class)
        fun addTelemetryProcessors(
            service: TelemetryService,
            application: Application,
            metadataRepo: MetadataRepo,
            buildProvider: AppConfigModule
        ): TelemetryService {
            // Added synchronously, so Sentry is registered before this function returns, whatever
            // the metadata fetch does later.
            service.addProcessor(SentryTelemetryProcessor())
            // GlobalScope ties the job to no lifecycle, so it keeps running after the caller goes
            // away.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                try {
                    // If getMetadata throws, control goes to the catch below and no Snowplow
                    // processor is added.
                    val endpoint = metadataRepo.getMetadata().clientEventsTrackingUrl
                    service.addProcessor(SnowplowTelemetryProcessor(SnowplowTelemetryProcessor.Configuration(application, endpoint, buildProvider), Ledger()))
                } catch (e: Exception) {
                    // The catch also covers CancellationException, since it is an Exception
                    // subclass.
                    Logger.error(e, "No metadata: Snowplow telemetry is not registered")
                }
            }
            // Returns the same service it was given, which lets this call sit inside a provider's
            // return expression.
            return service
        }
    }
}
