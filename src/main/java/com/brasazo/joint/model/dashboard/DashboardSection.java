/*
 * Names the two dashboard sections, header and body, as constants.
 */
package com.brasazo.joint.model.dashboard;

public enum DashboardSection {
    HEADER,
    BODY
}
