/*
 * One boolean check that implementations answer on whether navigation may proceed.
 */
package com.brasazo.core.navigation;

public interface NavigationGate {
  boolean canNavigate();
}
