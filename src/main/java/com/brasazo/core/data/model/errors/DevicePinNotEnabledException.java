/*
 * Checked exception carrying a fixed message; it takes no arguments or cause.
 */
package com.brasazo.core.data.model.errors;

public final class DevicePinNotEnabledException extends Exception {
  public DevicePinNotEnabledException() {
    super("Device pin is not enabled");
  }
}
