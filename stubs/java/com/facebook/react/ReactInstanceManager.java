// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the packages and, once a root view starts, one React context whose native modules the
 * packages created. Follows the host activity's resume/pause; runs no JavaScript.
 */
public class ReactInstanceManager {
  private final Application application;
  private final String jsBundleFile;
  private final List<ReactPackage> packages;
  private LifecycleState lifecycleState;
  private ReactApplicationContext currentReactContext;

  ReactInstanceManager(Application application, String jsBundleFile, List<ReactPackage> packages,
      LifecycleState initialLifecycleState) {
    this.application = application;
    this.jsBundleFile = jsBundleFile;
    this.packages = packages;
    this.lifecycleState = initialLifecycleState;
  }

  public static ReactInstanceManagerBuilder builder() {
    return new ReactInstanceManagerBuilder();
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public String getJSBundleFile() {
    return jsBundleFile;
  }

  public LifecycleState getLifecycleState() {
    return lifecycleState;
  }

  /** Called by a root view that starts the application: builds the context on first use. */
  void attachRootView(ReactRootView rootView) {
    if (currentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(application);
      List<NativeModule> modules = new ArrayList<>();
      for (ReactPackage reactPackage : packages) {
        modules.addAll(reactPackage.createNativeModules(context));
      }
      context.initializeWithInstance(modules);
      currentReactContext = context;
    }
  }

  public void onHostResume(Activity activity) {
    lifecycleState = LifecycleState.RESUMED;
  }

  public void onHostPause(Activity activity) {
    lifecycleState = LifecycleState.BEFORE_RESUME;
  }

  public void destroy() {
    lifecycleState = LifecycleState.BEFORE_CREATE;
    currentReactContext = null;
  }
}
