// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed across the bridge. */
public interface ReadableMap {
  boolean hasKey(String name);

  String getString(String name);

  HashMap<String, Object> toHashMap();
}
