/*
 * Exposes a completion timestamp as a ThreeTen ZonedDateTime under the completed_at key.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.ZonedDateTime;

public interface Completable {
    @SerializedName("completed_at")
    public ZonedDateTime getCompletedAt();
}
