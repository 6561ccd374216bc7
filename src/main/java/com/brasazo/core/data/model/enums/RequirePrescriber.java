/*
 * Three-way answer YES, NO or NOT_SURE; the enum carries no behavior.
 */
package com.brasazo.core.data.model.enums;

public enum RequirePrescriber {
  YES,
  NO,
  NOT_SURE,
}
