// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Native-to-JavaScript device events. */
public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {}

  /** Sends a named event with its data to JavaScript listeners. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
