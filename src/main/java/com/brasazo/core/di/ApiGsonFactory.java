/*
 * Hands out the module's Gson through one shared, field-less factory whose get() and static
 * provideGson() both reach the same null-checked module call.
 */
package com.brasazo.core.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static ApiGsonFactory create() {
    // The holder class is initialized on first access, so every create() returns the same
    // instance.
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    Gson gson = ApplicationModule.Companion.provideGson();
    Preconditions.checkNotNull(gson, "Cannot return null from a non-@Nullable @Provides method");
    return gson;
  }

  private static final class InstanceHolder {
    private static final ApiGsonFactory INSTANCE = new ApiGsonFactory();
  }
}
