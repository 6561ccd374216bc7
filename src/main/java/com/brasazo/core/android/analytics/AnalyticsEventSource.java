package com.brasazo.core.android.analytics;

import kotlin.o;

import unnamed.dv0;

/**
 * Listeners are dv0 instances over Attributes, the same type trackEvent accepts.
 */
public interface AnalyticsEventSource {
    void addListener(dv0<? super Attributes, o> listener);

    void removeListener(dv0<? super Attributes, o> listener);

    void trackEvent(Attributes attributes);
}
