package com.brasazo.core.di;

import android.view.accessibility.AccessibilityManager;

import dagger.internal.Preconditions;

/**
 * Hands out what a UiInjector's SubcomponentModule provides, rejecting a null as the other
 * factories here do.
 */
public final class SubcomponentModuleProvisions {
  private SubcomponentModuleProvisions() {
  }

  public static AccessibilityManager provide(SubcomponentModule module) {
    return Preconditions.checkNotNull(module.provideAccessibilityManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
