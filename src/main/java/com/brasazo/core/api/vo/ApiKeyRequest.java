/*
 * Exposes an email and password pair, implemented immutably by ApiKeyRequestValue.
 */
package com.brasazo.core.api.vo;

public interface ApiKeyRequest {
  String getEmail();
  String getPassword();
}
