/*
 * IOException subtype with a fixed message, so IOException handlers also catch it.
 */
package com.brasazo.core.data.model.errors;

import java.io.IOException;

public final class NoNetworkException extends IOException {
  public NoNetworkException() {
    super("Network not available");
  }
}
