/*
 * Callback interface with one no-argument flush method, returning nothing, for implementers to
 * define.
 */
package com.brasazo.core.reporting;

public interface ReportingCallback {
  void flush();
}
