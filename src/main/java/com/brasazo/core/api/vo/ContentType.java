/*
 * Describes a content type by name and a display name keyed display_name.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

public interface ContentType{
    String name();
    @SerializedName("display_name")
    String getDisplayName();
}
