// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the native modules of a running React instance. Without a JS engine, events sent to the
 * JavaScript side through the device event emitter are kept in order in getEmittedEvents().
 */
public class ReactContext extends ContextWrapper {
  /** One event sent to JavaScript: its name and its data (a ReadableMap or null). */
  public static final class JSEvent {
    public final String name;
    public final Object data;

    JSEvent(String name, Object data) {
      this.name = name;
      this.data = data;
    }
  }

  private final List<NativeModule> nativeModules = new ArrayList<>();
  private final List<JSEvent> emittedEvents = new ArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
      (eventName, data) -> emittedEvents.add(new JSEvent(eventName, data));

  public ReactContext(Context base) {
    super(base);
  }

  public void initializeWithInstance(List<NativeModule> modules) {
    nativeModules.addAll(modules);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : nativeModules) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      return (T) emitter;
    }
    throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
  }

  public List<JSEvent> getEmittedEvents() {
    return Collections.unmodifiableList(emittedEvents);
  }
}
