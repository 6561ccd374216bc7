/*
 * Exposes the module's CoroutineDispatcher through one shared, field-less factory whose get()
 * forwards to the null-checked static provideCoroutineDispatcher.
 */
package com.brasazo.core.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoroutineDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideCoroutineDispatcher();
  }

  public static CoroutineDispatcherFactory create() {
    // InstanceHolder is loaded on first use, so all callers of create() receive this one instance.
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideCoroutineDispatcher() {
    CoroutineDispatcher dispatcher = ApplicationModule.Companion.provideCoroutineDispatcher();
    Preconditions.checkNotNull(dispatcher, "Cannot return null from a non-@Nullable @Provides method");
    return dispatcher;
  }

  /**
   * Holding the instance in a nested class defers its construction until create() is first called.
   */
  private static final class InstanceHolder {
    private static final CoroutineDispatcherFactory INSTANCE = new CoroutineDispatcherFactory();
  }
}
