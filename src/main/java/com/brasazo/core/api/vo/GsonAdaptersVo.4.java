package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Gson factory holding hand-written adapters. Each one reads into a builder and writes field by
 * field. Each serves both an interface type and its value type, so either can be requested from
 * Gson.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {
  private static class ApiUserResponseTypeAdapter extends TypeAdapter<Author> {
    /**
     * The raw types are compared with ==, so only these two exact classes match. A subclass or
     * other implementation falls back to whatever Gson would otherwise choose.
     */
    static boolean accepts(TypeToken<?> type) {
      return Author.class == type.getRawType() || ApiUserResponse.class == type.getRawType();
    }

    /**
     * Dispatches on the first character and then on the full key, so only a few string compares
     * run per field. Keys are the snake_case wire names, not the accessor names (email is written
     * from getEmailAddress, username from getUsername, organization from getVertical).
     */
    private void readField(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'a': {
          if ("avatar_url".equals(fieldName)) {
            readAvatarUrl(reader, result);
            return;
          }
          break;
        }
        case 'e': {
          if ("email".equals(fieldName)) {
            readEmail(reader, result);
            return;
          } else if ("esp_id".equals(fieldName)) {
            readEspId(reader, result);
            return;
          }
          break;
        }
        case 'f': {
          if ("first_name".equals(fieldName)) {
            readFirstName(reader, result);
            return;
          }
          break;
        }
        case 'i': {
          if ("image_id".equals(fieldName)) {
            readImageId(reader, result);
            return;
          } else if ("image_url".equals(fieldName)) {
            readImageUrl(reader, result);
            return;
          } else if ("id".equals(fieldName)) {
            readId(reader, result);
            return;
          }
          break;
        }
        case 'l': {
          if ("last_name".equals(fieldName)) {
            readLastName(reader, result);
            return;
          }
          break;
        }
        case 'm': {
          if ("middle_name".equals(fieldName)) {
            readMiddleName(reader, result);
            return;
          }
          break;
        }
        case 'n': {
          if ("name".equals(fieldName)) {
            readName(reader, result);
            return;
          }
          break;
        }
        case 'o': {
          if ("organization".equals(fieldName)) {
            readOrganization(reader, result);
            return;
          }
          break;
        }
        case 'r': {
          if ("role".equals(fieldName)) {
            readRole(reader, result);
            return;
          }
          break;
        }
        case 'u': {
          if ("username".equals(fieldName)) {
            readUsername(reader, result);
            return;
          }
          break;
        }
        case 'p': {
          if ("profiles".equals(fieldName)) {
            readProfiles(reader, result);
            return;
          }
          break;
        }
        case 'w': {
          if ("wallet".equals(fieldName)) {
            readWallet(reader, result);
            return;
          }
          break;
        }
      }
      // Any key not matched above, including an unknown key that shares a first letter, has its
      // whole value skipped. Extra or future fields are ignored rather than rejected.
      reader.skipValue();
    }

    private void readAvatarUrl(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      // A JSON null leaves the builder untouched instead of setting null. The field keeps whatever
      // the builder started with, and the same pattern holds in every nullable reader below.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setAvatarUrl(reader.nextString());
      }
    }

    private void readEmail(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setEmail(reader.nextString());
      }
    }

    private void readEspId(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setEspId(reader.nextString());
      }
    }

    private void readFirstName(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setFirstName(reader.nextString());
      }
    }

    /**
     * No null check here: nextLong throws on a JSON null, so "id" must be a number, or a numeric
     * string that nextLong accepts. Any other value fails the whole read.
     */
    private void readId(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      result.setId(reader.nextLong());
    }

    private void readImageId(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        // Goes through Gson's Long adapter rather than nextLong, so any Long adapter registered on
        // the Gson instance is honoured.
        result.setImageId(longAdapter.read(reader));
      }
    }

    private void readImageUrl(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setImageUrl(reader.nextString());
      }
    }

    private void readLastName(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setLastName(reader.nextString());
      }
    }

    private void readMiddleName(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setMiddleName(reader.nextString());
      }
    }

    private void readName(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setName(reader.nextString());
      }
    }

    private void readOrganization(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setOrganization(organizationAdapter.read(reader));
      }
    }

    private void readProfiles(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setProfiles(profilesAdapter.read(reader));
      }
    }

    private void readRole(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setRole(reader.nextString());
      }
    }

    private void readUsername(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setUserName(reader.nextString());
      }
    }

    private void readWallet(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setWallet(walletAdapter.read(reader));
      }
    }

    private final TypeAdapter<Long> longAdapter;
    private final TypeAdapter<Author.Vertical> organizationAdapter;
    private final TypeAdapter<Author.Profile> profilesAdapter;
    private final TypeAdapter<Author.Benefits> walletAdapter;

    /**
     * Delegate adapters are looked up once, from the Gson instance that builds this adapter. Any
     * custom adapters registered for these types on that instance are used for the nested objects.
     */
    ApiUserResponseTypeAdapter(Gson gson) {
      this.longAdapter = gson.getAdapter(Long.class);
      this.organizationAdapter = gson.getAdapter(Author.Vertical.class);
      this.profilesAdapter = gson.getAdapter(Author.Profile.class);
      this.walletAdapter = gson.getAdapter(Author.Benefits.class);
    }

    /**
     * A top-level JSON null yields null. Anything else must be an object, or beginObject throws.
     */
    private Author readUser(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.Builder result = ApiUserResponse.builder();
      reader.beginObject();
      // Keys may arrive in any order. A key that repeats calls its setter again.
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    /**
     * Fields are written in a fixed order that differs from the read dispatch. This is harmless
     * because reading is driven by key name, not position.
     */
    private void writeUser(JsonWriter writer, Author value) throws IOException {
      writer.beginObject();
      String roleValue = value.getRole();
      // With serializeNulls off, a null field is left out entirely. With it on, the key is written
      // with a JSON null. Reading treats both cases the same.
      if (roleValue != null) {
        writer.name("role");
        writer.value(roleValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("role");
        writer.nullValue();
      }
      String avatarUrlValue = value.getAvatarUrl();
      if (avatarUrlValue != null) {
        writer.name("avatar_url");
        writer.value(avatarUrlValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("avatar_url");
        writer.nullValue();
      }
      String vNameValue = value.name();
      if (vNameValue != null) {
        writer.name("name");
        writer.value(vNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("name");
        writer.nullValue();
      }
      Long imageIdValue = value.getImageId();
      if (imageIdValue != null) {
        writer.name("image_id");
        longAdapter.write(writer, imageIdValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("image_id");
        writer.nullValue();
      }
      String emailAddressValue = value.getEmailAddress();
      if (emailAddressValue != null) {
        writer.name("email");
        writer.value(emailAddressValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("email");
        writer.nullValue();
      }
      String firstNameValue = value.getFirstName();
      if (firstNameValue != null) {
        writer.name("first_name");
        writer.value(firstNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("first_name");
        writer.nullValue();
      }
      String middleNameValue = value.getMiddleName();
      if (middleNameValue != null) {
        writer.name("middle_name");
        writer.value(middleNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("middle_name");
        writer.nullValue();
      }
      String lastNameValue = value.getLastName();
      if (lastNameValue != null) {
        writer.name("last_name");
        writer.value(lastNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("last_name");
        writer.nullValue();
      }
      String imageUrlValue = value.getImageUrl();
      if (imageUrlValue != null) {
        writer.name("image_url");
        writer.value(imageUrlValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("image_url");
        writer.nullValue();
      }
      Author.Vertical vVerticalValue = value.getVertical();
      if (vVerticalValue != null) {
        writer.name("organization");
        organizationAdapter.write(writer, vVerticalValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("organization");
        writer.nullValue();
      }
      // "id" is always written, with no null branch, matching readId, which requires it.
      writer.name("id");
      writer.value(value.getId());
      String espIdValue = value.getEspId();
      if (espIdValue != null) {
        writer.name("esp_id");
        writer.value(espIdValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("esp_id");
        writer.nullValue();
      }
      String vUserNameValue = value.getUsername();
      if (vUserNameValue != null) {
        writer.name("username");
        writer.value(vUserNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("username");
        writer.nullValue();
      }
      Author.Profile profilesValue = value.getProfile();
      if (profilesValue != null) {
        writer.name("profiles");
        profilesAdapter.write(writer, profilesValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("profiles");
        writer.nullValue();
      }
      Author.Benefits walletValue = value.getBenefits();
      if (walletValue != null) {
        writer.name("wallet");
        walletAdapter.write(writer, walletValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("wallet");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override
    public Author read(JsonReader reader) throws IOException {
      return readUser(reader);
    }

    @Override
    public void write(JsonWriter writer, Author value) throws IOException {
      // A null value is written as a JSON null, which readUser turns back into null.
      if (value == null) {
        writer.nullValue();
      } else {
        writeUser(writer, value);
      }
    }
  }

  private static class CreateAssetRespTypeAdapter extends TypeAdapter<CreateAssetResult> {
    static boolean accepts(TypeToken<?> type) {
      return CreateAssetResult.class == type.getRawType() || CreateAssetResp.class == type.getRawType();
    }

    private void readField(JsonReader reader, CreateAssetResp.CreateAssetRespBuilder result) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'd': {
          if ("data".equals(fieldName)) {
            readData(reader, result);
            return;
          }
          break;
        }
        case 'e': {
          if ("errors".equals(fieldName)) {
            readErrors(reader, result);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private void readData(JsonReader reader, CreateAssetResp.CreateAssetRespBuilder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setData(dataAdapter.read(reader));
      }
    }

    /**
     * Accepts an array, a JSON null, or a single bare object. A bare object is added as a
     * one-element list. Every element is appended through addError, so a repeated "errors" key
     * adds to the list rather than replacing it.
     */
    private void readErrors(JsonReader reader, CreateAssetResp.CreateAssetRespBuilder result) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          result.addError(errorAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.addError(errorAdapter.read(reader));
      }
    }

    private final TypeAdapter<CreateAssetResult.AssetUpload> dataAdapter;
    private final TypeAdapter<ApiError> errorAdapter;

    CreateAssetRespTypeAdapter(Gson gson) {
      this.dataAdapter = gson.getAdapter(CreateAssetResult.AssetUpload.class);
      this.errorAdapter = gson.getAdapter(ApiError.class);
    }

    /**
     * A top-level JSON null yields null. Otherwise the body must be an object with optional "data"
     * and "errors".
     */
    private CreateAssetResult readResponse(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      CreateAssetResp.CreateAssetRespBuilder result = CreateAssetResp.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    private void writeResponse(JsonWriter writer, CreateAssetResult value) throws IOException {
      writer.beginObject();
      CreateAssetResult.AssetUpload data = value.getData();
      if (data != null) {
        writer.name("data");
        dataAdapter.write(writer, data);
      } else if (writer.getSerializeNulls()) {
        writer.name("data");
        writer.nullValue();
      }
      // "errors" is always written as an array, never omitted or null, so getErrors() must return
      // a list. An empty list is written as []. The reader accepts that and adds nothing.
      List<ApiError> errors = value.getErrors();
      writer.name("errors");
      writer.beginArray();
      for (ApiError errorList : errors) {
        errorAdapter.write(writer, errorList);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override
    public CreateAssetResult read(JsonReader reader) throws IOException {
      return readResponse(reader);
    }

    @Override
    public void write(JsonWriter writer, CreateAssetResult value) throws IOException {
      if (value == null) {
        writer.nullValue();
      } else {
        writeResponse(writer, value);
      }
    }
  }

  private static class WalletEligibleRespTypeAdapter extends TypeAdapter<Author.BenefitSetting> {
    /**
     * Maps the "wallet eligible" payload. BenefitSetting is the interface, and WalletEligible is
     * the value type the builder produces.
     */
    static boolean accepts(TypeToken<?> type) {
      return Author.BenefitSetting.class == type.getRawType() || ApiUserResponse.WalletEligible.class == type.getRawType();
    }

    private void readField(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'b': {
          if ("benefit_overview_resource".equals(fieldName)) {
            readBenefitOverview(reader, result);
            return;
          } else if ("benefit_faq_resource".equals(fieldName)) {
            readBenefitFaq(reader, result);
            return;
          }
          break;
        }
        case 's': {
          if ("survey_url".equals(fieldName)) {
            readSurveyUrl(reader, result);
            return;
          } else if ("state".equals(fieldName)) {
            readState(reader, result);
            return;
          }
          break;
        }
        case 'o': {
          if ("organization_setting_id".equals(fieldName)) {
            readOrganizationSettingId(reader, result);
            return;
          }
          break;
        }
        case 'w': {
          if ("wallet_id".equals(fieldName)) {
            readWalletId(reader, result);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private void readBenefitFaq(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setBenefitFaqResource(benefitFaqAdapter.read(reader));
      }
    }

    private void readBenefitOverview(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setBenefitOverviewResource(benefitOverviewAdapter.read(reader));
      }
    }

    /**
     * No null check: nextString throws on a JSON null, so "organization_setting_id" must be
     * present as a string or number. A number is read as its text, e.g. 42 becomes "42".
     */
    private void readOrganizationSettingId(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      result.setOrganizationSettingId(reader.nextString());
    }

    /**
     * The wire key "state" is read into setState but written from getDisplayName, so both sides
     * carry the same key.
     */
    private void readState(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setState(reader.nextString());
      }
    }

    /**
     * Like organization_setting_id, "survey_url" has no null branch, and a JSON null here fails
     * the read.
     */
    private void readSurveyUrl(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      result.setSurveyUrl(reader.nextString());
    }

    private void readWalletId(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setWalletId(reader.nextString());
      }
    }

    private final TypeAdapter<Author.Resource> benefitOverviewAdapter;
    private final TypeAdapter<Author.Resource> benefitFaqAdapter;

    /**
     * Both delegates are the same Resource adapter. They are kept as two fields so each wire key
     * names its own delegate.
     */
    WalletEligibleRespTypeAdapter(Gson gson) {
      this.benefitOverviewAdapter = gson.getAdapter(Author.Resource.class);
      this.benefitFaqAdapter = gson.getAdapter(Author.Resource.class);
    }

    /**
     * A top-level JSON null yields null. Anything else must be an object, or beginObject throws.
     */
    private Author.BenefitSetting readWalletEligible(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.WalletEligible.Builder result = ApiUserResponse.WalletEligible.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    private void writeWalletEligible(JsonWriter writer, Author.BenefitSetting value) throws IOException {
      writer.beginObject();
      String walletIdValue = value.getWalletId();
      if (walletIdValue != null) {
        writer.name("wallet_id");
        writer.value(walletIdValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("wallet_id");
        writer.nullValue();
      }
      // These two are written without a serializeNulls branch. JsonWriter.value with a null string
      // still goes through nullValue, so with serializeNulls off a null is dropped along with its
      // key.
      writer.name("organization_setting_id");
      writer.value(value.getOrganizationSettingId());
      writer.name("survey_url");
      writer.value(value.getSurveyUrl());
      String displayNameValue = value.getDisplayName();
      if (displayNameValue != null) {
        // The display name is emitted under "state", the key readState consumes.
        writer.name("state");
        writer.value(displayNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("state");
        writer.nullValue();
      }
      Author.Resource benefitOverviewResourceValue = value.getBenefitOverviewResource();
      if (benefitOverviewResourceValue != null) {
        writer.name("benefit_overview_resource");
        benefitOverviewAdapter.write(writer, benefitOverviewResourceValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("benefit_overview_resource");
        writer.nullValue();
      }
      Author.Resource benefitFaqResourceValue = value.getBenefitFaqResource();
      if (benefitFaqResourceValue != null) {
        writer.name("benefit_faq_resource");
        benefitFaqAdapter.write(writer, benefitFaqResourceValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("benefit_faq_resource");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override
    public Author.BenefitSetting read(JsonReader reader) throws IOException {
      return readWalletEligible(reader);
    }

    @Override
    public void write(JsonWriter writer, Author.BenefitSetting value) throws IOException {
      if (value == null) {
        writer.nullValue();
      } else {
        writeWalletEligible(writer, value);
      }
    }
  }

  private static class ApiDashboardResponseTypeAdapter extends TypeAdapter<ApiDashboardResponse> {
    /**
     * Matches the interface and its value type by exact raw class only, as in the other adapters.
     */
    static boolean matches(TypeToken<?> type) {
      return ApiDashboardResponse.class == type.getRawType() || ApiDashboardResponseValue.class == type.getRawType();
    }

    private void readField(JsonReader reader, ApiDashboardResponseValue.Builder result) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'b': {
          if ("blocks".equals(fieldName)) {
            readBlocks(reader, result);
            return;
          }
          break;
        }
        case 'n': {
          if ("name".equals(fieldName)) {
            readName(reader, result);
            return;
          }
          break;
        }
        case 's': {
          if ("slug".equals(fieldName)) {
            readSlug(reader, result);
            return;
          }
          break;
        }
        case 'v': {
          if ("version".equals(fieldName)) {
            readVersion(reader, result);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    /**
     * Accepts an array, a JSON null, or a single bare block object. Each element is appended
     * through addBlocks, so a repeated "blocks" key extends the list.
     */
    private void readBlocks(JsonReader reader, ApiDashboardResponseValue.Builder result) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          result.addBlocks(blockAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.addBlocks(blockAdapter.read(reader));
      }
    }

    private void readName(JsonReader reader, ApiDashboardResponseValue.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setName(reader.nextString());
      }
    }

    private void readSlug(JsonReader reader, ApiDashboardResponseValue.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setSlug(reader.nextString());
      }
    }

    private void readVersion(JsonReader reader, ApiDashboardResponseValue.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setVersion(reader.nextString());
      }
    }

    private final TypeAdapter<ProgramDetails> blockAdapter;

    ApiDashboardResponseTypeAdapter(Gson gson) {
      this.blockAdapter = gson.getAdapter(ProgramDetails.class);
    }

    /**
     * A top-level JSON null yields null. Anything else must be an object, or beginObject throws.
     */
    private ApiDashboardResponse readDashboard(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiDashboardResponseValue.Builder result = ApiDashboardResponseValue.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    private void writeDashboard(JsonWriter writer, ApiDashboardResponse value) throws IOException {
      writer.beginObject();
      String vNameValue = value.name();
      if (vNameValue != null) {
        writer.name("name");
        writer.value(vNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("name");
        writer.nullValue();
      }
      String vSlugValue = value.getSlug();
      if (vSlugValue != null) {
        writer.name("slug");
        writer.value(vSlugValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("slug");
        writer.nullValue();
      }
      String versionValue = value.getVersion();
      if (versionValue != null) {
        writer.name("version");
        writer.value(versionValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("version");
        writer.nullValue();
      }
      // "blocks" is always written as an array, never omitted or null, so getBlocks() must return
      // a list. An empty list is written as [].
      List<ProgramDetails> blocks = value.getBlocks();
      writer.name("blocks");
      writer.beginArray();
      for (ProgramDetails blocksList : blocks) {
        blockAdapter.write(writer, blocksList);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override
    public ApiDashboardResponse read(JsonReader reader) throws IOException {
      return readDashboard(reader);
    }

    @Override
    public void write(JsonWriter writer, ApiDashboardResponse value) throws IOException {
      // A null dashboard is written as a JSON null, which readDashboard turns back into null.
      if (value == null) {
        writer.nullValue();
      } else {
        writeDashboard(writer, value);
      }
    }
  }
}
