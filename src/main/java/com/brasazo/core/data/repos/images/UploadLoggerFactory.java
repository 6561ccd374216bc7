/*
 * Creates UploadLogger objects from an Application and a NetworkSupport, either resolved from
 * providers in get() or passed straight to the static newInstance.
 */
package com.brasazo.core.data.repos.images;

import android.app.Application;

import com.brasazo.core.api.support.NetworkSupport;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UploadLoggerFactory implements Factory<UploadLogger> {
    private final Provider<Application> application;
    private final Provider<NetworkSupport> networkSupport;

    @Override
    public UploadLogger get() {
        // Application is fetched before NetworkSupport, matching the UploadLogger constructor's
        // parameter order, and each call yields a distinct logger.
        return newInstance(application.get(), networkSupport.get());
    }

    public static UploadLoggerFactory create(Provider<Application> application, Provider<NetworkSupport> networkSupport) {
        return new UploadLoggerFactory(application, networkSupport);
    }

    public static UploadLogger newInstance(Application application, NetworkSupport networkSupport) {
        return new UploadLogger(application, networkSupport);
    }

    /**
     * Stores the providers without resolving them, so no dependency is created until get() runs.
     */
    public UploadLoggerFactory(Provider<Application> application, Provider<NetworkSupport> networkSupport) {
        this.application = application;
        this.networkSupport = networkSupport;
    }
}
