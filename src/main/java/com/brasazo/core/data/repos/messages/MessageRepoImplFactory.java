/*
 * Builds MessageRepoImpl objects from seven dependencies: a Retrofit instance, an ApiConverter,
 * and the user, payment and practitioner repositories, alongside the Application and the analytics
 * source. The constructor or create stores the providers, get() resolves them together, and the
 * resolved values are passed to newInstance, which constructs the repo. Code that already owns the
 * values can call newInstance and bypass the providers.
 */
package com.brasazo.core.data.repos.messages;

import android.app.Application;

import com.brasazo.core.android.analytics.AnalyticsEventSource;
import com.brasazo.core.api.decoders.ApiConverter;
import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import javax.inject.Provider;

import retrofit2.Retrofit;

import dagger.internal.Factory;

public final class MessageRepoImplFactory implements Factory<MessageRepoImpl> {
    private final Provider<Application> application;
    private final Provider<Retrofit> retrofit;
    private final Provider<ApiConverter> apiConverter;
    private final Provider<UserRepo> userRepo;
    private final Provider<PaymentRepo> paymentRepo;
    /**
     * Named practitionersRepo but typed PractitionerRepo, it maps to the sixth constructor
     * argument.
     */
    private final Provider<PractitionerRepo> practitionersRepo;
    private final Provider<AnalyticsEventSource> analytics;

    @Override
    public MessageRepoImpl get() {
        // All seven providers are consulted on each call, left to right, and if one throws, the
        // ones after it are not queried and no repo is built.
        return newInstance(application.get(), retrofit.get(), apiConverter.get(), userRepo.get(), paymentRepo.get(), practitionersRepo.get(), analytics.get());
    }

    public static MessageRepoImplFactory create(Provider<Application> application, Provider<Retrofit> retrofit, Provider<ApiConverter> apiConverter, Provider<UserRepo> userRepo, Provider<PaymentRepo> paymentRepo, Provider<PractitionerRepo> practitionersRepo, Provider<AnalyticsEventSource> analytics) {
        return new MessageRepoImplFactory(application, retrofit, apiConverter, userRepo, paymentRepo, practitionersRepo, analytics);
    }

    public static MessageRepoImpl newInstance(Application application, Retrofit retrofit, ApiConverter apiConverter, UserRepo userRepo, PaymentRepo paymentRepo, PractitionerRepo practitionersRepo, AnalyticsEventSource analytics) {
        return new MessageRepoImpl(application, retrofit, apiConverter, userRepo, paymentRepo, practitionersRepo, analytics);
    }

    /**
     * References are kept as given without null checks, so a missing provider fails only once
     * get() dereferences it.
     */
    public MessageRepoImplFactory(Provider<Application> application, Provider<Retrofit> retrofit, Provider<ApiConverter> apiConverter, Provider<UserRepo> userRepo, Provider<PaymentRepo> paymentRepo, Provider<PractitionerRepo> practitionersRepo, Provider<AnalyticsEventSource> analytics) {
        this.application = application;
        this.retrofit = retrofit;
        this.apiConverter = apiConverter;
        this.userRepo = userRepo;
        this.paymentRepo = paymentRepo;
        this.practitionersRepo = practitionersRepo;
        this.analytics = analytics;
    }
}
