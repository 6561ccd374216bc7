/*
 * Describes one curriculum step: title, subhead, background color, action, image and id, plus
 * completed_at and seen_at timestamps as ZonedDateTime.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.ZonedDateTime;

public interface CurriculumStepResp {
    String getTitle();
    String getSubhead();
    @SerializedName("background_color")
    String getBackgroundColor();
    ActionResp getAction();

    Image getImage();

    int getId();

    @SerializedName("completed_at")
    ZonedDateTime getCompletedAt();
    @SerializedName("seen_at")
    ZonedDateTime getSeenAt();
}
