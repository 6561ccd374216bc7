// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

import android.os.Bundle;

/** Converts native values into bridge maps. */
public final class Arguments {
  private Arguments() {}

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  /** Copies the String and Boolean entries of a bundle. */
  public static WritableMap fromBundle(Bundle bundle) {
    WritableMap map = createMap();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else {
        map.putString(key, value == null ? null : value.toString());
      }
    }
    return map;
  }
}
