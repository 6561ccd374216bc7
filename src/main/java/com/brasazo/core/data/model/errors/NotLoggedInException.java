/*
 * Checked exception with a fixed message, constructed without arguments or cause.
 */
package com.brasazo.core.data.model.errors;

public final class NotLoggedInException extends Exception {
  public NotLoggedInException() {
    super("Not logged-in, no ApiKey present");
  }
}
