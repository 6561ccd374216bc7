/*
 * Checked exception whose message embeds both numbers, e.g. minimum=12, found=10.
 */
package com.brasazo.core.data.model.errors;

public final class ObsoleteAppVersionException extends Exception {
  public ObsoleteAppVersionException(int minimum, int found) {
    super("App version is obsolete, minimum=" + minimum + ", found=" + found);
  }
}
