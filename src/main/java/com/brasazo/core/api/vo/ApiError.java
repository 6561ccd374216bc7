/*
 * Three string accessors describing one API error: code, message, field.
 */
package com.brasazo.core.api.vo;

public interface ApiError {
  String getCode();
  String getMessage();
  String getField();
}
