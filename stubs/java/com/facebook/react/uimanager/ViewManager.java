// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.uimanager;

import android.view.View;

/** Creates native views for a JS component name. */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
  public abstract String getName();
}
