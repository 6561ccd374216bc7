/*
 * Three constants, PENDING, PAST and ALL, selecting which appointments to query.
 */
package com.brasazo.core.data.model;

public enum AppointmentQueryState {
  PENDING,
  PAST,
  ALL,
}
