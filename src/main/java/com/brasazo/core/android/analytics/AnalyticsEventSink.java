/*
 * Declares a one-method sink that accepts an Attributes event to send.
 */
package com.brasazo.core.android.analytics;

public interface AnalyticsEventSink {
    void sendEvent(Attributes attributes);
}
