/*
 * Read-only contract for a card: identity, type and style, text content, labeled image and icon,
 * actions, tags and metadata, with snake_case names attached to three accessors through Gson's
 * SerializedName.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Contract for Card objects
 */
public interface CardResp
{

  Labeled getImage();

  String getType();

  Long getId();

  String getTitle();

  String getStyle();

  List<ActionResp> getActions();

  List<String> getTags();

  String getExtras();

  @SerializedName("analytics_name")
  String getAnalyticsName();

  Labeled getIcon();

  @SerializedName("secondary_metadata")
  String getSecondaryMetadata();

  @SerializedName("primary_metadata")
  String getPrimaryMetadata();

  List<String> body();

  String getTag();

}
