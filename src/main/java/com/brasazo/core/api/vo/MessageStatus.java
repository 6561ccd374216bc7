package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.ZonedDateTime;

/**
 * Number of available messages and the time this status was last modified.
 */
public interface MessageStatus
{
  /**
   * @return number of available messages
   */
  @SerializedName("available_messages")
  int getAvailableMessages();

  /**
   * @return time of the last modification
   */
  @SerializedName("modified_at")
  ZonedDateTime getModifiedAt();
}
