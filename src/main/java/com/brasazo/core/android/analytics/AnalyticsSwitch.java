/*
 * One-method interface answering whether the switch is currently enabled.
 */
package com.brasazo.core.android.analytics;

public interface AnalyticsSwitch {
    boolean isEnabled();
}
