package com.brasazo.core.dashboard.model;

import org.jetbrains.annotations.Nullable;

public interface DashboardStyle {
  @Nullable
  String getTitle();
  boolean isEnabled();

  /**
   * Null means no background colour is given.
   */
  @Nullable
  Integer getBackgroundColor();

}
