/*
 * Five states PENDING, EDITING, SUBMITTING, COMPLETE and FAILED; no transitions are enforced here.
 */
package com.brasazo.core.data.model.messaging;

public enum DraftMessageState {
  PENDING,
  EDITING,
  SUBMITTING,
  COMPLETE,
  FAILED,
}
