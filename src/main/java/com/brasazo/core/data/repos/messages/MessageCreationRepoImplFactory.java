/*
 * Assembles MessageCreationRepoImpl objects from six dependencies: the Application, a MessageRepo,
 * an AssetCache, a UserRepo, a MetadataRepo and an analytics event source. The constructor and
 * create only store providers, and get() resolves each one at call time and forwards the values to
 * newInstance, which invokes the MessageCreationRepoImpl constructor. newInstance also serves
 * callers that hold the dependencies directly.
 */
package com.brasazo.core.data.repos.messages;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.data.repos.files.AssetCache;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import dagger.internal.Factory;
import unnamed.MetadataRepo;

public final class MessageCreationRepoImplFactory implements Factory<MessageCreationRepoImpl> {
    private final Provider<Application> application;
    private final Provider<MessageRepo> messageRepo;
    private final Provider<AssetCache> assetCache;
    private final Provider<UserRepo> userRepo;
    /**
     * Declared as a MetadataRepo provider although named tokenStore, it supplies the fifth
     * constructor argument.
     */
    private final Provider<MetadataRepo> tokenStore;
    private final Provider<AnalyticsEventSource> analytics;

    @Override
    public MessageCreationRepoImpl get() {
        // Providers are resolved left to right in this order, and a fresh repo is returned on each
        // call.
        return newInstance(application.get(), messageRepo.get(), assetCache.get(), userRepo.get(), tokenStore.get(), analytics.get());
    }

    public static MessageCreationRepoImplFactory create(Provider<Application> application, Provider<MessageRepo> messageRepo, Provider<AssetCache> assetCache, Provider<UserRepo> userRepo, Provider<MetadataRepo> tokenStore, Provider<AnalyticsEventSource> analytics) {
        return new MessageCreationRepoImplFactory(application, messageRepo, assetCache, userRepo, tokenStore, analytics);
    }

    public static MessageCreationRepoImpl newInstance(Application application, MessageRepo messageRepo, AssetCache assetCache, UserRepo userRepo, MetadataRepo tokenStore, AnalyticsEventSource analytics) {
        return new MessageCreationRepoImpl(application, messageRepo, assetCache, userRepo, tokenStore, analytics);
    }

    /**
     * Parameter order must match create and newInstance, since every entry point passes its
     * arguments by position.
     */
    public MessageCreationRepoImplFactory(Provider<Application> application, Provider<MessageRepo> messageRepo, Provider<AssetCache> assetCache, Provider<UserRepo> userRepo, Provider<MetadataRepo> tokenStore, Provider<AnalyticsEventSource> analytics) {
        this.application = application;
        this.messageRepo = messageRepo;
        this.assetCache = assetCache;
        this.userRepo = userRepo;
        this.tokenStore = tokenStore;
        this.analytics = analytics;
    }
}
