// Stand-in for part of the React Native engine (com.facebook.react), which cannot run here: no JS
// engine, no bundle. Only the members the app's bridge code calls, doing the plain work it needs.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a native module method that JavaScript may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {}
