/*
 * Builds VideoViewModel instances from seven injected dependencies. create stores one Provider per
 * dependency. Each get call pulls a value from every provider and hands them to newInstance, which
 * calls the VideoViewModel constructor. Nothing is cached here, so each get returns a new view
 * model; whether the dependencies themselves are shared depends on the providers.
 */
package com.brasazo.video;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.api.support.NetworkSupport;
import com.brasazo.core.data.repos.appointments.AppointmentRepo;
import com.brasazo.core.data.repos.credentials.CredentialsRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoViewModelFactory implements Factory<VideoViewModel> {

    private final Provider<Application> application;
    private final Provider<AppointmentRepo> appointmentsRepo;
    private final Provider<UserRepo> userRepo;
    private final Provider<AppStorage> storage;
    private final Provider<CredentialsRepo> credentialsRepo;
    private final Provider<AnalyticsEventSource> analytics;
    private final Provider<NetworkSupport> networkSupport;

    /**
     * Providers are only stored here; none of them is called until get runs.
     */
    public VideoViewModelFactory(Provider<Application> application, Provider<AppointmentRepo> appointmentsRepo, Provider<UserRepo> userRepo, Provider<AppStorage> storage, Provider<CredentialsRepo> credentialsRepo, Provider<AnalyticsEventSource> analytics, Provider<NetworkSupport> networkSupport) {
        this.application = application;
        this.appointmentsRepo = appointmentsRepo;
        this.userRepo = userRepo;
        this.storage = storage;
        this.credentialsRepo = credentialsRepo;
        this.analytics = analytics;
        this.networkSupport = networkSupport;
    }

    public static VideoViewModelFactory create(Provider<Application> application, Provider<AppointmentRepo> appointmentsRepo, Provider<UserRepo> userRepo, Provider<AppStorage> storage, Provider<CredentialsRepo> credentialsRepo, Provider<AnalyticsEventSource> analytics, Provider<NetworkSupport> networkSupport) {
        return new VideoViewModelFactory(application, appointmentsRepo, userRepo, storage, credentialsRepo, analytics, networkSupport);
    }

    /**
     * Lets callers that already hold the seven dependencies build a VideoViewModel directly,
     * without providers; the arguments go to the constructor in the same order.
     */
    public static VideoViewModel newInstance(Application application, AppointmentRepo appointmentsRepo, UserRepo userRepo, AppStorage storage, CredentialsRepo credentialsRepo, AnalyticsEventSource analytics, NetworkSupport networkSupport) {
        return new VideoViewModel(application, appointmentsRepo, userRepo, storage, credentialsRepo, analytics, networkSupport);
    }

    @Override
    public VideoViewModel get() {
        // Each provider's get is called exactly once per call, in parameter order, so a provider
        // that creates new objects yields new ones for every view model.
        return newInstance(application.get(), appointmentsRepo.get(), userRepo.get(), storage.get(), credentialsRepo.get(), analytics.get(), networkSupport.get());
    }

}
