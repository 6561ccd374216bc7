/*
 * Exposes a list of user ids, serialized as user_ids.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface UserIds
{
  @SerializedName("user_ids")
  List<Long> getUserIds();
}
