// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

import android.content.Context;

/** The React context bound to the application context. */
public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
