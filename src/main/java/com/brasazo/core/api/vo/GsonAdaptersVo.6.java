package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Holds Gson adapters for pairs of types: an API-facing type and its concrete response class. Each
 * adapter reads JSON into the concrete class's builder and writes through the API-facing type's
 * getters. Both directions use the same snake_case keys.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  private static class ChannelPostTypeAdapter extends TypeAdapter<UserIds> {
    private final TypeAdapter<Long> userIdAdapter;

    ChannelPostTypeAdapter(Gson gson) {
      userIdAdapter = gson.getAdapter(Long.class);
    }

    /**
     * Matches both the UserIds type and the concrete ChannelPost class, so Gson uses this adapter
     * for either raw type. Reading always produces a ChannelPost built from its builder.
     */
    static boolean accepts(TypeToken<?> type) {
      return UserIds.class == type.getRawType() || ChannelPost.class == type.getRawType();
    }

    private void readField(JsonReader reader, ChannelPost.ChannelPostBuilder builder) throws IOException {
      String fieldName = reader.nextName();
      // Switching on the first character narrows the candidates before the exact string compare.
      // Any name that matches no case falls through to skipValue, so unknown keys are ignored and
      // do not fail the read.
      switch (fieldName.charAt(0)) {
        case 'u': {
          if ("user_ids".equals(fieldName)) {
            readUserIds(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    /**
     * A JSON null is consumed and yields null. This mirrors write(), which emits null for a null
     * value.
     */
    private UserIds readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ChannelPost.ChannelPostBuilder builder = ChannelPost.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Accepts either an array of ids or one bare id. A JSON null adds nothing, and so does an
     * empty array.
     */
    private void readUserIds(JsonReader reader, ChannelPost.ChannelPostBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addUserId(reader.nextLong());
        }
        reader.endArray();
      } else {
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          builder.addUserId(reader.nextLong());
        }
      }
    }

    /**
     * Always writes user_ids as an array, even with zero ids. readUserIds reads that array back
     * into the same ids.
     */
    private void writeUserIds(JsonWriter writer, UserIds value) throws IOException {
      writer.beginObject();
      List<Long> userIds = value.getUserIds();
      writer.name("user_ids");
      writer.beginArray();
      for (Long userId : userIds) {
        userIdAdapter.write(writer, userId);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override public UserIds read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    /**
     * A null value is written as JSON null, which read() turns back into null.
     */
    @Override public void write(JsonWriter writer, UserIds value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeUserIds(writer, value);
    }
  }

  private static class WalletRespTypeAdapter extends TypeAdapter<UserResponse.Benefits> {
    private final TypeAdapter<UserResponse.BenefitSetting> eligibleAdapter;
    private final TypeAdapter<UserResponse.Wallet> enrolledAdapter;

    WalletRespTypeAdapter(Gson gson) {
      eligibleAdapter = gson.getAdapter(UserResponse.BenefitSetting.class);
      enrolledAdapter = gson.getAdapter(UserResponse.Wallet.class);
    }

    /**
     * Matches both the Benefits type and ApiUserResponse.Wallet. Reading always builds an
     * ApiUserResponse.Wallet.
     */
    static boolean accepts(TypeToken<?> type) {
      return UserResponse.Benefits.class == type.getRawType() || ApiUserResponse.Wallet.class == type.getRawType();
    }

    private void readField(JsonReader reader, ApiUserResponse.Wallet.Builder builder) throws IOException {
      String fieldName = reader.nextName();
      // Both known keys start with 'e', so one case holds both exact-name checks.
      switch (fieldName.charAt(0)) {
        case 'e': {
          if ("eligible".equals(fieldName)) {
            readEligible(reader, builder);
            return;
          }
          if ("enrolled".equals(fieldName)) {
            readEnrolled(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private UserResponse.Benefits readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.Wallet.Builder builder = ApiUserResponse.Wallet.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * eligible may arrive as an array or as one bare object, and null adds nothing. Each element
     * is decoded by Gson's adapter for BenefitSetting.
     */
    private void readEligible(JsonReader reader, ApiUserResponse.Wallet.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addEligible(eligibleAdapter.read(reader));
        }
        reader.endArray();
      } else {
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          builder.addEligible(eligibleAdapter.read(reader));
        }
      }
    }

    /**
     * Same rules as readEligible, applied to enrolled with the adapter for Wallet.
     */
    private void readEnrolled(JsonReader reader, ApiUserResponse.Wallet.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addEnrolled(enrolledAdapter.read(reader));
        }
        reader.endArray();
      } else {
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          builder.addEnrolled(enrolledAdapter.read(reader));
        }
      }
    }

    /**
     * Writes both lists as arrays, empty ones included. The eligible key takes its values from
     * getBenefitSettings() and enrolled from getWallets().
     */
    private void writeObject(JsonWriter writer, UserResponse.Benefits value) throws IOException {
      writer.beginObject();
      List<UserResponse.BenefitSetting> benefitSettings = value.getBenefitSettings();
      writer.name("eligible");
      writer.beginArray();
      for (UserResponse.BenefitSetting benefitSetting : benefitSettings) {
        eligibleAdapter.write(writer, benefitSetting);
      }
      writer.endArray();
      List<UserResponse.Wallet> wallets = value.getWallets();
      writer.name("enrolled");
      writer.beginArray();
      for (UserResponse.Wallet wallet : wallets) {
        enrolledAdapter.write(writer, wallet);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override public UserResponse.Benefits read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, UserResponse.Benefits value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  private static class MetaRespTypeAdapter extends TypeAdapter<Message.MessageReceipt> {
    /**
     * One adapter field per flag, both obtained for Boolean.
     */
    private final TypeAdapter<Boolean> isAcknowledgedAdapter;
    private final TypeAdapter<Boolean> isReadAdapter;

    MetaRespTypeAdapter(Gson gson) {
      isAcknowledgedAdapter = gson.getAdapter(Boolean.class);
      isReadAdapter = gson.getAdapter(Boolean.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both MessageReceipt and MessageResp.MetaResp. Reading always builds a MetaResp.
      return Message.MessageReceipt.class == type.getRawType() || MessageResp.MetaResp.class == type.getRawType();
    }

    private void readField(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        // Two known keys share the 'i' case and are told apart by exact name.
        case 'i': {
          if ("is_acknowledged".equals(fieldName)) {
            readIsAcknowledged(reader, builder);
            return;
          }
          if ("is_read".equals(fieldName)) {
            readIsRead(reader, builder);
            return;
          }
          break;
        }
        case 'u': {
          if ("user_id".equals(fieldName)) {
            readUserId(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private Message.MessageReceipt readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      MessageResp.MetaResp.MetaRespBuilder builder = MessageResp.MetaResp.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * A JSON null leaves the flag unset on the builder; it does not set it to false.
     */
    private void readIsAcknowledged(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setAcknowledged(isAcknowledgedAdapter.read(reader));
      }
    }

    private void readIsRead(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRead(isReadAdapter.read(reader));
      }
    }

    /**
     * No null branch here: a JSON null for user_id makes nextLong throw, so the key must hold a
     * number when present.
     */
    private void readUserId(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      builder.setUserId(reader.nextLong());
    }

    /**
     * The two flags are omitted when null unless the writer serializes nulls. user_id is always
     * written.
     */
    private void writeObject(JsonWriter writer, Message.MessageReceipt value) throws IOException {
      writer.beginObject();
      Boolean isAcknowledged = value.isAcknowledged();
      if (isAcknowledged != null) {
        writer.name("is_acknowledged");
        isAcknowledgedAdapter.write(writer, isAcknowledged);
      } else if (writer.getSerializeNulls()) {
        writer.name("is_acknowledged");
        writer.nullValue();
      }
      Boolean isRead = value.isRead();
      if (isRead != null) {
        writer.name("is_read");
        isReadAdapter.write(writer, isRead);
      } else if (writer.getSerializeNulls()) {
        writer.name("is_read");
        writer.nullValue();
      }
      writer.name("user_id");
      writer.value(value.getUserId());
      writer.endObject();
    }

    @Override public Message.MessageReceipt read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, Message.MessageReceipt value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  private static class VerticalObjectTypeAdapter extends TypeAdapter<UserResponse.VerticalObject2> {

    VerticalObjectTypeAdapter(Gson gson) {
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both UserResponse.VerticalObject2 and ApiUserResponse.VerticalObject2. Reading
      // always builds the Api one.
      return UserResponse.VerticalObject2.class == type.getRawType() || ApiUserResponse.VerticalObject2.class == type.getRawType();
    }

    private void readField(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'i': {
          if ("id".equals(fieldName)) {
            readId(reader, builder);
            return;
          }
          break;
        }
        case 'n': {
          if ("name".equals(fieldName)) {
            readName(reader, builder);
            return;
          }
          break;
        }
        case 'p': {
          if ("pluralized_display_name".equals(fieldName)) {
            readPluralizedDisplayName(reader, builder);
            return;
          }
          break;
        }
        case 'd': {
          if ("description".equals(fieldName)) {
            readDescription(reader, builder);
            return;
          }
          break;
        }
        case 'f': {
          if ("filter_by_state".equals(fieldName)) {
            readFilterByState(reader, builder);
            return;
          }
          break;
        }
        case 'c': {
          if ("can_prescribe".equals(fieldName)) {
            readCanPrescribe(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private UserResponse.VerticalObject2 readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.VerticalObject2.Builder builder = ApiUserResponse.VerticalObject2.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * id, name, filter_by_state and can_prescribe are read without a null branch, so a JSON null
     * for any of them throws. Only pluralized_display_name and description may be null.
     */
    private void readId(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      builder.setId(reader.nextLong());
    }

    private void readName(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      builder.setName(reader.nextString());
    }

    /**
     * A JSON null leaves the pluralized name unset on the builder.
     */
    private void readPluralizedDisplayName(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setPluralizedName(reader.nextString());
      }
    }

    private void readDescription(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setDescription(reader.nextString());
      }
    }

    private void readFilterByState(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      builder.setFilterByState(reader.nextBoolean());
    }

    private void readCanPrescribe(JsonReader reader, ApiUserResponse.VerticalObject2.Builder builder) throws IOException {
      builder.setCanPrescribe(reader.nextBoolean());
    }

    /**
     * Key order here differs from readField's case order. Reading matches keys by name, so order
     * does not matter.
     */
    private void writeObject(JsonWriter writer, UserResponse.VerticalObject2 value) throws IOException {
      writer.beginObject();
      writer.name("id");
      writer.value(value.getId());
      writer.name("name");
      writer.value(value.name());
      String pluralizedName = value.getPluralizedDisplayName();
      if (pluralizedName != null) {
        writer.name("pluralized_display_name");
        writer.value(pluralizedName);
      } else if (writer.getSerializeNulls()) {
        writer.name("pluralized_display_name");
        writer.nullValue();
      }
      // The description key is filled from getDisplayName(). It is omitted when null unless the
      // writer serializes nulls.
      String description = value.getDisplayName();
      if (description != null) {
        writer.name("description");
        writer.value(description);
      } else if (writer.getSerializeNulls()) {
        writer.name("description");
        writer.nullValue();
      }
      // Both booleans are always written, with no null check.
      writer.name("filter_by_state");
      writer.value(value.getFilterByState());
      writer.name("can_prescribe");
      writer.value(value.getCanPrescribe());
      writer.endObject();
    }

    @Override public UserResponse.VerticalObject2 read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, UserResponse.VerticalObject2 value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  private static class AvailableProgramTransitionsRespTypeAdapter extends TypeAdapter<ProgramTransitions> {
    private final TypeAdapter<ProgramTransition> transitionAdapter;

    AvailableProgramTransitionsRespTypeAdapter(Gson gson) {
      transitionAdapter = gson.getAdapter(ProgramTransition.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both ProgramTransitions and AvailableProgramTransitionsResp. Reading always builds
      // the latter.
      return ProgramTransitions.class == type.getRawType() || AvailableProgramTransitionsResp.class == type.getRawType();
    }

    private void readField(JsonReader reader, AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 't': {
          if ("transitions".equals(fieldName)) {
            readTransitions(reader, builder);
            return;
          }
          break;
        }
        case 'm': {
          if ("my_program_display_name".equals(fieldName)) {
            readMyProgramDisplayName(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private ProgramTransitions readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder = AvailableProgramTransitionsResp.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * A JSON null leaves transitions unset on the builder. An array adds each element, and a bare
     * object adds one element.
     */
    private void readTransitions(JsonReader reader, AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder) throws IOException {
      boolean isEmpty = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            builder.addTransition(transitionAdapter.read(reader));
            isEmpty = false;
          }
          reader.endArray();
        } else {
          if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
          } else {
            builder.addTransition(transitionAdapter.read(reader));
            isEmpty = false;
          }
        }
        // An empty array still yields an empty list rather than an unset one
        if (isEmpty) {
          builder.addAllTransitions(Collections.<ProgramTransition>emptyList());
        }
      }
    }

    /**
     * The JSON key is my_program_display_name, but it is stored through setDisplayName. Null
     * leaves it unset.
     */
    private void readMyProgramDisplayName(JsonReader reader, AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setDisplayName(reader.nextString());
      }
    }

    /**
     * Both keys are omitted when null unless the writer serializes nulls. An empty list still
     * writes an empty array, which readTransitions reads back as an empty list.
     */
    private void writeObject(JsonWriter writer, ProgramTransitions value) throws IOException {
      writer.beginObject();
      String displayName = value.getDisplayName();
      if (displayName != null) {
        writer.name("my_program_display_name");
        writer.value(displayName);
      } else if (writer.getSerializeNulls()) {
        writer.name("my_program_display_name");
        writer.nullValue();
      }
      List<ProgramTransition> transitions = value.getTransitions();
      if (transitions != null) {
        writer.name("transitions");
        writer.beginArray();
        for (ProgramTransition transition : transitions) {
          transitionAdapter.write(writer, transition);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("transitions");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override public ProgramTransitions read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, ProgramTransitions value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  private static class ImageSpecRespTypeAdapter extends TypeAdapter<Labeled> {

    ImageSpecRespTypeAdapter(Gson gson) {
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both Labeled and ImageSpecResp. Reading always builds an ImageSpecResp.
      return Labeled.class == type.getRawType() || ImageSpecResp.class == type.getRawType();
    }

    private void readField(JsonReader reader, ImageSpecResp.Builder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'a': {
          if ("alt".equals(fieldName)) {
            readAlt(reader, builder);
            return;
          }
          break;
        }
        case 'u': {
          if ("url".equals(fieldName)) {
            readUrl(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private Labeled readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ImageSpecResp.Builder builder = ImageSpecResp.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * alt and url both tolerate a JSON null, which leaves the field unset.
     */
    private void readAlt(JsonReader reader, ImageSpecResp.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setAlt(reader.nextString());
      }
    }

    private void readUrl(JsonReader reader, ImageSpecResp.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setUrl(reader.nextString());
      }
    }

    /**
     * url is written from getSubtitle() and alt from getTitle(). Both are optional and omitted
     * when null unless the writer serializes nulls.
     */
    private void writeObject(JsonWriter writer, Labeled value) throws IOException {
      writer.beginObject();
      String url = value.getSubtitle();
      if (url != null) {
        writer.name("url");
        writer.value(url);
      } else if (writer.getSerializeNulls()) {
        writer.name("url");
        writer.nullValue();
      }
      String alt = value.getTitle();
      if (alt != null) {
        writer.name("alt");
        writer.value(alt);
      } else if (writer.getSerializeNulls()) {
        writer.name("alt");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override public Labeled read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, Labeled value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  private static class ContentTypeRespTypeAdapter extends TypeAdapter<ContentType> {

    ContentTypeRespTypeAdapter(Gson gson) {
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both ContentType and ContentTypeResp. Reading always builds a ContentTypeResp.
      return ContentType.class == type.getRawType() || ContentTypeResp.class == type.getRawType();
    }

    private void readField(JsonReader reader, ContentTypeResp.ContentTypeRespBuilder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'n': {
          if ("name".equals(fieldName)) {
            readName(reader, builder);
            return;
          }
          break;
        }
        case 'd': {
          if ("display_name".equals(fieldName)) {
            readDisplayName(reader, builder);
            return;
          }
          break;
        }
      }
      reader.skipValue();
    }

    private ContentType readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ContentTypeResp.ContentTypeRespBuilder builder = ContentTypeResp.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * name and display_name are read with nextString and no null branch, so a JSON null for either
     * throws.
     */
    private void readName(JsonReader reader, ContentTypeResp.ContentTypeRespBuilder builder) throws IOException {
      builder.setName(reader.nextString());
    }

    private void readDisplayName(JsonReader reader, ContentTypeResp.ContentTypeRespBuilder builder) throws IOException {
      builder.setDisplayName(reader.nextString());
    }

    /**
     * Both keys are written unconditionally, with name taken from name() and display_name from
     * getDisplayName().
     */
    private void writeObject(JsonWriter writer, ContentType value) throws IOException {
      writer.beginObject();
      writer.name("name");
      writer.value(value.name());
      writer.name("display_name");
      writer.value(value.getDisplayName());
      writer.endObject();
    }

    @Override public ContentType read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, ContentType value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }
}
