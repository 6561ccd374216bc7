// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.List;

/** Supplies native modules and view managers to a React context. */
public interface ReactPackage {
  List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

  List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
