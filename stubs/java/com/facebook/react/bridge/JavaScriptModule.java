// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

/** A JavaScript-side module that native code calls through ReactContext.getJSModule. */
public interface JavaScriptModule {}
