/*
 * Single check deciding, from a StartupContext, whether startup should continue.
 */
package com.brasazo.core.startup;

public interface StartupGate {
  boolean shouldProceed(StartupContext context);
}
