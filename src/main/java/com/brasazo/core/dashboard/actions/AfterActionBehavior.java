/*
 * Declares the three constants NONE, HIDE and DELETE, so their ordinals run from 0 to 2.
 */
package com.brasazo.core.dashboard.actions;

public enum AfterActionBehavior {
   NONE, HIDE, DELETE;
}
