package com.brasazo.core.android.analytics;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Listeners are functions of Attributes, the same type trackEvent accepts.
 */
public interface AnalyticsEventSource {
    void addListener(Function1<? super Attributes, Unit> listener);

    void removeListener(Function1<? super Attributes, Unit> listener);

    void trackEvent(Attributes attributes);
}
