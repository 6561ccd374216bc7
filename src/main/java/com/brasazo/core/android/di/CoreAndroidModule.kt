/*
 * Provides app-wide objects through static factory functions on a companion object: an analytics
 * event source, a user agent string and a feature repository. The analytics tracker list is not
 * built when provideAnalyticsTracker runs. It comes from a flow wrapped in a StateFlower on
 * Dispatchers.Default, so the metadata lookup and tracker creation happen only once that flow is
 * collected. The user agent is formatted from a string resource with app and device details. The
 * feature repository is a SharedPrefsFeatureRepo over the application's preferences.
 */
package com.brasazo.core.android.di

import android.app.Application

import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.analytics.AnalyticsSwitch
import com.brasazo.core.android.analytics.AnalyticsTrackerImpl
import com.brasazo.core.android.analytics.TrackerFactory
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.android.data.repos.features.SharedPrefsFeatureRepo
import com.brasazo.core.android.utility.coroutines.StateFlower
import com.brasazo.core.android.utility.network.NetworkHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow

import unnamed.AppConfigModule
import unnamed.UserAgent
import unnamed.Logger
import unnamed.MetadataRepo
import com.brasazo.android.member.R
import unnamed.UserTokenStorage

abstract class CoreAndroidModule {
    companion object {
        fun provideAnalyticsTracker(
            metadataRepo: MetadataRepo,
            userTokenStorage: UserTokenStorage,
            networkHelper: NetworkHelper,
            buildProvider: AppConfigModule,
            analyticsStateManager: AnalyticsSwitch,
            trackerFactory: TrackerFactory
        ): AnalyticsEventSource {
            Logger.e("Creating StateFlower of TrackerController")

            // StateFlower starts collecting only in getOrCollect while its value is still null.
            // Until the flow emits, consumers see null instead of a tracker list.
            val trackerHolder = StateFlower(
                flow {
                    // The URL is read at collection time, so it reflects the metadata available
                    // then, not when this provider ran.
                    val uri = metadataRepo.getMetadata().clientEventsTrackingUrl
                    Logger.e("The tracker URI at collection time is $uri")
                    val tracker = trackerFactory.createTracker(uri, "legacy")
                    // This emits a single-element list once, and StateFlower keeps it as its
                    // latest value.
                    emit(listOf(tracker))
                },
                Dispatchers.Default
            )

            return AnalyticsTrackerImpl(
                buildProvider,
                userTokenStorage,
                analyticsStateManager,
                networkHelper,
                trackerHolder
            )
        }

        fun provideUserAgent(
            application: Application,
            buildProvider: AppConfigModule
        ): UserAgent {
            // The arguments are positional, so their order must match the placeholders in
            // R.string.user_agent.
            return UserAgent(
                application.getString(
                    R.string.user_agent,
                    application.getString(R.string.app_name),
                    buildProvider.versionName,
                    buildProvider.packageName,
                    buildProvider.versionCode,
                    buildProvider.osVersion,
                    buildProvider.manufacturer,
                    buildProvider.model
                )
            )
        }

        /**
         * Each call creates a new repository instance, but every instance reads and writes the
         * same preferences file named by R.string.feature_flags.
         */
        fun provideFeatureRepo(
            application: Application
        ): FeatureRepository = SharedPrefsFeatureRepo(application)
    }
}
