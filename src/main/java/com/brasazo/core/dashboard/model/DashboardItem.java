package com.brasazo.core.dashboard.model;

import android.os.Parcelable;

import com.brasazo.core.dashboard.actions.ActionType;
import com.brasazo.core.navigation.NavInstance;
import com.brasazo.core.navigation.NavVector;

import org.jetbrains.annotations.Nullable;

public interface DashboardItem {

  /**
   * Holds the default for getNavInstance, which always returns null, so callers must handle a
   * missing nav instance.
   */
  final class DashboardItemDefaults {
    @Nullable
    public static NavInstance getNavInstance(DashboardItem _this) {
      return null;
    }
  }

  @Nullable
  ActionType getActionType();

  @Nullable
  String getUri();

  @Nullable
  NavVector getNavVector();

  @Nullable
  NavInstance getNavInstance();

  @Nullable
  Parcelable getParameters();

}
