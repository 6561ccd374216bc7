/*
 * Describes a user record as nested read-only views: an Author holds identity and name fields plus
 * a Profile, an Organization and Benefits. Profile splits into ProviderDetails and MemberDetails,
 * Benefits holds lists of BenefitSetting and Wallet entries, and those point at Resource items.
 * SerializedName annotations give the snake_case JSON key for getters whose names differ from it.
 * Boxed return types such as Boolean, Integer, Long and Double leave room for null, while
 * primitive ones do not.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Author {
  /**
   * Phone data comes from two separate keys, tel_number and phone_number, each with its own
   * getter.
   */
  public interface MemberDetails {
    Address getAddress();

    @SerializedName("tel_number")
    String getTelNumber();

    String getState();

    @SerializedName("opted_in_notes_sharing")
    Boolean getOptedInNotesSharing();

    @SerializedName("phone_number")
    String getPhoneNumber();

    @SerializedName("color_hex")
    String getColorHex();

    @SerializedName("can_book_cx")
    Boolean getCanBookCx();
  }

  /**
   * Its id is a primitive long and both flags are primitive booleans, so none of them can report
   * null, unlike the Boolean flags in ProviderDetails.
   */
  public interface Vertical {
    String getDescription();

    /**
     * Getter name and key differ: pluralized_display_name feeds getPluralizedName.
     */
    @SerializedName("pluralized_display_name")
    String getPluralizedName();

    long getId();

    @SerializedName("filter_by_state")
    boolean getFilterByState();

    @SerializedName("can_prescribe")
    boolean getCanPrescribe();

    /**
     * Declared as name(), without the get prefix its sibling getters use.
     */
    String name();
  }

  public interface Organization {
    long getId();

    @SerializedName("vertical_group_version")
    String getVerticalGroupVersion();

    @SerializedName("rx_enabled")
    Boolean getRxEnabled();

    String name();
  }

  /**
   * Verticals appear twice here, as plain strings in getVerticals and as Vertical objects under
   * vertical_objects.
   */
  public interface ProviderDetails {
    @SerializedName("video_id")
    String getVideoId();

    String getState();

    Double getRating();

    String getEducation();

    @SerializedName("can_prescribe")
    Boolean getCanPrescribe();

    @SerializedName("messaging_enabled")
    Boolean getMessagingEnabled();

    List<String> getCertifications();

    @SerializedName("recommended_for_member")
    Boolean getRecommendedForMember();

    @SerializedName("vertical_objects")
    List<Author.Vertical> getVerticalObjects();

    @SerializedName("work_experience")
    String getWorkExperience();

    @SerializedName("cancellation_policy")
    String getCancellationPolicy();

    String getAwards();

    @SerializedName("years_experience")
    Integer getYearsExperience();

    @SerializedName("reference_quote")
    String getReferenceQuote();

    List<String> getSpecialties();

    @SerializedName("care_team_type")
    String getCareTeamType();

    @SerializedName("user_id")
    String getUserId();

    @SerializedName("certified_states")
    List<String> getCertifiedStates();

    /**
     * Key is_cx feeds getIsCareAdvocate, so the key and the getter name do not match.
     */
    @SerializedName("is_cx")
    Boolean getIsCareAdvocate();

    @SerializedName("tel_number")
    String getTelNumber();

    List<String> getLanguages();

    @SerializedName("phone_number")
    String getPhoneNumber();

    List<String> getVerticals();

    @SerializedName("next_availability")
    String getNextAvailability();

    List<String> getCategories();
  }

  public interface Resource {
    String getTitle();

    String getUrl();

    String getId();
  }

  /**
   * Groups the provider view and the member view of one author under two getters.
   */
  public interface Profile {
    Author.ProviderDetails getProviderDetails();

    Author.MemberDetails getMemberDetails();
  }

  /**
   * Shares wallet_id, state and the two Resource links with BenefitSetting, and adds a Long
   * channel id.
   */
  public interface Wallet {
    @SerializedName("wallet_id")
    String getWalletId();

    @SerializedName("channel_id")
    Long getChannelId();

    @SerializedName("benefit_overview_resource")
    Author.Resource getBenefitOverviewResource();

    String getState();

    @SerializedName("benefit_faq_resource")
    Author.Resource getBenefitFaqResource();
  }

  public interface Address {
    String getCity();

    String getState();

    @SerializedName("zip_code")
    String getZipCode();

    String getCountry();

    @SerializedName("street_address")
    String getStreetAddress();
  }

  /**
   * Adds survey_url and organization_setting_id to the fields it shares with Wallet.
   */
  public interface BenefitSetting {
    @SerializedName("wallet_id")
    String getWalletId();

    @SerializedName("benefit_overview_resource")
    Author.Resource getBenefitOverviewResource();

    String getState();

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

  String getRole();

  @SerializedName("image_url")
  String getImageUrl();

  @SerializedName("esp_id")
  String getEspId();

  Author.Profile getProfile();

  Author.Organization getOrganization();

  Author.Benefits getBenefits();

  String name();

  @SerializedName("last_name")
  String getLastName();

  @SerializedName("avatar_url")
  String getAvatarUrl();

  @SerializedName("first_name")
  String getFirstName();

  /**
   * Carries no SerializedName, unlike the other multi-word getters on Author.
   */
  String getEmailAddress();

  @SerializedName("image_id")
  Long getImageId();

  /**
   * Key is the single word username, although the getter splits it as UserName.
   */
  @SerializedName("username")
  String getUserName();

  @SerializedName("middle_name")
  String getMiddleName();
}
