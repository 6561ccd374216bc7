/*
 * Describes a curriculum: an active flag, title, subhead, a welcome modal under welcome_modal, and
 * its steps.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface CurriculumResponse {
    Boolean getActive();
    String getTitle();
    String getSubhead();

    @SerializedName("welcome_modal")
    WelcomeModal getWelcomeModal();

    List<CurriculumStepResp> getSteps();

}
