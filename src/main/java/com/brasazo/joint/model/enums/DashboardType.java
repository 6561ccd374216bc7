/*
 * Five dashboard type constants, including NONE; the enum holds no logic.
 */
package com.brasazo.joint.model.enums;

public enum DashboardType {
    NONE,
    MARKETPLACE,
    ENTERPRISE_V3,
    PARENTING,
    EXPIRED_END_OF_TRACK
}
