package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Onboarding {
    /**
     * Boxed Boolean, so it may be null; check it before unboxing.
     */
    Boolean isCompleted();
    String getTitle();
    String getDescription();

    @SerializedName("welcome_modal")
    CurriculumWelcomeModal2 getWelcomeModal();

    List<OnboardingTask> getTasks();

}
