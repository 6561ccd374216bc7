// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

/** A native module that JavaScript calls by its name. */
public interface NativeModule {
  String getName();
}
