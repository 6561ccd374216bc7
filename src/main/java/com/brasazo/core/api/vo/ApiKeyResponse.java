/*
 * Exposes a numeric id and an API key read from key api_key.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

public interface ApiKeyResponse {
  long getId();

  @SerializedName("api_key")
  String getApiKey();
}
