/*
 * Supplies an AccessibilityManager by delegating to the SubcomponentModule given at construction.
 * get() and the static provideAccessibilityManager share one path.
 */
package com.brasazo.core.di;

import android.view.accessibility.AccessibilityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccessibilityManagerFactory implements Factory<AccessibilityManager> {
    private final SubcomponentModule module;

    public AccessibilityManagerFactory(SubcomponentModule module) {
        this.module = module;
    }

    @Override
    public AccessibilityManager get() {
        return provideAccessibilityManager(module);
    }

    public static AccessibilityManager provideAccessibilityManager(SubcomponentModule subcomponentModule) {
        AccessibilityManager manager = subcomponentModule.provideAccessibilityManager();
        // A null from the module becomes a NullPointerException carrying this message, so callers
        // never receive null.
        Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }
}
