package com.brasazo.joint.model.dashboard.cards;

/**
 * Cards expose the tracking attributes that go with them.
 */
public interface TrackableCard {
    DashboardV3TrackingAttributes getTrackingAttributes();
}
