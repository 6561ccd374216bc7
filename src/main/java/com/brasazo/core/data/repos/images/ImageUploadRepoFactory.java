/*
 * Produces ImageUploadRepoImpl objects from an Application, an ImageUploadApi and an UploadLogger
 * held as providers. get() resolves all three and passes them through newInstance, which is also
 * the entry point for callers that already have the values.
 */
package com.brasazo.core.data.repos.images;

import android.app.Application;

import com.brasazo.core.api.ImageUploadApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ImageUploadRepoFactory implements Factory<ImageUploadRepoImpl> {
    private final Provider<Application> application;
    private final Provider<ImageUploadApi> imageUploadApi;
    private final Provider<UploadLogger> uploadLogger;

    @Override
    public ImageUploadRepoImpl get() {
        // A new ImageUploadRepoImpl is built on every call, and whether the three dependencies are
        // shared between those instances depends on what the providers return.
        return newInstance(application.get(), imageUploadApi.get(), uploadLogger.get());
    }

    public static ImageUploadRepoFactory create(Provider<Application> application, Provider<ImageUploadApi> imageUploadApi, Provider<UploadLogger> uploadLogger) {
        return new ImageUploadRepoFactory(application, imageUploadApi, uploadLogger);
    }

    public static ImageUploadRepoImpl newInstance(Application application, ImageUploadApi imageUploadApi, UploadLogger uploadLogger) {
        return new ImageUploadRepoImpl(application, imageUploadApi, uploadLogger);
    }

    public ImageUploadRepoFactory(Provider<Application> application, Provider<ImageUploadApi> imageUploadApi, Provider<UploadLogger> uploadLogger) {
        this.application = application;
        this.imageUploadApi = imageUploadApi;
        this.uploadLogger = uploadLogger;
    }
}
