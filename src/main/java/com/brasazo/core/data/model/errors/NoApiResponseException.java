/*
 * Checked exception with fixed message text and no cause attached.
 */
package com.brasazo.core.data.model.errors;

public final class NoApiResponseException extends Exception {
  public NoApiResponseException() {
    super("No response from API");
  }
}
