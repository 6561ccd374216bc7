package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.brasazo.core.api.vo.PractitionerProfile;
import com.brasazo.core.api.vo.ProviderDetails;
import com.brasazo.core.api.vo.VerticalObject2;

import java.io.IOException;

/**
 * Gson type adapter factory for the value objects in this package. The nested adapter maps profile
 * fields to snake_case JSON keys by hand, so a key renamed on only the read side or only the write
 * side breaks round trips.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  /**
   * Adapter for values typed as ProviderDetails. Reading always builds a PractitionerProfile
   * through its builder, whichever of the two types was asked for.
   */
  private static class PractitionerProfileTypeAdapter extends TypeAdapter<ProviderDetails> {
    private final TypeAdapter<java.lang.Integer> yearsExperienceAdapter;
    private final TypeAdapter<java.lang.Boolean> messagingEnabledAdapter;
    private final TypeAdapter<VerticalObject2> verticalObjectAdapter;
    private final TypeAdapter<java.lang.Boolean> canPrescribeAdapter;
    private final TypeAdapter<java.lang.Double> ratingAdapter;
    private final TypeAdapter<java.lang.Boolean> isCxAdapter;
    private final TypeAdapter<java.lang.Boolean> recommendedForMemberAdapter;

    /**
     * Adapters are resolved once here and reused for every value. Each Boolean field keeps its own
     * reference, so any one of them can be swapped on its own.
     */
    PractitionerProfileTypeAdapter(Gson gson) {
      yearsExperienceAdapter = gson.getAdapter(java.lang.Integer.class);
      messagingEnabledAdapter = gson.getAdapter(java.lang.Boolean.class);
      verticalObjectAdapter = gson.getAdapter(VerticalObject2.class);
      canPrescribeAdapter = gson.getAdapter(java.lang.Boolean.class);
      ratingAdapter = gson.getAdapter(java.lang.Double.class);
      isCxAdapter = gson.getAdapter(java.lang.Boolean.class);
      recommendedForMemberAdapter = gson.getAdapter(java.lang.Boolean.class);
    }

    /**
     * String fields share this shape. JSON null is consumed and leaves the field unset, and a
     * number is accepted and stored in its string form, so "user_id": 42 becomes "42". Booleans,
     * objects and arrays make nextString throw.
     */
    private void readWorkExperience(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setWorkExperience(reader.nextString());
      }
    }

    /**
     * Boxed scalars go through Gson's adapters, so their parsing rules apply. The null check runs
     * first so that a JSON null leaves the builder field unset instead of passing null to the
     * setter.
     */
    private void readYearsExperience(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setYearsExperience(yearsExperienceAdapter.read(reader));
      }
    }

    /**
     * A top-level JSON null yields null instead of an empty profile. Any other token must be an
     * object, or beginObject throws IllegalStateException.
     */
    private ProviderDetails readProfile(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      PractitionerProfile.Builder builder = PractitionerProfile.builder();
      reader.beginObject();
      // Members may arrive in any order. Keys missing from the input leave the builder at whatever
      // default it has.
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Keys are always written in this fixed order, whatever order they were read in. A null field
     * is left out unless the writer was set to serialize nulls, in which case it is written as an
     * explicit null.
     */
    private void writeProfile(JsonWriter writer, ProviderDetails profile) throws IOException {
      writer.beginObject();
      java.lang.String state = profile.getState();
      if (state != null) {
        writer.name("state");
        writer.value(state);
      } else if (writer.getSerializeNulls()) {
        writer.name("state");
        writer.nullValue();
      }
      java.lang.String phoneNumber = profile.getPhoneNumber();
      if (phoneNumber != null) {
        writer.name("phone_number");
        writer.value(phoneNumber);
      } else if (writer.getSerializeNulls()) {
        writer.name("phone_number");
        writer.nullValue();
      }
      java.lang.String telNumber = profile.getTelNumber();
      if (telNumber != null) {
        writer.name("tel_number");
        writer.value(telNumber);
      } else if (writer.getSerializeNulls()) {
        writer.name("tel_number");
        writer.nullValue();
      }
      java.lang.String nextAvailability = profile.getNextAvailability();
      if (nextAvailability != null) {
        writer.name("next_availability");
        writer.value(nextAvailability);
      } else if (writer.getSerializeNulls()) {
        writer.name("next_availability");
        writer.nullValue();
      }
      // A null list and an empty list serialize differently. Null is omitted or written as null,
      // and empty is written as [], which reads back as an explicit empty list.
      java.util.List<java.lang.String> languages = profile.getLanguages();
      if (languages != null) {
        writer.name("languages");
        writer.beginArray();
        // Elements go straight to the writer, so a null element inside the list is written as a
        // JSON null. Reading that array back then throws at nextString.
        for (java.lang.String languageItem : languages) {
          writer.value(languageItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("languages");
        writer.nullValue();
      }
      java.util.List<java.lang.String> specialties = profile.getSpecialties();
      if (specialties != null) {
        writer.name("specialties");
        writer.beginArray();
        for (java.lang.String specialtyItem : specialties) {
          writer.value(specialtyItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("specialties");
        writer.nullValue();
      }
      java.lang.String videoId = profile.getVideoId();
      if (videoId != null) {
        writer.name("video_id");
        writer.value(videoId);
      } else if (writer.getSerializeNulls()) {
        writer.name("video_id");
        writer.nullValue();
      }
      java.lang.Integer yearsExperience = profile.getYearsExperience();
      if (yearsExperience != null) {
        writer.name("years_experience");
        yearsExperienceAdapter.write(writer, yearsExperience);
      } else if (writer.getSerializeNulls()) {
        writer.name("years_experience");
        writer.nullValue();
      }
      java.lang.Boolean messagingEnabled = profile.getMessagingEnabled();
      if (messagingEnabled != null) {
        writer.name("messaging_enabled");
        messagingEnabledAdapter.write(writer, messagingEnabled);
      } else if (writer.getSerializeNulls()) {
        writer.name("messaging_enabled");
        writer.nullValue();
      }
      java.util.List<java.lang.String> certifications = profile.getCertifications();
      if (certifications != null) {
        writer.name("certifications");
        writer.beginArray();
        for (java.lang.String certificationsItem : certifications) {
          writer.value(certificationsItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("certifications");
        writer.nullValue();
      }
      java.lang.String referenceQuote = profile.getReferenceQuote();
      if (referenceQuote != null) {
        writer.name("reference_quote");
        writer.value(referenceQuote);
      } else if (writer.getSerializeNulls()) {
        writer.name("reference_quote");
        writer.nullValue();
      }
      java.util.List<VerticalObject2> verticalObjects = profile.getVerticalObjects();
      if (verticalObjects != null) {
        writer.name("vertical_objects");
        writer.beginArray();
        for (VerticalObject2 verticalObjectsItem : verticalObjects) {
          // Each element goes through Gson's adapter for VerticalObject2, so that type's own
          // serialization rules apply inside the array.
          verticalObjectAdapter.write(writer, verticalObjectsItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("vertical_objects");
        writer.nullValue();
      }
      java.lang.String cancellationPolicy = profile.getCancellationPolicy();
      if (cancellationPolicy != null) {
        writer.name("cancellation_policy");
        writer.value(cancellationPolicy);
      } else if (writer.getSerializeNulls()) {
        writer.name("cancellation_policy");
        writer.nullValue();
      }
      java.util.List<java.lang.String> certifiedStates = profile.getCertifiedStates();
      if (certifiedStates != null) {
        writer.name("certified_states");
        writer.beginArray();
        for (java.lang.String certifiedStatesItem : certifiedStates) {
          writer.value(certifiedStatesItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("certified_states");
        writer.nullValue();
      }
      java.util.List<java.lang.String> verticals = profile.getVerticals();
      if (verticals != null) {
        writer.name("verticals");
        writer.beginArray();
        for (java.lang.String verticalsItem : verticals) {
          writer.value(verticalsItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("verticals");
        writer.nullValue();
      }
      java.lang.String education = profile.getEducation();
      if (education != null) {
        writer.name("education");
        writer.value(education);
      } else if (writer.getSerializeNulls()) {
        writer.name("education");
        writer.nullValue();
      }
      java.lang.Boolean canPrescribe = profile.getCanPrescribe();
      if (canPrescribe != null) {
        writer.name("can_prescribe");
        canPrescribeAdapter.write(writer, canPrescribe);
      } else if (writer.getSerializeNulls()) {
        writer.name("can_prescribe");
        writer.nullValue();
      }
      java.lang.String workExperience = profile.getWorkExperience();
      if (workExperience != null) {
        writer.name("work_experience");
        writer.value(workExperience);
      } else if (writer.getSerializeNulls()) {
        writer.name("work_experience");
        writer.nullValue();
      }
      // The rating goes through Gson's Double adapter. That adapter rejects NaN and infinities
      // unless the Gson instance allows special floating-point values.
      java.lang.Double rating = profile.getRating();
      if (rating != null) {
        writer.name("rating");
        ratingAdapter.write(writer, rating);
      } else if (writer.getSerializeNulls()) {
        writer.name("rating");
        writer.nullValue();
      }
      java.lang.String userId = profile.getUserId();
      if (userId != null) {
        writer.name("user_id");
        writer.value(userId);
      } else if (writer.getSerializeNulls()) {
        writer.name("user_id");
        writer.nullValue();
      }
      java.util.List<java.lang.String> categories = profile.getCategories();
      if (categories != null) {
        writer.name("categories");
        writer.beginArray();
        for (java.lang.String categoriesItem : categories) {
          writer.value(categoriesItem);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("categories");
        writer.nullValue();
      }
      java.lang.String awards = profile.getAwards();
      if (awards != null) {
        writer.name("awards");
        writer.value(awards);
      } else if (writer.getSerializeNulls()) {
        writer.name("awards");
        writer.nullValue();
      }
      java.lang.String careTeamType = profile.getCareTeamType();
      if (careTeamType != null) {
        writer.name("care_team_type");
        writer.value(careTeamType);
      } else if (writer.getSerializeNulls()) {
        writer.name("care_team_type");
        writer.nullValue();
      }
      java.lang.Boolean isCx = profile.getIsCx();
      if (isCx != null) {
        writer.name("is_cx");
        isCxAdapter.write(writer, isCx);
      } else if (writer.getSerializeNulls()) {
        writer.name("is_cx");
        writer.nullValue();
      }
      java.lang.Boolean recommendedForMember = profile.getRecommendedForMember();
      if (recommendedForMember != null) {
        writer.name("recommended_for_member");
        recommendedForMemberAdapter.write(writer, recommendedForMember);
      } else if (writer.getSerializeNulls()) {
        writer.name("recommended_for_member");
        writer.nullValue();
      }
      writer.endObject();
    }

    /**
     * Only the raw class is compared, so the adapter serves both the interface type and the
     * concrete profile type. Subclasses of either are not matched.
     */
    static boolean isSupportedType(TypeToken<?> typeToken) {
      Class<?> rawType = typeToken.getRawType();
      if (!ProviderDetails.class.equals(rawType) && !PractitionerProfile.class.equals(rawType)) return false;
      return true;
    }

    /**
     * Consumes one member name and its value. The name is matched against the known keys. A
     * recognised key hands its value to a per-field reader, and anything else is skipped, so
     * unknown keys never fail the parse. A repeated key calls the builder again, and the builder
     * decides how the two values combine.
     */
    private void readField(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      java.lang.String _name = reader.nextName();
      // This dispatches on the first character only to narrow the candidates. Each case still
      // compares the full name, so a name such as "status" lands in case 's', matches nothing and
      // falls through to skipValue. A new key needs a full-name check under the case for its first
      // letter.
      switch (_name.charAt(0)) {
        case 's': {
          if ("state".equals(_name)) {
            readState(reader, builder);
            return;
          }
          if ("specialties".equals(_name)) {
            readSpecialties(reader, builder);
            return;
          }
          break;
        }
        case 'p': {
          if ("phone_number".equals(_name)) {
            readPhoneNumber(reader, builder);
            return;
          }
          break;
        }
        case 't': {
          if ("tel_number".equals(_name)) {
            readTelNumber(reader, builder);
            return;
          }
          break;
        }
        case 'n': {
          if ("next_availability".equals(_name)) {
            readNextAvailability(reader, builder);
            return;
          }
          break;
        }
        case 'l': {
          if ("languages".equals(_name)) {
            readLanguages(reader, builder);
            return;
          }
          break;
        }
        case 'v': {
          if ("video_id".equals(_name)) {
            readVideoId(reader, builder);
            return;
          }
          if ("vertical_objects".equals(_name)) {
            readVerticalObjects(reader, builder);
            return;
          }
          if ("verticals".equals(_name)) {
            readVerticals(reader, builder);
            return;
          }
          break;
        }
        case 'y': {
          if ("years_experience".equals(_name)) {
            readYearsExperience(reader, builder);
            return;
          }
          break;
        }
        case 'm': {
          if ("messaging_enabled".equals(_name)) {
            readMessagingEnabled(reader, builder);
            return;
          }
          break;
        }
        case 'c': {
          if ("certifications".equals(_name)) {
            readCertifications(reader, builder);
            return;
          }
          if ("cancellation_policy".equals(_name)) {
            readCancellationPolicy(reader, builder);
            return;
          }
          if ("certified_states".equals(_name)) {
            readCertifiedStates(reader, builder);
            return;
          }
          if ("can_prescribe".equals(_name)) {
            readCanPrescribe(reader, builder);
            return;
          }
          if ("categories".equals(_name)) {
            readCategories(reader, builder);
            return;
          }
          if ("care_team_type".equals(_name)) {
            readCareTeamType(reader, builder);
            return;
          }
          break;
        }
        case 'r': {
          if ("reference_quote".equals(_name)) {
            readReferenceQuote(reader, builder);
            return;
          }
          if ("rating".equals(_name)) {
            readRating(reader, builder);
            return;
          }
          if ("recommended_for_member".equals(_name)) {
            readRecommendedForMember(reader, builder);
            return;
          }
          break;
        }
        case 'e': {
          if ("education".equals(_name)) {
            readEducation(reader, builder);
            return;
          }
          break;
        }
        case 'w': {
          if ("work_experience".equals(_name)) {
            readWorkExperience(reader, builder);
            return;
          }
          break;
        }
        case 'u': {
          if ("user_id".equals(_name)) {
            readUserId(reader, builder);
            return;
          }
          break;
        }
        case 'a': {
          if ("awards".equals(_name)) {
            readAwards(reader, builder);
            return;
          }
          break;
        }
        case 'i': {
          if ("is_cx".equals(_name)) {
            readIsCx(reader, builder);
            return;
          }
          break;
        }
      }
      // This is reached for every name not matched above. The whole value is skipped, including
      // nested objects or arrays, so the reader stays positioned on the next member.
      reader.skipValue();
    }

    private void readAwards(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setAwards(reader.nextString());
      }
    }

    private void readCanPrescribe(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCanPrescribe(canPrescribeAdapter.read(reader));
      }
    }

    private void readCancellationPolicy(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCancellationPolicy(reader.nextString());
      }
    }

    private void readCareTeamType(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCareTeamType(reader.nextString());
      }
    }

    /**
     * Shared by all list fields. JSON null leaves the builder untouched. An array adds each
     * element in order. A lone non-array value is taken as a one-element list, so "categories":
     * "x" reads the same as ["x"].
     */
    private void readCategories(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            // nextString accepts JSON strings and numbers, so 5 becomes "5". A null, boolean,
            // object or nested array element throws IllegalStateException and aborts the whole
            // read.
            builder.addCategory(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addCategory(reader.nextString());
        }
        // An empty array still reaches the builder as an explicit empty list. That keeps []
        // distinct from a null or absent key, which never touches the builder at all.
        if (missing) {
          builder.addAllCategories(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readCertifications(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addCertification(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addCertification(reader.nextString());
        }
        if (missing) {
          builder.addAllCertifications(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readCertifiedStates(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addCertifiedState(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addCertifiedState(reader.nextString());
        }
        if (missing) {
          builder.addAllCertifiedStates(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readEducation(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setEducation(reader.nextString());
      }
    }

    private void readIsCx(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setIsCx(isCxAdapter.read(reader));
      }
    }

    private void readLanguages(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addLanguage(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addLanguage(reader.nextString());
        }
        if (missing) {
          builder.addAllLanguages(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readMessagingEnabled(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setMessagingEnabled(messagingEnabledAdapter.read(reader));
      }
    }

    private void readNextAvailability(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setNextAvailability(reader.nextString());
      }
    }

    private void readPhoneNumber(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setPhoneNumber(reader.nextString());
      }
    }

    private void readRating(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRating(ratingAdapter.read(reader));
      }
    }

    private void readRecommendedForMember(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRecommendedForMember(recommendedForMemberAdapter.read(reader));
      }
    }

    private void readReferenceQuote(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setReferenceQuote(reader.nextString());
      }
    }

    private void readSpecialties(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addSpecialty(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addSpecialty(reader.nextString());
        }
        if (missing) {
          builder.addAllSpecialties(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readState(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setState(reader.nextString());
      }
    }

    private void readTelNumber(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setTelNumber(reader.nextString());
      }
    }

    private void readUserId(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setUserId(reader.nextString());
      }
    }

    /**
     * Same null, array and single-value rules as the string lists, but each element is read by
     * Gson's VerticalObject2 adapter. A bare object is therefore taken as a one-element list.
     */
    private void readVerticalObjects(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addVerticalObject(verticalObjectAdapter.read(reader));
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addVerticalObject(verticalObjectAdapter.read(reader));
        }
        if (missing) {
          builder.addAllVerticalObjects(java.util.Collections.<VerticalObject2>emptyList());
        }
      }
    }

    private void readVerticals(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addVertical(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addVertical(reader.nextString());
        }
        if (missing) {
          builder.addAllVerticals(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    private void readVideoId(JsonReader reader, PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setVideoId(reader.nextString());
      }
    }

    /**
     * A null profile is written as a JSON null. Without this, writeProfile would start an object
     * and then fail on the first getter.
     */
    @Override
    public void write(JsonWriter writer, ProviderDetails profile) throws IOException {
      if (profile == null) {
        writer.nullValue();
        return;
      }
      writeProfile(writer, profile);
    }

    /**
     * Null handling happens inside readProfile, so this adapter does not need Gson's nullSafe
     * wrapper.
     */
    @Override
    public ProviderDetails read(JsonReader reader) throws IOException {
      return readProfile(reader);
    }
  }
}
