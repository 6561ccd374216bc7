package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Author {
  public interface Location {
    Address2 getAddress();

    @SerializedName("tel_number")
    String getTelNumber();

    String getDescription();

    @SerializedName("opted_in_notes_sharing")
    Boolean getOptedInNotesSharing();

    @SerializedName("phone_number")
    String getPhoneNumber();

    @SerializedName("color_hex")
    String getColorHex();

    @SerializedName("can_book_cx")
    Boolean getCanBookCx();
  }

  public interface VerticalObject2 {
    String getDisplayName();

    @SerializedName("pluralized_display_name")
    String getPluralizedDisplayName();

    long getId();

    /**
     * Primitive booleans here cannot be null, unlike the boxed Boolean that ProviderDetails uses
     * for can_prescribe.
     */
    @SerializedName("filter_by_state")
    boolean getFilterByState();

    @SerializedName("can_prescribe")
    boolean getCanPrescribe();

    String name();
  }

  public interface VerticalGroup {
    long getId();

    @SerializedName("vertical_group_version")
    String getVerticalGroupVersion();

    @SerializedName("rx_enabled")
    Boolean getRxEnabled();

    String name();
  }

  public interface ProviderDetails {
    @SerializedName("video_id")
    String getVideoId();

    String getDisplayName();

    /**
     * The boxed types in this interface (Double, Boolean, Integer) can be null when a value is
     * absent.
     */
    Double getRating();

    String getTitle();

    @SerializedName("can_prescribe")
    Boolean getCanPrescribe();

    @SerializedName("messaging_enabled")
    Boolean getMessagingEnabled();

    List<String> getStates();

    @SerializedName("recommended_for_member")
    Boolean getRecommendedForMember();

    @SerializedName("vertical_objects")
    List<Author.VerticalObject2> getVerticalObjects();

    @SerializedName("work_experience")
    String getWorkExperience();

    @SerializedName("cancellation_policy")
    String getCancellationPolicy();

    String getSpecialty();

    @SerializedName("years_experience")
    Integer getYearsExperience();

    @SerializedName("reference_quote")
    String getReferenceQuote();

    List<String> getSpecialties();

    @SerializedName("care_team_type")
    String getCareTeamType();

    /**
     * user_id is a String here, while Author.getId() is a primitive long.
     */
    @SerializedName("user_id")
    String getUserId();

    @SerializedName("certified_states")
    List<String> getCertifiedStates();

    @SerializedName("is_cx")
    Boolean getIsCx();

    @SerializedName("tel_number")
    String getTelNumber();

    List<String> getLanguages();

    @SerializedName("phone_number")
    String getPhoneNumber();

    List<String> getInsurances();

    @SerializedName("next_availability")
    String getNextAvailability();

    List<String> getConditions();
  }

  public interface Resource {
    String getTitle();

    String getUrl();

    String getType();
  }

  public interface Profile {
    Author.ProviderDetails getProviderDetails();

    Author.Location getLocation();
  }

  public interface Wallet {
    @SerializedName("wallet_id")
    String getWalletId();

    /**
     * channel_id is a nullable Long, unlike the primitive ids used elsewhere.
     */
    @SerializedName("channel_id")
    Long getChannelId();

    @SerializedName("benefit_overview_resource")
    Author.Resource getBenefitOverviewResource();

    String getDisplayName();

    @SerializedName("benefit_faq_resource")
    Author.Resource getBenefitFaqResource();
  }

  public interface Address2 {
    String getCity();

    String getState();

    @SerializedName("zip_code")
    String getZipCode();

    String getCountry();

    @SerializedName("street_address")
    String getStreetAddress();
  }

  public interface BenefitSetting {
    @SerializedName("wallet_id")
    String getWalletId();

    @SerializedName("benefit_overview_resource")
    Author.Resource getBenefitOverviewResource();

    String getDisplayName();

    @SerializedName("benefit_faq_resource")
    Author.Resource getBenefitFaqResource();

    @SerializedName("survey_url")
    String getSurveyUrl();

    @SerializedName("organization_setting_id")
    String getOrganizationSettingId();
  }

  public interface Benefits {
    List<Author.BenefitSetting> getBenefitSettings();

    List<Author.Wallet> getWallets();
  }

  long getId();

  String getTimeZone();

  @SerializedName("image_url")
  String getImageUrl();

  @SerializedName("esp_id")
  String getEspId();

  Author.Profile getProfile();

  Author.VerticalGroup getVerticalGroup();

  Author.Benefits getBenefits();

  String name();

  @SerializedName("last_name")
  String getLastName();

  @SerializedName("avatar_url")
  String getAvatarUrl();

  @SerializedName("first_name")
  String getFirstName();

  String getEmailAddress();

  /**
   * image_id is a nullable Long, so it can be absent without a placeholder number.
   */
  @SerializedName("image_id")
  Long getImageId();

  @SerializedName("username")
  String getUsername();

  @SerializedName("middle_name")
  String getMiddleName();
}
