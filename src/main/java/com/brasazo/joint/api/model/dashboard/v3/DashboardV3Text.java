package com.brasazo.joint.api.model.dashboard.v3;

/**
 * Text slots for a dashboard card: a title, a subtitle and a footer.
 */
public interface DashboardV3Text {
    String getTitle();

    String getSubtitle();

    String getFooter();
}
