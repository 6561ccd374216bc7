package com.brasazo.joint.api.model.dashboard.v3;

/**
 * Has no members; implementing it only tags a type.
 */
public interface DashboardV3Marker {
}
