/*
 * Converts the API's value objects to and from JSON for Gson. create tests the requested raw type
 * against each nested adapter's accepts check in a fixed order and returns a new instance of the
 * first match, or null so Gson asks its other factories. Each nested adapter pairs an interface
 * with its concrete value class: reading streams an object's keys into that class's builder, and
 * writing pulls the interface's getters into a JSON object. Nested values such as authors, images,
 * actions and dates go through adapters that each constructor fetches from the same Gson, so the
 * factory's registration decides which adapters those lookups find. Unknown keys are skipped, a
 * JSON null reads as null, a null value writes JSON null, and most optional fields are written
 * only when present or when the writer serializes nulls.
 */
package com.brasazo.core.api.vo;

import com.brasazo.joint.api.types.FlexibleULong;
import com.brasazo.joint.model.ids.AssetId;
import com.brasazo.joint.model.types.Money;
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
import java.util.Map;

import org.threeten.bp.ZonedDateTime;

// A Gson factory that hands out a type adapter for each API value object.
public final class GsonAdaptersVo implements TypeAdapterFactory {

  /**
   * Returns an adapter for the first nested class whose accepts check matches the token's raw
   * type, trying them in the order written. A null result tells Gson that this factory does not
   * handle the type, so Gson moves on to its next factory. A new adapter is built on every call,
   * and its constructor may call gson.getAdapter for nested types, which can call back into this
   * factory for those types.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    // The conditional chain yields adapters with different type parameters, so the result is cast
    // to TypeAdapter<T>. The compiler cannot check this cast, so each accepts check is what ties
    // an adapter to a requested type. Example: a token for ImageResp fails every test above
    // ImageRespTypeAdapter, matches there, and an ImageRespTypeAdapter comes back.
    @SuppressWarnings("unchecked")
    TypeAdapter<T> adapter = (TypeAdapter<T>) (CardRespTypeAdapter.accepts(typeToken)
        ? new CardRespTypeAdapter(gson)
        : MessageCreditBalanceRespTypeAdapter.accepts(typeToken)
            ? new MessageCreditBalanceRespTypeAdapter(gson)
            : WalletEnrollmentRespTypeAdapter.accepts(typeToken)
                ? new WalletEnrollmentRespTypeAdapter(gson)
                : ProfilesTypeAdapter.accepts(typeToken)
                    ? new ProfilesTypeAdapter(gson)
                    : WalletResourceRespTypeAdapter.accepts(typeToken)
                        ? new WalletResourceRespTypeAdapter(gson)
                        : CreateAssetBodyTypeAdapter.accepts(typeToken)
                            ? new CreateAssetBodyTypeAdapter(gson)
                            : ImageUploadResponseTypeAdapter.accepts(typeToken)
                                ? new ImageUploadResponseTypeAdapter(gson)
                                : CreateAssetDataTypeAdapter.accepts(typeToken)
                                    ? new CreateAssetDataTypeAdapter(gson)
                                    : ActionRespTypeAdapter.accepts(typeToken)
                                        ? new ActionRespTypeAdapter(gson)
                                        : PractitionerProfileTypeAdapter.accepts(typeToken)
                                            ? new PractitionerProfileTypeAdapter(gson)
                                            : AuthorTypeAdapter.accepts(typeToken)
                                                ? new AuthorTypeAdapter(gson)
                                                : BlockRespTypeAdapter.accepts(typeToken)
                                                    ? new BlockRespTypeAdapter(gson)
                                                    : CurriculumRespTypeAdapter.accepts(typeToken)
                                                        ? new CurriculumRespTypeAdapter(gson)
                                                        : AddressTypeAdapter.accepts(typeToken)
                                                            ? new AddressTypeAdapter(gson)
                                                            : ChannelListResponseTypeAdapter.accepts(typeToken)
                                                                ? new ChannelListResponseTypeAdapter(gson)
                                                                : ProductTypeAdapter.accepts(typeToken)
                                                                    ? new ProductTypeAdapter(gson)
                                                                    : AttachmentRespTypeAdapter.accepts(typeToken)
                                                                        ? new AttachmentRespTypeAdapter(gson)
                                                                        : MessagesInChannelTypeAdapter.accepts(typeToken)
                                                                            ? new MessagesInChannelTypeAdapter(gson)
                                                                            : OrganizationTypeAdapter.accepts(typeToken)
                                                                                ? new OrganizationTypeAdapter(gson)
                                                                                : AssetStateDataTypeAdapter.accepts(typeToken)
                                                                                    ? new AssetStateDataTypeAdapter(gson)
                                                                                    : ApiKeyResponseTypeAdapter.accepts(typeToken)
                                                                                        ? new ApiKeyResponseTypeAdapter(gson)
                                                                                        : AssetStateRespTypeAdapter.accepts(typeToken)
                                                                                            ? new AssetStateRespTypeAdapter(gson)
                                                                                            : ImageRespTypeAdapter.accepts(typeToken)
                                                                                                ? new ImageRespTypeAdapter(gson)
                                                                                                : ImageSpecRespTypeAdapter.accepts(typeToken)
                                                                                                    ? new ImageSpecRespTypeAdapter(gson)
                                                                                                    : ChannelPostTypeAdapter.accepts(typeToken)
                                                                                                        ? new ChannelPostTypeAdapter(gson)
                                                                                                        : AvailableProgramTransitionsRespTypeAdapter.accepts(typeToken)
                                                                                                            ? new AvailableProgramTransitionsRespTypeAdapter(gson)
                                                                                                            : VerticalObjectTypeAdapter.accepts(typeToken)
                                                                                                                ? new VerticalObjectTypeAdapter(gson)
                                                                                                                : MetaRespTypeAdapter.accepts(typeToken)
                                                                                                                    ? new MetaRespTypeAdapter(gson)
                                                                                                                    : WalletRespTypeAdapter.accepts(typeToken)
                                                                                                                        ? new WalletRespTypeAdapter(gson)
                                                                                                                        : ContentTypeRespTypeAdapter.accepts(typeToken)
                                                                                                                            ? new ContentTypeRespTypeAdapter(gson)
                                                                                                                            : MemberProfileTypeAdapter.accepts(typeToken)
                                                                                                                                ? new MemberProfileTypeAdapter(gson)
                                                                                                                                : ProgramTransitionRespTypeAdapter.accepts(typeToken)
                                                                                                                                    ? new ProgramTransitionRespTypeAdapter(gson)
                                                                                                                                    : CallToActionRespTypeAdapter.accepts(typeToken)
                                                                                                                                        ? new CallToActionRespTypeAdapter(gson)
                                                                                                                                        : MessagePostBodyTypeAdapter.accepts(typeToken)
                                                                                                                                            ? new MessagePostBodyTypeAdapter(gson)
                                                                                                                                            : ApiKeyRequestTypeAdapter.accepts(typeToken)
                                                                                                                                                ? new ApiKeyRequestTypeAdapter(gson)
                                                                                                                                                : CategoryTypeAdapter.accepts(typeToken)
                                                                                                                                                    ? new CategoryTypeAdapter(gson)
                                                                                                                                                    : ReplayCountsTypeAdapter.accepts(typeToken)
                                                                                                                                                        ? new ReplayCountsTypeAdapter(gson)
                                                                                                                                                        : ApiDashboardResponseTypeAdapter.accepts(typeToken)
                                                                                                                                                            ? new ApiDashboardResponseTypeAdapter(gson)
                                                                                                                                                            : WalletEligibleRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                ? new WalletEligibleRespTypeAdapter(gson)
                                                                                                                                                                : CreateAssetRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                    ? new CreateAssetRespTypeAdapter(gson)
                                                                                                                                                                    : ApiUserResponseTypeAdapter.accepts(typeToken)
                                                                                                                                                                        ? new ApiUserResponseTypeAdapter(gson)
                                                                                                                                                                        : PaginationInfoTypeAdapter.accepts(typeToken)
                                                                                                                                                                            ? new PaginationInfoTypeAdapter(gson)
                                                                                                                                                                            : ChannelRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                ? new ChannelRespTypeAdapter(gson)
                                                                                                                                                                                : PostResponseTypeAdapter.accepts(typeToken)
                                                                                                                                                                                    ? new PostResponseTypeAdapter(gson)
                                                                                                                                                                                    : CurriculumStepRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                        ? new CurriculumStepRespTypeAdapter(gson)
                                                                                                                                                                                        : CurriculumUpdateBodyTypeAdapter.accepts(typeToken)
                                                                                                                                                                                            ? new CurriculumUpdateBodyTypeAdapter(gson)
                                                                                                                                                                                            : ParticipantInfoRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                ? new ParticipantInfoRespTypeAdapter(gson)
                                                                                                                                                                                                : MessageProductsRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                    ? new MessageProductsRespTypeAdapter(gson)
                                                                                                                                                                                                    : CurriculumWelcomeModalRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                        ? new CurriculumWelcomeModalRespTypeAdapter(gson)
                                                                                                                                                                                                        : PharmacyInfoResponseTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                            ? new PharmacyInfoResponseTypeAdapter(gson)
                                                                                                                                                                                                            : ApiErrorTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                                ? new ApiErrorTypeAdapter(gson)
                                                                                                                                                                                                                : MessageRespTypeAdapter.accepts(typeToken)
                                                                                                                                                                                                                    ? new MessageRespTypeAdapter(gson)
                                                                                                                                                                                                                    : null);

    // A null here is the normal answer for any type not in the chain. Gson then tries the
    // factories registered after this one and its own built-in adapters.
    return adapter;
  }

  /**
   * Names the value types this factory covers, in the same order as the chain in create. When an
   * adapter is added to or removed from create, this list has to be edited by hand to stay in step
   * with it.
   */
  @Override
  public String toString() {
    return "GsonAdaptersVo("
        + "CardResp"
        + ", " + "MessageCreditBalanceResp"
        + ", " + "WalletEnrollmentResp"
        + ", " + "Profiles"
        + ", " + "WalletResourceResp"
        + ", " + "CreateAssetBody"
        + ", " + "ImageUploadResponse"
        + ", " + "CreateAssetData"
        + ", " + "ActionResp"
        + ", " + "PractitionerProfile"
        + ", " + "Author"
        + ", " + "BlockResp"
        + ", " + "CurriculumResp"
        + ", " + "Address"
        + ", " + "ChannelListResponse"
        + ", " + "Product"
        + ", " + "AttachmentResp"
        + ", " + "MessagesInChannel"
        + ", " + "Organization"
        + ", " + "AssetStateData"
        + ", " + "ApiKeyResponse"
        + ", " + "AssetStateResp"
        + ", " + "ImageResp"
        + ", " + "ImageSpecResp"
        + ", " + "ChannelPost"
        + ", " + "AvailableProgramTransitionsResp"
        + ", " + "VerticalObject"
        + ", " + "MetaResp"
        + ", " + "WalletResp"
        + ", " + "ContentTypeResp"
        + ", " + "MemberProfile"
        + ", " + "ProgramTransitionResp"
        + ", " + "CallToActionResp"
        + ", " + "MessagePostBody"
        + ", " + "ApiKeyRequest"
        + ", " + "Category"
        + ", " + "ReplayCounts"
        + ", " + "ApiDashboardResponse"
        + ", " + "WalletEligibleResp"
        + ", " + "CreateAssetResp"
        + ", " + "ApiUserResponse"
        + ", " + "PaginationInfo"
        + ", " + "ChannelResp"
        + ", " + "PostResponse"
        + ", " + "CurriculumStepResp"
        + ", " + "CurriculumUpdateBody"
        + ", " + "ParticipantInfoResp"
        + ", " + "MessageProductsResp"
        + ", " + "CurriculumWelcomeModalResp"
        + ", " + "PharmacyInfoResponse"
        + ", " + "ApiError"
        + ", " + "MessageResp"
        + ")";
  }

  /**
   * Handles ApiError and its concrete ApiErrorValue as an object with three optional string keys:
   * code, message and field. Reading always produces an ApiErrorValue through its builder,
   * whichever of the two types was requested. Writing accepts any ApiError and reads it through
   * its getters.
   */
  private static class ApiErrorTypeAdapter extends TypeAdapter<ApiError> {

    /**
     * Takes the Gson instance only so that create can build every adapter the same way. All three
     * fields are plain strings read straight from the stream, so this adapter needs no nested
     * adapter.
     */
    ApiErrorTypeAdapter(Gson gson) {
    }

    /**
     * Determine if this adapter can process the provided {@link TypeToken}.
     *
     * @param typeToken The {@link TypeToken} to check for this {@link ApiErrorTypeAdapter}'s support.
     * @return Returns true if this {@link ApiErrorTypeAdapter} supports the provided type.
     */
    static boolean accepts(TypeToken<?> typeToken) {
      // Compares raw types with ==, not isAssignableFrom, so a subclass of either type is not
      // matched here and falls through to other factories. Generic parameters on the token play no
      // part, because only the raw type is compared.
      return ApiError.class == typeToken.getRawType()
          || ApiErrorValue.class == typeToken.getRawType();
    }

    /**
     * Reads one key and its value. The switch on the first character narrows the candidates before
     * the full equals test, and a key that matches nothing falls through to skipValue, so the
     * reader always ends up past that value.
     */
    private void readField(JsonReader jsonReader, ApiErrorValue.Builder builder) throws IOException {
      String nextName = jsonReader.nextName();
      // charAt(0) needs a non-empty key. An empty JSON key "" would make it throw
      // StringIndexOutOfBoundsException, which ends the whole read. The same dispatch pattern is
      // used by every adapter in this factory.
      switch (nextName.charAt(0)) {
        case 'c':
          // The full name is still compared inside each case. A key such as "count" lands in case
          // 'c', fails this equals test, breaks out of the switch and is skipped.
          if ("code".equals(nextName)) {
            readCode(jsonReader, builder);
            return;
          }
          break;

        case 'm':
          if ("message".equals(nextName)) {
            readMessageValue(jsonReader, builder);
            return;
          }
          break;

        case 'f':
          if ("field".equals(nextName)) {
            readFieldValue(jsonReader, builder);
            return;
          }
          break;
      }
      // skipValue consumes the whole value, including any nested object or array, so after an
      // unknown key the reader sits at the next name or at the closing brace.
      jsonReader.skipValue();
    }

    /**
     * Must be called with the reader at the start of a value. A JSON null is consumed and null is
     * returned. Any other value must be an object, or beginObject throws.
     */
    private ApiError readError(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      ApiErrorValue.Builder builder = ApiErrorValue.builder();
      // beginObject throws IllegalStateException when the value is an array, a string or a number.
      // For example, an error sent as the bare string "oops" fails the whole read instead of being
      // skipped.
      jsonReader.beginObject();
      // hasNext turns false at the closing brace. An empty object {} therefore calls no setters
      // and builds an ApiErrorValue with only the builder's defaults.
      while (jsonReader.hasNext()) {
        readField(jsonReader, builder);
      }
      jsonReader.endObject();
      // Keys that never appeared keep the builder's defaults. A duplicate key calls its setter
      // again, so for {"code":"a","code":"b"} the last call passes "b".
      return builder.build();
    }

    /**
     * A JSON null is consumed without calling the setter, so the builder keeps its unset state
     * instead of receiving null. nextString also accepts a number token and returns its text, so
     * "code": 404 is read as the string "404".
     */
    private void readCode(JsonReader jsonReader, ApiErrorValue.Builder builder) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setCode(jsonReader.nextString());
      }
    }

    /**
     * Named readFieldValue so that it does not clash with readField, the key dispatcher. It fills
     * the builder's field property using the same null rule as readCode.
     */
    private void readFieldValue(JsonReader jsonReader, ApiErrorValue.Builder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setField(jsonReader.nextString());
      }
    }

    /**
     * Same shape as readCode, for the message key. A boolean value here would make nextString
     * throw IllegalStateException, because nextString accepts only strings and numbers.
     */
    private void readMessageValue(JsonReader jsonReader, ApiErrorValue.Builder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setMessage(jsonReader.nextString());
      }
    }

    /**
     * Writes the keys in the order code, message, field. A null getter result writes the key with
     * a JSON null only when the writer serializes nulls; otherwise the key is left out, and
     * reading that output back leaves the builder unset, the same result readCode gives for a
     * null.
     */
    private void writeError(JsonWriter jsonWriter, ApiError apiError) throws IOException {
      jsonWriter.beginObject();
      String _code = apiError.getCode();
      if (_code != null) {
        jsonWriter.name("code");
        jsonWriter.value(_code);
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("code");
        jsonWriter.nullValue();
      }
      String _message = apiError.getMessage();
      if (_message != null) {
        jsonWriter.name("message");
        jsonWriter.value(_message);
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("message");
        jsonWriter.nullValue();
      }
      String _field = apiError.getField();
      if (_field != null) {
        jsonWriter.name("field");
        jsonWriter.value(_field);
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("field");
        jsonWriter.nullValue();
      }
      jsonWriter.endObject();
    }

    @Override
    public ApiError read(JsonReader jsonReader) throws IOException {
      return readError(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, ApiError value) throws IOException {
      // The null check sits here rather than in writeError, because writeError calls getCode on
      // the value straight away and would throw NullPointerException for a null.
      if (value == null) {
        jsonWriter.nullValue();
      } else {
        writeError(jsonWriter, value);
      }
    }
  }

  /**
   * Handles Message and MessageResp. Reading fills MessageResp.MessageRespBuilder from the keys
   * id, created_at, author, body, attachments and meta; writing reads any Message through its
   * getters. Author, attachment and receipt objects are handed to adapters looked up from Gson.
   */
  private static class MessageRespTypeAdapter extends TypeAdapter<Message> {

    /**
     * Reads and writes the nested author object. With this factory registered and no earlier
     * factory claiming Author, Gson returns ApiUserResponseTypeAdapter for this lookup.
     */
    private final TypeAdapter<Author> authorAdapter;

    /**
     * Reads and writes each element of the attachments array. With this factory registered, that
     * is AttachmentRespTypeAdapter.
     */
    private final TypeAdapter<Attachment> attachmentAdapter;

    /**
     * Reads the objects under the JSON key meta, which are message receipts. With this factory
     * registered, that is MetaRespTypeAdapter.
     */
    private final TypeAdapter<Message.MessageReceipt> metaAdapter;

    /**
     * Looks up the three nested adapters once, when this adapter is built, so every message read
     * or written by this instance reuses them.
     */
    MessageRespTypeAdapter(Gson gson) {
            this.authorAdapter = gson.getAdapter(Author.class);
            this.attachmentAdapter = gson.getAdapter(Attachment.class);
            this.metaAdapter = gson.getAdapter(Message.MessageReceipt.class);
    }

    /**
     * Determine if this adapter can process the provided {@link TypeToken}.
     *
     * @param typeToken The {@link TypeToken} to check for this {@link MessageRespTypeAdapter}'s support.
     * @return Returns true if this {@link MessageRespTypeAdapter} supports the provided type.
     */
    static boolean accepts(TypeToken<?> typeToken) {
      return Message.class == typeToken.getRawType() || MessageResp.class == typeToken.getRawType();
    }

    /**
     * Six keys are recognised. Case 'a' tries author and then attachments. Keys are matched
     * exactly and case-sensitively, so "Author" is skipped.
     */
    private void readField(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      String nextName = jsonReader.nextName();
      switch (nextName.charAt(0)) {
        case 'i':
          if ("id".equals(nextName)) {
            readId(jsonReader, builder);
            return;
          }
          break;

        // Both keys that start with 'a' are tested in turn. Because equals is used, "attachment"
        // in the singular matches neither and is skipped.
        case 'a':
          if ("author".equals(nextName)) {
            readAuthor(jsonReader, builder);
            return;
          } else if ("attachments".equals(nextName)) {
            readAttachments(jsonReader, builder);
            return;
          }
          break;

        case 'm':
          if ("meta".equals(nextName)) {
            readMeta(jsonReader, builder);
            return;
          }
          break;

        case 'c':
          if ("created_at".equals(nextName)) {
            readCreatedAt(jsonReader, builder);
            return;
          }
          break;

        case 'b':
          if ("body".equals(nextName)) {
            readBody(jsonReader, builder);
            return;
          }
          break;
      }
      jsonReader.skipValue();
    }

    /**
     * Accepts null, an array, or a single bare object. A null returns early without touching the
     * builder, so the list stays unset. An array adds its elements one by one. A single object
     * counts as a one-element list, so "attachments": {...} gives exactly one attachment.
     */
    private void readAttachments(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return;
      }
      // arrayEmpty starts true and turns false when the first element is added. After the branches
      // below it is still true only for an empty array.
      boolean arrayEmpty = true;
      if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          builder.addAttachment(attachmentAdapter.read(jsonReader));
          arrayEmpty = false;
        }
        // Consumes the closing bracket. Without it, the next nextName call in readField would meet
        // END_ARRAY and throw.
        jsonReader.endArray();
      } else if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        // The value is not an array, so it is passed to attachmentAdapter as a single element. If
        // it is not an object, the exception that adapter throws ends the read.
        builder.addAttachment(attachmentAdapter.read(jsonReader));
        arrayEmpty = false;
      }
      // Separates an empty array [] from a missing key. Only an empty array makes the builder
      // receive an explicit empty list; a missing key or a null never calls it.
      if (arrayEmpty) {
        builder.addAllAttachments(Collections.emptyList());
      }
    }

    /**
     * There is no null check here. A JSON null is passed to authorAdapter; the adapters in this
     * factory return null for it, and that null goes to setAuthor.
     */
    private void readAuthor(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      builder.setAuthor(authorAdapter.read(jsonReader));
    }

    /**
     * nextString is called with no null check, so "body": null throws IllegalStateException and
     * fails the whole message. A number is accepted and kept as its text.
     */
    private void readBody(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      builder.setBody(jsonReader.nextString());
    }

    /**
     * created_at stays a raw string. No date parsing happens in this adapter, so whatever format
     * arrives is stored as it is.
     */
    private void readCreatedAt(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setCreatedAt(jsonReader.nextString());
      }
    }

    /**
     * nextLong accepts a number or a numeric string such as "42". A null or a fractional value
     * such as 1.5 throws, so the payload must carry an integer id.
     */
    private void readId(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      builder.setId(jsonReader.nextLong());
    }

    /**
     * Same null, array and single-object rules as readAttachments, applied to the receipts under
     * the key meta. An empty array also sets an explicit empty list.
     */
    private void readMeta(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return;
      }
      boolean arrayEmpty = true;
      if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          builder.addMeta(metaAdapter.read(jsonReader));
          arrayEmpty = false;
        }
        jsonReader.endArray();
      } else if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.addMeta(metaAdapter.read(jsonReader));
        arrayEmpty = false;
      }
      if (arrayEmpty) {
        builder.addAllMeta(Collections.emptyList());
      }
    }

    /**
     * A JSON null is consumed and null is returned, so a message slot holding null reads as null.
     * Any other value must be an object.
     */
    private Message readMessage(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // A new builder is made for each message, so nothing carries over between the elements of a
      // list read by callers such as MessagesInChannelTypeAdapter.
      MessageResp.MessageRespBuilder builder = MessageResp.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        readField(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    /**
     * id, author and body are always written. created_at, attachments and meta are left out when
     * null unless the writer serializes nulls. The author value comes from getSender and the meta
     * array from getReceipts.
     */
    private void writeMessage(JsonWriter jsonWriter, Message message) throws IOException {
      jsonWriter.beginObject();
      // Always written. Reading requires this key to be an integer, so any id written here can be
      // read back by readId.
      jsonWriter.name("id");
      jsonWriter.value(message.getId());
      String _createdAt = message.getCreatedAt();
      if (_createdAt != null) {
        jsonWriter.name("created_at");
        jsonWriter.value(_createdAt);
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("created_at");
        jsonWriter.nullValue();
      }
      // Always named. If getSender returns null, the adapters in this factory write JSON null, and
      // readAuthor then passes null to setAuthor when the output is read back.
      jsonWriter.name("author");
      authorAdapter.write(jsonWriter, message.getSender());
      // Always named. If body() is null, value(String) calls nullValue, and JsonWriter drops the
      // pending name when nulls are not serialized, so the pair is left out. With serializeNulls
      // on it becomes "body": null, which readBody cannot read back.
      jsonWriter.name("body");
      jsonWriter.value(message.body());
      // An empty list is written as [], which readAttachments turns back into an explicit empty
      // list, so the difference between empty and absent survives a round trip.
      List<Attachment> _attachments = message.getAttachments();
      if (_attachments != null) {
        jsonWriter.name("attachments");
        jsonWriter.beginArray();
        for (Attachment attachment : _attachments) {
          attachmentAdapter.write(jsonWriter, attachment);
        }
        jsonWriter.endArray();
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("attachments");
        jsonWriter.nullValue();
      }
      // Written under the key meta, which is the name readField expects when reading, so receipts
      // round-trip through metaAdapter.
      List<Message.MessageReceipt> _messageReceipts = message.getReceipts();
      if (_messageReceipts != null) {
        jsonWriter.name("meta");
        jsonWriter.beginArray();
        for (Message.MessageReceipt messageReceipt : _messageReceipts) {
          metaAdapter.write(jsonWriter, messageReceipt);
        }
        jsonWriter.endArray();
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("meta");
        jsonWriter.nullValue();
      }
      jsonWriter.endObject();
    }

    @Override
    public Message read(JsonReader jsonReader) throws IOException {
      return readMessage(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Message value) throws IOException {
      // The null check sits here because writeMessage calls getId on the value first and would
      // throw NullPointerException for a null.
      if (value == null) {
        jsonWriter.nullValue();
      } else {
        writeMessage(jsonWriter, value);
      }
    }
  }

  /**
   * Handles PharmacyStore and PharmacyInfoResponse. Unlike the snake_case keys in the rest of this
   * factory, its keys are capitalised, such as PharmacyId and StoreName, and matching is
   * case-sensitive, so "pharmacyId" is skipped. Every field is optional both when reading and when
   * writing.
   */
  private static class PharmacyInfoResponseTypeAdapter extends TypeAdapter<PharmacyStore> {
    /**
     * PharmacyId is read and written through Gson's FlexibleULong adapter, so the JSON shapes it
     * accepts are set by that adapter, not here.
     */
    private final TypeAdapter<FlexibleULong> pharmacyIdAdapter;

    /**
     * Looks up the FlexibleULong adapter once, when this adapter is built. The nine other fields
     * are plain strings read directly from the stream.
     */
    PharmacyInfoResponseTypeAdapter(Gson gson) {
      this.pharmacyIdAdapter = gson.getAdapter(FlexibleULong.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only these two exact classes get this adapter.
      return PharmacyStore.class == type.getRawType() || PharmacyInfoResponse.class == type.getRawType();
    }

    @Override public PharmacyStore read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, PharmacyStore value) throws IOException {
      // The null check sits here because writePharmacyInfo calls getPharmacyId on the value
      // straight away.
      if (value == null) {
        out.nullValue();
        return;
      }
      writePharmacyInfo(out, value);
    }

    /**
     * Every string field in this adapter follows this pattern: a JSON null is consumed and
     * ignored, and anything else goes through nextString. A numeric ZipCode such as 12345 is
     * therefore stored as the text "12345".
     */
    private void readAddress1(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setAddress1(in.nextString());
      }
    }

    private void readAddress2(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setAddress2(in.nextString());
      }
    }

    private void readCity(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setCity(in.nextString());
      }
    }

    /**
     * Ten keys are recognised, grouped by first letter. Every key here starts with an uppercase
     * letter, so a lowercase key falls to the default branch and is skipped.
     */
    private void readField(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      String _name = in.nextName();
      switch (_name.charAt(0)) {
        case 'P':
          if ("PharmacyId".equals(_name)) {
            readPharmacyId(in, builder);
            return;
          }
          // Tested with equals, so the shorter PrimaryPhone does not capture PrimaryPhoneType. The
          // order of these tests does not affect the result.
          if ("PrimaryPhone".equals(_name)) {
            readPrimaryPhone(in, builder);
            return;
          }
          if ("PrimaryPhoneType".equals(_name)) {
            readPrimaryPhoneType(in, builder);
            return;
          }
          if ("PrimaryFax".equals(_name)) {
            readPrimaryFax(in, builder);
            return;
          }
          break;
        // StoreName and State share the letter 'S' and are told apart by the equals tests that
        // follow.
        case 'S':
          if ("StoreName".equals(_name)) {
            readStoreName(in, builder);
            return;
          }
          if ("State".equals(_name)) {
            readState(in, builder);
            return;
          }
          break;
        case 'A':
          if ("Address1".equals(_name)) {
            readAddress1(in, builder);
            return;
          }
          if ("Address2".equals(_name)) {
            readAddress2(in, builder);
            return;
          }
          break;
        case 'Z':
          if ("ZipCode".equals(_name)) {
            readZipCode(in, builder);
            return;
          }
          break;
        case 'C':
          if ("City".equals(_name)) {
            readCity(in, builder);
            return;
          }
          break;
        default: break;
      }
      in.skipValue();
    }

    /**
     * Checks for a JSON null before calling pharmacyIdAdapter, so a null PharmacyId leaves the
     * builder unset whatever that adapter would do with a null.
     */
    private void readPharmacyId(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setPharmacyId(pharmacyIdAdapter.read(in));
      }
    }

    private void readPrimaryFax(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setPrimaryFax(in.nextString());
      }
    }

    private void readPrimaryPhone(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setPrimaryPhone(in.nextString());
      }
    }

    private void readPrimaryPhoneType(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setPrimaryPhoneType(in.nextString());
      }
    }

    private void readState(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setState(in.nextString());
      }
    }

    private void readStoreName(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setStoreName(in.nextString());
      }
    }

    /**
     * A JSON null returns null. Otherwise every key of the object passes through readField, and
     * the builder is built once the closing brace has been consumed.
     */
    private PharmacyStore readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // This value class creates its builder through newBuilder, while other classes in this
      // factory use builder(). Each adapter calls whichever factory method its value class
      // provides.
      PharmacyInfoResponse.PharmacyInfoResponseBuilder builder = PharmacyInfoResponse.newBuilder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void readZipCode(JsonReader in, PharmacyInfoResponse.PharmacyInfoResponseBuilder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setZipCode(in.nextString());
      }
    }

    /**
     * Writes the ten keys in a fixed order, starting with PharmacyId. Each one is left out when
     * its getter returns null, unless the writer serializes nulls.
     */
    private void writePharmacyInfo(JsonWriter out, PharmacyStore value) throws IOException {
      out.beginObject();
      // Goes through the FlexibleULong adapter, the same one readPharmacyId uses, so the id has
      // the same JSON form in both directions.
      FlexibleULong pharmacyId = value.getPharmacyId();
      if (pharmacyId != null) {
        out.name("PharmacyId");
        pharmacyIdAdapter.write(out, pharmacyId);
      } else if (out.getSerializeNulls()) {
        out.name("PharmacyId");
        out.nullValue();
      }
      String storeName = value.getStoreName();
      if (storeName != null) {
        out.name("StoreName");
        out.value(storeName);
      } else if (out.getSerializeNulls()) {
        out.name("StoreName");
        out.nullValue();
      }
      String address1 = value.getAddress1();
      if (address1 != null) {
        out.name("Address1");
        out.value(address1);
      } else if (out.getSerializeNulls()) {
        out.name("Address1");
        out.nullValue();
      }
      String address2 = value.getAddress2();
      if (address2 != null) {
        out.name("Address2");
        out.value(address2);
      } else if (out.getSerializeNulls()) {
        out.name("Address2");
        out.nullValue();
      }
      String city = value.getCity();
      if (city != null) {
        out.name("City");
        out.value(city);
      } else if (out.getSerializeNulls()) {
        out.name("City");
        out.nullValue();
      }
      String state = value.getState();
      if (state != null) {
        out.name("State");
        out.value(state);
      } else if (out.getSerializeNulls()) {
        out.name("State");
        out.nullValue();
      }
      String zipCode = value.getZipCode();
      if (zipCode != null) {
        out.name("ZipCode");
        out.value(zipCode);
      } else if (out.getSerializeNulls()) {
        out.name("ZipCode");
        out.nullValue();
      }
      String primaryPhone = value.getPrimaryPhone();
      if (primaryPhone != null) {
        out.name("PrimaryPhone");
        out.value(primaryPhone);
      } else if (out.getSerializeNulls()) {
        out.name("PrimaryPhone");
        out.nullValue();
      }
      String primaryPhoneType = value.getPrimaryPhoneType();
      if (primaryPhoneType != null) {
        out.name("PrimaryPhoneType");
        out.value(primaryPhoneType);
      } else if (out.getSerializeNulls()) {
        out.name("PrimaryPhoneType");
        out.nullValue();
      }
      String primaryFax = value.getPrimaryFax();
      if (primaryFax != null) {
        out.name("PrimaryFax");
        out.value(primaryFax);
      } else if (out.getSerializeNulls()) {
        out.name("PrimaryFax");
        out.nullValue();
      }
      out.endObject();
    }
  }

  /**
   * Handles WelcomeModal and CurriculumWelcomeModalResp. title, body and cta are read as strings
   * with no null check, while image is an optional nested object read by Gson's Image adapter.
   */
  private static class CurriculumWelcomeModalRespTypeAdapter extends TypeAdapter<WelcomeModal> {
    private final TypeAdapter<Image> imageAdapter;

    /**
     * Looks up the Image adapter once. With this factory registered, that is ImageRespTypeAdapter,
     * which reads the keys original, hero and thumbnail.
     */
    CurriculumWelcomeModalRespTypeAdapter(Gson gson) {
      this.imageAdapter = gson.getAdapter(Image.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only the interface and its concrete response class match.
      return WelcomeModal.class == type.getRawType() || CurriculumWelcomeModalResp.class == type.getRawType();
    }

    @Override public WelcomeModal read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, WelcomeModal value) throws IOException {
      // The null check sits here because writeWelcomeModal calls getTitle straight away.
      if (value == null) {
        out.nullValue();
        return;
      }
      writeWelcomeModal(out, value);
    }

    /**
     * nextString has no null check here, so "body": null throws IllegalStateException and fails
     * the whole modal.
     */
    private void readBody(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      builder.setBody(in.nextString());
    }

    /**
     * Same rule as readBody: the cta value must be a string or a number, which is kept as its
     * text.
     */
    private void readCta(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      builder.setCta(in.nextString());
    }

    /**
     * Four keys, each with its own first letter, so each case makes a single equals test before
     * falling back to skipValue.
     */
    private void readField(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      String _name = in.nextName();
      switch (_name.charAt(0)) {
        case 't':
          if ("title".equals(_name)) {
            readTitle(in, builder);
            return;
          }
          break;
        case 'b':
          if ("body".equals(_name)) {
            readBody(in, builder);
            return;
          }
          break;
        case 'i':
          if ("image".equals(_name)) {
            readImage(in, builder);
            return;
          }
          break;
        case 'c':
          if ("cta".equals(_name)) {
            readCta(in, builder);
            return;
          }
          break;
        default: break;
      }
      in.skipValue();
    }

    /**
     * A JSON null is consumed here before imageAdapter is reached, so an absent image and a null
     * image both leave the builder unset.
     */
    private void readImage(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setImage(imageAdapter.read(in));
      }
    }

    /**
     * A JSON null returns null. Otherwise the object's keys are read in any order, and the builder
     * is built after the closing brace.
     */
    private WelcomeModal readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      CurriculumWelcomeModalResp.Builder builder = CurriculumWelcomeModalResp.builder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    /**
     * Same rule as readBody, for the title key.
     */
    private void readTitle(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      builder.setTitle(in.nextString());
    }

    /**
     * title, body and cta are always named, and image is left out when null unless the writer
     * serializes nulls. If a string getter returns null, JsonWriter turns value(null) into
     * nullValue, which drops the name when nulls are not serialized.
     */
    private void writeWelcomeModal(JsonWriter out, WelcomeModal value) throws IOException {
      out.beginObject();
      // Written first. The order of keys does not matter for reading, because readField dispatches
      // on the name.
      out.name("title");
      out.value(value.getTitle());
      out.name("body");
      out.value(value.body());
      out.name("cta");
      out.value(value.getCta());
      Image image = value.getImage();
      if (image != null) {
        out.name("image");
        imageAdapter.write(out, image);
      } else if (out.getSerializeNulls()) {
        out.name("image");
        out.nullValue();
      }
      out.endObject();
    }
  }

  /**
   * Handles MessagePackList and MessageProductsResp, an object whose only recognised key, data,
   * holds the list of message packs.
   */
  private static class MessageProductsRespTypeAdapter extends TypeAdapter<MessagePackList> {
    /**
     * Reads and writes each element of the data list. With this factory registered, that is
     * ProductTypeAdapter.
     */
    private final TypeAdapter<MessagePackList.MessagePack> productAdapter;

    MessageProductsRespTypeAdapter(Gson gson) {
      this.productAdapter = gson.getAdapter(MessagePackList.MessagePack.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only these two classes get this adapter.
      return MessagePackList.class == type.getRawType() || MessageProductsResp.class == type.getRawType();
    }

    @Override public MessagePackList read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, MessagePackList value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      writeMessageProducts(out, value);
    }

    /**
     * Accepts an array, a single object or null. Unlike readAttachments in the message adapter, it
     * never sets an explicit empty list, so an empty array and a missing key leave the builder in
     * the same state.
     */
    private void readData(JsonReader in, MessageProductsResp.MessageProductsRespBuilder builder) throws IOException {
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addProduct(productAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        // A bare object is treated as a one-element list, so "data": {...} yields a single
        // product.
        builder.addProduct(productAdapter.read(in));
      }
    }

    /**
     * Only data is recognised. Every other key, including pagination fields if a server sends
     * them, is skipped.
     */
    private void readField(JsonReader in, MessageProductsResp.MessageProductsRespBuilder builder) throws IOException {
      String _name = in.nextName();
      switch (_name.charAt(0)) {
        case 'd':
          if ("data".equals(_name)) {
            readData(in, builder);
            return;
          }
          break;
        default: break;
      }
      in.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the object is read key by key into a new builder.
     */
    private MessagePackList readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      MessageProductsResp.MessageProductsRespBuilder builder = MessageProductsResp.builder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    /**
     * data is always written as an array. getMessagePacks must not return null, because the
     * for-each loop dereferences the list.
     */
    private void writeMessageProducts(JsonWriter out, MessagePackList value) throws IOException {
      out.beginObject();
      List<MessagePackList.MessagePack> data = value.getMessagePacks();
      out.name("data");
      out.beginArray();
      // Each element goes through productAdapter, which writes JSON null for a null element.
      for (MessagePackList.MessagePack item : data) {
        productAdapter.write(out, item);
      }
      out.endArray();
      out.endObject();
    }
  }

  /**
   * Handles ChannelParticipant and ParticipantInfoResp, built from two booleans, is_initiator and
   * is_anonymous, and a nested user object.
   */
  private static class ParticipantInfoRespTypeAdapter extends TypeAdapter<ChannelParticipant> {
    /**
     * Reads and writes the user object. With this factory registered, that is
     * ApiUserResponseTypeAdapter, the same one the message adapter uses for authors.
     */
    private final TypeAdapter<Author> userAdapter;

    ParticipantInfoRespTypeAdapter(Gson gson) {
      this.userAdapter = gson.getAdapter(Author.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only these two exact classes match.
      return ChannelParticipant.class == type.getRawType() || ParticipantInfoResp.class == type.getRawType();
    }

    @Override public ChannelParticipant read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, ChannelParticipant value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      writeParticipantInfo(out, value);
    }

    /**
     * Both boolean keys start with 'i' and are told apart by the equals tests. user is the only
     * key under 'u'.
     */
    private void readField(JsonReader in, ParticipantInfoResp.ParticipantInfoRespBuilder builder) throws IOException {
      String _name = in.nextName();
      switch (_name.charAt(0)) {
        case 'i':
          if ("is_initiator".equals(_name)) {
            readIsInitiator(in, builder);
            return;
          }
          if ("is_anonymous".equals(_name)) {
            readIsAnonymous(in, builder);
            return;
          }
          break;
        case 'u':
          if ("user".equals(_name)) {
            readUser(in, builder);
            return;
          }
          break;
        default: break;
      }
      in.skipValue();
    }

    /**
     * nextBoolean accepts only the literals true and false. A null, or a quoted "true", throws
     * IllegalStateException and fails the participant.
     */
    private void readIsAnonymous(JsonReader in, ParticipantInfoResp.ParticipantInfoRespBuilder builder) throws IOException {
      builder.setAnonymous(in.nextBoolean());
    }

    /**
     * Same strict boolean rule as readIsAnonymous, for is_initiator.
     */
    private void readIsInitiator(JsonReader in, ParticipantInfoResp.ParticipantInfoRespBuilder builder) throws IOException {
      builder.setInitiator(in.nextBoolean());
    }

    /**
     * No null check here. A JSON null goes to userAdapter, which returns null, and setUser
     * receives that null.
     */
    private void readUser(JsonReader in, ParticipantInfoResp.ParticipantInfoRespBuilder builder) throws IOException {
      builder.setUser(userAdapter.read(in));
    }

    /**
     * A JSON null returns null. Otherwise a new builder is filled from the object's keys.
     */
    private ChannelParticipant readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ParticipantInfoResp.ParticipantInfoRespBuilder builder = ParticipantInfoResp.newBuilder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    /**
     * All three keys are always written. A null user is written by userAdapter as JSON null.
     */
    private void writeParticipantInfo(JsonWriter out, ChannelParticipant value) throws IOException {
      out.beginObject();
      // Written first. The order has no effect on reading, because keys are dispatched by name.
      out.name("is_initiator");
      out.value(value.isInitiator());
      out.name("is_anonymous");
      out.value(value.isAnonymous());
      out.name("user");
      userAdapter.write(out, value.getUser());
      out.endObject();
    }
  }

  /**
   * Handles Completable and CurriculumUpdateBody, an object with a single optional key,
   * completed_at, holding a ZonedDateTime.
   */
  private static class CurriculumUpdateBodyTypeAdapter extends TypeAdapter<Completable> {
    /**
     * The text form of completed_at is decided by the adapter Gson holds for ZonedDateTime. This
     * adapter only decides when that adapter is called.
     */
    private final TypeAdapter<ZonedDateTime> dateTimeAdapter;

    CurriculumUpdateBodyTypeAdapter(Gson gson) {
      this.dateTimeAdapter = gson.getAdapter(ZonedDateTime.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only these two exact classes match.
      return Completable.class == type.getRawType() || CurriculumUpdateBody.class == type.getRawType();
    }

    @Override public Completable read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, Completable value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      writeCurriculumUpdateBody(out, value);
    }

    /**
     * A JSON null is consumed before dateTimeAdapter is reached, so the builder is left unset
     * rather than given null.
     */
    private void readCompletedAt(JsonReader in, CurriculumUpdateBody.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.setCompletedAt(dateTimeAdapter.read(in));
      }
    }

    /**
     * Only completed_at is recognised. Any other key, even one starting with 'c', is skipped.
     */
    private void readField(JsonReader in, CurriculumUpdateBody.Builder builder) throws IOException {
      String _name = in.nextName();
      switch (_name.charAt(0)) {
        case 'c':
          if ("completed_at".equals(_name)) {
            readCompletedAt(in, builder);
            return;
          }
          break;
        default: break;
      }
      in.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the single-key object is read into a new builder.
     */
    private Completable readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      CurriculumUpdateBody.Builder builder = CurriculumUpdateBody.builder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    /**
     * completed_at is left out when null unless the writer serializes nulls, so an unfinished body
     * is written as {}.
     */
    private void writeCurriculumUpdateBody(JsonWriter out, Completable value) throws IOException {
      out.beginObject();
      ZonedDateTime completedAt = value.getCompletedAt();
      if (completedAt != null) {
        out.name("completed_at");
        dateTimeAdapter.write(out, completedAt);
      } else if (out.getSerializeNulls()) {
        out.name("completed_at");
        out.nullValue();
      }
      out.endObject();
    }
  }

  /**
  * Gson factory holding hand-written adapters that map the JSON's snake_case keys onto builders for
  * CurriculumStepResp, Post, Channel and Pagination. Each adapter's static matches decides which
  * requested types it handles.
  */
    /**
     * Reads into CurriculumStepImpl through its builder and writes from the CurriculumStepResp
     * getters. The same eight keys are read and written.
     */
    private static class CurriculumStepRespTypeAdapter extends TypeAdapter<CurriculumStepResp> {
        /**
         * Reads and writes seen_at through the ZonedDateTime adapter looked up from Gson.
         */
        private final TypeAdapter<ZonedDateTime> seenAtAdapter;
        /**
         * Looked up with the same getAdapter call as seenAtAdapter. Keeping a separate field gives
         * each date key its own adapter reference.
         */
        private final TypeAdapter<ZonedDateTime> completedAtAdapter;
        /**
         * Reads and writes the optional image object. With this factory registered, that is
         * ImageRespTypeAdapter.
         */
        private final TypeAdapter<Image> imageAdapter;
        /**
         * Reads and writes the action object. With this factory registered, that is
         * ActionRespTypeAdapter.
         */
        private final TypeAdapter<ActionResp> actionAdapter;

        /**
         * Resolves the four nested adapters once, when this adapter is built.
         */
        CurriculumStepRespTypeAdapter(Gson gson) {
            this.seenAtAdapter = gson.getAdapter(ZonedDateTime.class);
            this.completedAtAdapter = gson.getAdapter(ZonedDateTime.class);
            this.imageAdapter = gson.getAdapter(Image.class);
            this.actionAdapter = gson.getAdapter(ActionResp.class);
        }

        /**
         * Delegates to readCurriculumStep, which returns null for a JSON null and otherwise builds
         * a CurriculumStepImpl.
         */
        @Override
        public CurriculumStepResp read(JsonReader jsonReader) throws IOException {
            return readCurriculumStep(jsonReader);
        }

        /**
         * Eight keys are recognised. Cases 'i' and 's' each hold two keys that are told apart by
         * equals.
         */
        private void readField(JsonReader jsonReader, CurriculumStepImpl.Builder builder) throws IOException {
            String key = jsonReader.nextName();
            // An empty key would make charAt(0) throw StringIndexOutOfBoundsException, as in every
            // readField of this factory.
            switch (key.charAt(0)) {
                case 'a':
                    if ("action".equals(key)) {
                        readAction(jsonReader, builder);
                        return;
                    }
                    break;
                case 'b':
                    if ("background_color".equals(key)) {
                        readBackgroundColor(jsonReader, builder);
                        return;
                    }
                    break;
                case 'c':
                    if ("completed_at".equals(key)) {
                        readCompletedAt(jsonReader, builder);
                        return;
                    }
                    break;
                // id and image share the letter 'i'. "id" is tested first, but because equals is
                // used the order does not change the result.
                case 'i':
                    if ("id".equals(key)) {
                        readId(jsonReader, builder);
                        return;
                    }
                    if ("image".equals(key)) {
                        readImage(jsonReader, builder);
                        return;
                    }
                    break;
                // subhead and seen_at share 's'. Each is matched in full, so a key such as "seen"
                // is skipped.
                case 's':
                    if ("subhead".equals(key)) {
                        readSubhead(jsonReader, builder);
                        return;
                    }
                    if ("seen_at".equals(key)) {
                        readSeenAt(jsonReader, builder);
                        return;
                    }
                    break;
                case 't':
                    if ("title".equals(key)) {
                        readTitle(jsonReader, builder);
                        return;
                    }
                    break;
                default:
                    break;
            }
            jsonReader.skipValue();
        }

        /**
         * The null test is inverted compared with most adapters here, but the effect is the same:
         * an object builds a step, and a JSON null is consumed and returns null.
         */
        private CurriculumStepResp readCurriculumStep(JsonReader jsonReader) throws IOException {
            // Any value other than null or an object makes beginObject throw, so a step given as a
            // bare number fails the read.
            if (jsonReader.peek() != JsonToken.NULL) {
                CurriculumStepImpl.Builder curriculumStepRespBuilder = CurriculumStepImpl.builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    readField(jsonReader, curriculumStepRespBuilder);
                }
                jsonReader.endObject();
                return curriculumStepRespBuilder.build();
            }
            // Reached only for a JSON null. It must still be consumed, or the reader would stay on
            // the same token.
            jsonReader.nextNull();
            return null;
        }

        /**
         * No null check. A JSON null goes to actionAdapter, which returns null, and setAction
         * receives null.
         */
        private void readAction(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setAction(actionAdapter.read(reader));
        }

        /**
         * background_color is read as raw text with no colour parsing. A JSON null is consumed and
         * leaves the builder unset.
         */
        private void readBackgroundColor(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setBackgroundColor(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

        private void readCompletedAt(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setCompletedAt(completedAtAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        /**
         * nextInt throws NumberFormatException for a value that does not fit an int, such as
         * 3000000000, or for a fraction such as 1.5. A null throws IllegalStateException.
         */
        private void readId(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setId(reader.nextInt());
        }

        /**
         * A JSON null is consumed here, so imageAdapter is called only for real values.
         */
        private void readImage(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setImage(imageAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        private void readSeenAt(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setSeenAt(seenAtAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        /**
         * No null check: "subhead": null throws IllegalStateException from nextString.
         */
        private void readSubhead(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setSubhead(reader.nextString());
        }

        private void readTitle(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setTitle(reader.nextString());
        }

        /**
         * id, title, subhead and action are always written. seen_at, completed_at,
         * background_color and image are left out when null unless the writer serializes nulls.
         */
        private void writeCurriculumStep(JsonWriter writer, CurriculumStepResp curriculumStep) throws IOException {
            writer.beginObject();
            // Always written. Reading requires an int that fits in 32 bits, so the id has to stay
            // in that range to round-trip.
            writer.name("id");
            writer.value(curriculumStep.getId());
            writer.name("title");
            writer.value(curriculumStep.getTitle());
            writer.name("subhead");
            writer.value(curriculumStep.getSubhead());

            ZonedDateTime seenAt = curriculumStep.getSeenAt();
            if (seenAt != null) {
                writer.name("seen_at");
                this.seenAtAdapter.write(writer, seenAt);
            } else if (writer.getSerializeNulls()) {
                writer.name("seen_at");
                writer.nullValue();
            }
            ZonedDateTime completedAt = curriculumStep.getCompletedAt();
            if (completedAt != null) {
                writer.name("completed_at");
                this.completedAtAdapter.write(writer, completedAt);
            } else if (writer.getSerializeNulls()) {
                writer.name("completed_at");
                writer.nullValue();
            }
            String backgroundColor = curriculumStep.getBackgroundColor();
            if (backgroundColor != null) {
                writer.name("background_color");
                writer.value(backgroundColor);
            } else if (writer.getSerializeNulls()) {
                writer.name("background_color");
                writer.nullValue();
            }
            Image image = curriculumStep.getImage();
            if (image != null) {
                writer.name("image");
                this.imageAdapter.write(writer, image);
            } else if (writer.getSerializeNulls()) {
                writer.name("image");
                writer.nullValue();
            }
            // Always named. A null action is written by actionAdapter as JSON null, and readAction
            // then passes null back to the builder.
            writer.name("action");
            this.actionAdapter.write(writer, curriculumStep.getAction());
            writer.endObject();
        }

        @Override
        public void write(JsonWriter jsonWriter, CurriculumStepResp curriculumStep) throws IOException {
            // The null check sits here because writeCurriculumStep calls getId on the step
            // straight away.
            if (curriculumStep == null) {
                jsonWriter.nullValue();
            } else {
                writeCurriculumStep(jsonWriter, curriculumStep);
            }
        }

        /**
         * Matches only the exact interface or implementation class, because raw types are compared
         * with ==. Any other subclass of CurriculumStepResp is not handled here.
         */
        static boolean accepts(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(CurriculumStepResp.class == rawType || CurriculumStepImpl.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Handles Post and PostResponse. Reading fills PostResponse.PostResponseBuilder from ten keys;
     * writing goes through the Post getters. Author, category and reply-count objects use adapters
     * looked up from Gson.
     */
    private static class PostResponseTypeAdapter extends TypeAdapter<Post> {
        /**
         * Reads and writes the post's author. With this factory registered, that is
         * AuthorTypeAdapter, which handles Post.Author rather than the top-level Author type.
         */
        private final TypeAdapter<Post.Author> authorAdapter;
        /**
         * Reads and writes each element of category_objects. With this factory registered, that is
         * CategoryTypeAdapter.
         */
        private final TypeAdapter<Post.Category> categoryAdapter;
        /**
         * Reads and writes the reply_counts object. With this factory registered, that is
         * ReplayCountsTypeAdapter.
         */
        private final TypeAdapter<Post.ReplyCounts> replyCountsAdapter;

        /**
         * Resolves the three nested adapters once per adapter instance.
         */
        PostResponseTypeAdapter(Gson gson) {
            this.authorAdapter = gson.getAdapter(Post.Author.class);
            this.categoryAdapter = gson.getAdapter(Post.Category.class);
            this.replyCountsAdapter = gson.getAdapter(Post.ReplyCounts.class);
        }

        @Override
        public Post read(JsonReader jsonReader) throws IOException {
            return readPostResponse(jsonReader);
        }

        /**
         * Ten keys are recognised across seven first letters. Case 'c' separates created_at from
         * category_objects, 'i' separates id from image, and 't' separates title from tag.
         */
        private void readField(JsonReader jsonReader, PostResponse.PostResponseBuilder builder) throws IOException {
            String key = jsonReader.nextName();
            switch (key.charAt(0)) {
                case 'a':
                    if ("author".equals(key)) {
                        readAuthor(jsonReader, builder);
                        return;
                    }
                    break;
                case 'b':
                    if ("body".equals(key)) {
                        readBody(jsonReader, builder);
                        return;
                    }
                    break;
                // Both keys are matched in full, so a plain "category" key is skipped rather than
                // being read as category_objects.
                case 'c':
                    if ("created_at".equals(key)) {
                        readCreatedAt(jsonReader, builder);
                        return;
                    }
                    if ("category_objects".equals(key)) {
                        readCategoryObjects(jsonReader, builder);
                        return;
                    }
                    break;
                case 'i':
                    if ("id".equals(key)) {
                        readId(jsonReader, builder);
                        return;
                    }
                    if ("image".equals(key)) {
                        readImage(jsonReader, builder);
                        return;
                    }
                    break;
                case 'p':
                    if ("parent_id".equals(key)) {
                        readParentId(jsonReader, builder);
                        return;
                    }
                    break;
                case 'r':
                    if ("reply_counts".equals(key)) {
                        readReplyCounts(jsonReader, builder);
                        return;
                    }
                    break;
                // title and tag share 't'. "tags" in the plural matches neither and is skipped.
                case 't':
                    if ("title".equals(key)) {
                        readTitle(jsonReader, builder);
                        return;
                    }
                    if ("tag".equals(key)) {
                        readTag(jsonReader, builder);
                        return;
                    }
                    break;
                default:
                    break;
            }
            jsonReader.skipValue();
        }

        /**
         * A JSON null is consumed before authorAdapter is reached, so a post with "author": null
         * leaves the author unset.
         */
        private void readAuthor(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setAuthor(authorAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        /**
         * No null check: "body": null throws IllegalStateException and fails the post.
         */
        private void readBody(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setBody(reader.nextString());
        }

        /**
         * Accepts an array, a single object or null. An empty array adds no categories and is not
         * marked as empty, so it builds the same way as a missing key.
         */
        private void readCategoryObjects(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    builder.addCategory(categoryAdapter.read(reader));
                }
                reader.endArray();
            } else if (reader.peek() != JsonToken.NULL) {
                builder.addCategory(categoryAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        /**
         * created_at is kept as raw text with no null check, so a null throws from nextString.
         */
        private void readCreatedAt(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setCreatedAt(reader.nextString());
        }

        /**
         * The post id must be an integer or a numeric string. A null or a fraction throws.
         */
        private void readId(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setId(reader.nextLong());
        }

        /**
         * image is read as a plain string, not as an Image object. A JSON null is consumed and
         * ignored.
         */
        private void readImage(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setImage(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

        /**
         * parent_id has no null check, so a JSON null throws IllegalStateException from nextLong
         * instead of leaving the parent unset.
         */
        private void readParentId(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setParentId(reader.nextLong());
        }

        /**
         * No null check. A JSON null goes to replyCountsAdapter, which returns null for it.
         */
        private void readReplyCounts(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setReplyCounts(replyCountsAdapter.read(reader));
        }

        /**
         * tag is optional. A JSON null is consumed and leaves the builder unset.
         */
        private void readTag(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setTag(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

        private void readTitle(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setTitle(reader.nextString());
        }

        /**
         * A JSON null returns null. Otherwise the object's keys are read in any order into a new
         * builder.
         */
        private Post readPostResponse(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() != JsonToken.NULL) {
                PostResponse.PostResponseBuilder postResponseBuilder = PostResponse.newBuilder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    readField(jsonReader, postResponseBuilder);
                }
                jsonReader.endObject();
                return postResponseBuilder.build();
            }
            jsonReader.nextNull();
            return null;
        }

        /**
         * id, parent_id, title, body, created_at, category_objects and reply_counts are always
         * written. author, image and tag are left out when null unless the writer serializes
         * nulls.
         */
        private void writePostResponse(JsonWriter writer, Post postResponse) throws IOException {
            writer.beginObject();
            // Written first. The order of keys does not affect reading, which dispatches on the
            // key name.
            writer.name("id");
            writer.value(postResponse.getId());
            writer.name("parent_id");
            writer.value(postResponse.getParentId());
            writer.name("title");
            writer.value(postResponse.getTitle());
            writer.name("body");
            writer.value(postResponse.body());
            writer.name("created_at");
            writer.value(postResponse.getCreatedAt());

            Post.Author author = postResponse.getAuthor();
            if (author != null) {
                writer.name("author");
                this.authorAdapter.write(writer, author);
            } else if (writer.getSerializeNulls()) {
                writer.name("author");
                writer.nullValue();
            }
            // The category list is written with no null check, so getCategoryObjects must not
            // return null; an empty list is written as [].
            List<Post.Category> list = postResponse.getCategoryObjects();
            writer.name("category_objects");
            writer.beginArray();
            for (Post.Category category : list) {
                this.categoryAdapter.write(writer, category);
            }
            writer.endArray();
            // Always named. A null value is written by replyCountsAdapter as JSON null.
            writer.name("reply_counts");
            this.replyCountsAdapter.write(writer, postResponse.getReplyCounts());
            String image = postResponse.getSlug();
            if (image != null) {
                writer.name("image");
                writer.value(image);
            } else if (writer.getSerializeNulls()) {
                writer.name("image");
                writer.nullValue();
            }
            String tag = postResponse.getSummary();
            if (tag != null) {
                writer.name("tag");
                writer.value(tag);
            } else if (writer.getSerializeNulls()) {
                writer.name("tag");
                writer.nullValue();
            }
            writer.endObject();
        }

        @Override
        public void write(JsonWriter jsonWriter, Post postResponse) throws IOException {
            // The null check sits here because writePostResponse calls getId on the post straight
            // away.
            if (postResponse == null) {
                jsonWriter.nullValue();
            } else {
                writePostResponse(jsonWriter, postResponse);
            }
        }

        /**
         * Compares raw types with ==, so a subclass of Post does not match.
         */
        static boolean accepts(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Post.class == rawType || PostResponse.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Handles Channel and ChannelResp. The keys id, name, internal, new_messages, total_messages,
     * participants, last_message and wallet_id go into ChannelResp.Builder, which uses setter
     * names without a set prefix.
     */
    private static class ChannelRespTypeAdapter extends TypeAdapter<Channel> {
        /**
         * Reads and writes each participant. With this factory registered, that is
         * ParticipantInfoRespTypeAdapter.
         */
        private final TypeAdapter<ChannelParticipant> participantAdapter;
        /**
         * Reads and writes the last_message object. With this factory registered, that is
         * MessageRespTypeAdapter, so a channel embeds a full message.
         */
        private final TypeAdapter<Message> lastMessageAdapter;

        ChannelRespTypeAdapter(Gson gson) {
            this.participantAdapter = gson.getAdapter(ChannelParticipant.class);
            this.lastMessageAdapter = gson.getAdapter(Message.class);
        }

        @Override
        public Channel read(JsonReader jsonReader) throws IOException {
            return readChannel(jsonReader);
        }

        /**
         * Eight keys are recognised. Cases 'i' and 'n' each hold two keys that are told apart by
         * equals.
         */
        private void readField(JsonReader jsonReader, ChannelResp.Builder builder) throws IOException {
            String key = jsonReader.nextName();
            switch (key.charAt(0)) {
                // id and internal share 'i'. Because equals is used, neither can capture the
                // other.
                case 'i':
                    if ("id".equals(key)) {
                        readId(jsonReader, builder);
                        return;
                    }
                    if ("internal".equals(key)) {
                        readInternal(jsonReader, builder);
                        return;
                    }
                    break;
                case 'l':
                    if ("last_message".equals(key)) {
                        readLastMessage(jsonReader, builder);
                        return;
                    }
                    break;
                // name and new_messages share 'n'. Each is matched in full.
                case 'n':
                    if ("name".equals(key)) {
                        readName(jsonReader, builder);
                        return;
                    }
                    if ("new_messages".equals(key)) {
                        readNewMessages(jsonReader, builder);
                        return;
                    }
                    break;
                case 'p':
                    if ("participants".equals(key)) {
                        readParticipants(jsonReader, builder);
                        return;
                    }
                    break;
                case 't':
                    if ("total_messages".equals(key)) {
                        readTotalMessages(jsonReader, builder);
                        return;
                    }
                    break;
                case 'w':
                    if ("wallet_id".equals(key)) {
                        readWalletId(jsonReader, builder);
                        return;
                    }
                    break;
                default:
                    break;
            }
            jsonReader.skipValue();
        }

        /**
         * A JSON null returns null. An object is read into a new ChannelResp.Builder and built
         * once the closing brace has been consumed.
         */
        private Channel readChannel(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() != JsonToken.NULL) {
                ChannelResp.Builder channelRespBuilder = ChannelResp.builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    readField(jsonReader, channelRespBuilder);
                }
                jsonReader.endObject();
                return channelRespBuilder.build();
            }
            jsonReader.nextNull();
            return null;
        }

        /**
         * The channel id must be an integer or a numeric string. A null throws.
         */
        private void readId(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            builder.id(reader.nextLong());
        }

        /**
         * internal must be the literal true or false. A quoted "true" or a null throws
         * IllegalStateException.
         */
        private void readInternal(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            builder.internal(reader.nextBoolean());
        }

        /**
         * A JSON null is consumed before lastMessageAdapter is reached, so a channel with no
         * messages leaves lastMessage unset.
         */
        private void readLastMessage(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.lastMessage(lastMessageAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        /**
         * name has no null check, so "name": null throws IllegalStateException from nextString.
         */
        private void readName(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            builder.name(reader.nextString());
        }

        /**
         * new_messages is read with nextLong, so a count given as a numeric string such as "3" is
         * also accepted.
         */
        private void readNewMessages(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            builder.newMessages(reader.nextLong());
        }

        /**
         * Accepts an array, a single participant object or null. A top-level null skips all of
         * this and leaves the list unset, while an empty array still records an explicit empty
         * list.
         */
        private void readParticipants(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                // flag stays true until the first participant is added, so it is true only after
                // an empty array.
                boolean flag = true;
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        builder.addParticipants(participantAdapter.read(reader));
                        flag = false;
                    }
                    reader.endArray();
                } else if (reader.peek() != JsonToken.NULL) {
                    builder.addParticipants(participantAdapter.read(reader));
                    flag = false;
                } else {
                    reader.nextNull();
                }
                // No participant was read: store an empty list rather than leaving it unset
                if (flag) {
                    builder.addAllParticipants(Collections.<ChannelParticipant>emptyList());
                }
                // Returns here so that the nextNull below runs only when the value was a JSON
                // null.
                return;
            }
            // Consumes a top-level null without touching the builder.
            reader.nextNull();
        }

        /**
         * total_messages is read the same way as new_messages: an integer or a numeric string,
         * with no null check.
         */
        private void readTotalMessages(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            builder.totalMessages(reader.nextLong());
        }

        /**
         * wallet_id is optional text. A JSON null is consumed and leaves the builder unset.
         */
        private void readWalletId(JsonReader reader, ChannelResp.Builder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.walletId(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

        /**
         * id, name, internal, new_messages and total_messages are always written. participants,
         * last_message and wallet_id are left out when null unless the writer serializes nulls.
         */
        private void writeChannel(JsonWriter writer, Channel channel) throws IOException {
            writer.beginObject();
            writer.name("id");
            writer.value(channel.getId());
            writer.name("name");
            writer.value(channel.name());
            writer.name("internal");
            writer.value(channel.isInternal());
            writer.name("new_messages");
            writer.value(channel.getNewMessages());
            writer.name("total_messages");
            writer.value(channel.getTotalMessages());
            // A non-null but empty list is written as [], which readParticipants reads back as an
            // explicit empty list.
            List<ChannelParticipant> list = channel.getParticipants();
            if (list != null) {
                writer.name("participants");
                writer.beginArray();
                for (ChannelParticipant channelParticipant : list) {
                    participantAdapter.write(writer, channelParticipant);
                }
                writer.endArray();
            } else if (writer.getSerializeNulls()) {
                writer.name("participants");
                writer.nullValue();
            }
            // Uses the same message adapter as the reading side, so last_message round-trips in
            // the shape MessageRespTypeAdapter defines.
            Message message = channel.getLastMessage();
            if (message != null) {
                writer.name("last_message");
                lastMessageAdapter.write(writer, message);
            } else if (writer.getSerializeNulls()) {
                writer.name("last_message");
                writer.nullValue();
            }
            String walletId = channel.getWalletId();
            if (walletId != null) {
                writer.name("wallet_id");
                writer.value(walletId);
            } else if (writer.getSerializeNulls()) {
                writer.name("wallet_id");
                writer.nullValue();
            }
            writer.endObject();
        }

        @Override
        public void write(JsonWriter jsonWriter, Channel channel) throws IOException {
            if (channel == null) {
                jsonWriter.nullValue();
            } else {
                writeChannel(jsonWriter, channel);
            }
        }

        /**
         * Compares raw types with ==, so only Channel and ChannelResp themselves match.
         */
        static boolean accepts(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Channel.class == rawType || ChannelResp.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Handles Pagination and PaginationInfo, an object with the keys limit, offset, total and
     * order_direction. None of them is null-checked when reading.
     */
    private static class PaginationInfoTypeAdapter extends TypeAdapter<Pagination> {
        /**
         * Ignores Gson because all four fields are numbers or strings read straight from the
         * stream.
         */
        PaginationInfoTypeAdapter(Gson gson) {
        }

        @Override
        public Pagination read(JsonReader jsonReader) throws IOException {
            return readPagination(jsonReader);
        }

        /**
         * Four keys are recognised. offset and order_direction share 'o' and are told apart by
         * equals.
         */
        private void readField(JsonReader jsonReader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            String key = jsonReader.nextName();
            switch (key.charAt(0)) {
                case 'l':
                    if ("limit".equals(key)) {
                        readLimit(jsonReader, builder);
                        return;
                    }
                    break;
                // Because equals is used, "order" on its own matches neither key and is skipped.
                case 'o':
                    if ("offset".equals(key)) {
                        readOffset(jsonReader, builder);
                        return;
                    }
                    if ("order_direction".equals(key)) {
                        readOrderDirection(jsonReader, builder);
                        return;
                    }
                    break;
                case 't':
                    if ("total".equals(key)) {
                        readTotal(jsonReader, builder);
                        return;
                    }
                    break;
                default:
                    break;
            }
            jsonReader.skipValue();
        }

        /**
         * limit must be an integer or a numeric string. A JSON null throws IllegalStateException.
         */
        private void readLimit(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setLimit(reader.nextLong());
        }

        /**
         * offset follows the same rule as limit.
         */
        private void readOffset(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setOffset(reader.nextLong());
        }

        /**
         * order_direction is kept as raw text. No check limits it to particular values.
         */
        private void readOrderDirection(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setOrderDirection(reader.nextString());
        }

        /**
         * The JSON key total goes to setTotal.
         */
        private void readTotal(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setTotal(reader.nextLong());
        }

        /**
         * A JSON null returns null. Otherwise the four keys are read in any order.
         */
        private Pagination readPagination(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() != JsonToken.NULL) {
                PaginationInfo.PaginationInfoBuilder paginationInfoBuilder = PaginationInfo.newBuilder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    readField(jsonReader, paginationInfoBuilder);
                }
                jsonReader.endObject();
                return paginationInfoBuilder.build();
            }
            jsonReader.nextNull();
            return null;
        }

        /**
         * All four keys are always written, in the order limit, offset, total, order_direction.
         */
        private void writePagination(JsonWriter writer, Pagination pagination) throws IOException {
            writer.beginObject();
            writer.name("limit");
            writer.value(pagination.getLimit());
            writer.name("offset");
            writer.value(pagination.getOffset());
            // The value for total comes from getTotalCount.
            writer.name("total");
            writer.value(pagination.getTotalCount());
            writer.name("order_direction");
            writer.value(pagination.getOrderDirection());
            writer.endObject();
        }

        @Override
        public void write(JsonWriter jsonWriter, Pagination pagination) throws IOException {
            if (pagination == null) {
                jsonWriter.nullValue();
            } else {
                writePagination(jsonWriter, pagination);
            }
        }

        /**
         * Compares raw types with ==, so only Pagination and PaginationInfo match.
         */
        static boolean accepts(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Pagination.class == rawType || PaginationInfo.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

  /**
   * Handles Author and ApiUserResponse, the user object. Reading fills ApiUserResponse.Builder
   * from fifteen keys; writing reads any Author through its getters. Organization, profiles and
   * wallet go through adapters looked up from Gson.
   */
  private static class ApiUserResponseTypeAdapter extends TypeAdapter<Author> {
    /**
     * Compares raw types with ==, so only Author and ApiUserResponse match. Message and
     * participant adapters look up Author and reach this adapter that way.
     */
    static boolean accepts(TypeToken<?> type) {
      return Author.class == type.getRawType() || ApiUserResponse.class == type.getRawType();
    }

    /**
     * Fifteen keys are recognised, grouped by first letter. Case 'e' separates email from esp_id,
     * and case 'i' separates image_id, image_url and id.
     */
    private void readField(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      String fieldName = reader.nextName();
      // Each case is wrapped in braces only for scoping. Every case either returns after reading
      // or breaks to skipValue.
      switch (fieldName.charAt(0)) {
        case 'a': {
          if ("avatar_url".equals(fieldName)) {
            readAvatarUrl(reader, result);
            return;
          }
          break;
        }
        // email and esp_id share 'e'. Each is matched in full, so "e-mail" is skipped.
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
        // Three keys share 'i'. The order of these tests does not matter, because each uses equals
        // on the whole name.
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
      // Reached for unknown keys and for near-misses such as "avatar", so the reader always moves
      // past the value.
      reader.skipValue();
    }

    /**
     * Optional string: a JSON null is consumed and ignored, and any other value goes through
     * nextString. Most string fields of this adapter follow the same pattern.
     */
    private void readAvatarUrl(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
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
     * id is the only required field of the user: there is no null check, so a null throws
     * IllegalStateException and a fraction such as 1.5 throws NumberFormatException.
     */
    private void readId(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      result.setId(reader.nextLong());
    }

    /**
     * image_id goes through Gson's Long adapter and so lands as a boxed Long, matching the
     * nullable getImageId used when writing.
     */
    private void readImageId(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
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

    /**
     * A JSON null is consumed before the Organization adapter is reached. With this factory
     * registered, that adapter is OrganizationTypeAdapter.
     */
    private void readOrganization(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setOrganization(organizationAdapter.read(reader));
      }
    }

    /**
     * The key profiles holds a single object, not an array. It is read by the Author.Profile
     * adapter, which with this factory registered is ProfilesTypeAdapter.
     */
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
        // The JSON key username goes to setUserName, and writeUser reads it back from getUserName.
        result.setUserName(reader.nextString());
      }
    }

    /**
     * The JSON key wallet holds the Author.Benefits object. With this factory registered it is
     * read by WalletRespTypeAdapter.
     */
    private void readWallet(JsonReader reader, ApiUserResponse.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setWallet(walletAdapter.read(reader));
      }
    }

    /**
     * The fields are declared after the read helpers, but they are final and assigned in the
     * constructor, so they are set before any read or write runs.
     */
    private final TypeAdapter<Long> longAdapter;
    /**
     * Reads and writes the organization object. With this factory registered, that is
     * OrganizationTypeAdapter.
     */
    private final TypeAdapter<Author.Organization> organizationAdapter;
    /**
     * Reads and writes the profiles object. With this factory registered, that is
     * ProfilesTypeAdapter.
     */
    private final TypeAdapter<Author.Profile> profilesAdapter;
    /**
     * Reads and writes the wallet object. With this factory registered, that is
     * WalletRespTypeAdapter.
     */
    private final TypeAdapter<Author.Benefits> walletAdapter;

    /**
     * Resolves the four nested adapters once. Looking up Author.Profile from here can in turn
     * build adapters for member and practitioner details.
     */
    ApiUserResponseTypeAdapter(Gson gson) {
      this.longAdapter = gson.getAdapter(Long.class);
      this.organizationAdapter = gson.getAdapter(Author.Organization.class);
      this.profilesAdapter = gson.getAdapter(Author.Profile.class);
      this.walletAdapter = gson.getAdapter(Author.Benefits.class);
    }

    /**
     * A JSON null returns null, so a message author or participant user given as null reads as
     * null. Otherwise the object is read into a new builder.
     */
    private Author readUser(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.Builder result = ApiUserResponse.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    /**
     * Writes role first and wallet last. id is always written; every other key is left out when
     * null unless the writer serializes nulls. The output order differs from the order readField
     * tests keys in, which does not matter, because reading dispatches by name.
     */
    private void writeUser(JsonWriter writer, Author value) throws IOException {
      writer.beginObject();
      String roleValue = value.getRole();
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
      // Goes through the same Long adapter that readImageId uses, so the id keeps one JSON form in
      // both directions.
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
      // Written through organizationAdapter, the same adapter used for reading, so the nested
      // object round-trips.
      Author.Organization vVerticalValue = value.getOrganization();
      if (vVerticalValue != null) {
        writer.name("organization");
        organizationAdapter.write(writer, vVerticalValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("organization");
        writer.nullValue();
      }
      // Always written, with no null check, matching readId, which requires it.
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
      String vUserNameValue = value.getUserName();
      if (vUserNameValue != null) {
        writer.name("username");
        writer.value(vUserNameValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("username");
        writer.nullValue();
      }
      // Written from getProfile under the key profiles, the same key readField reads it from.
      Author.Profile profilesValue = value.getProfile();
      if (profilesValue != null) {
        writer.name("profiles");
        profilesAdapter.write(writer, profilesValue);
      } else if (writer.getSerializeNulls()) {
        writer.name("profiles");
        writer.nullValue();
      }
      // Written from getBenefits under the key wallet, matching the key readWallet reads.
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
      // The null check sits here because writeUser calls getRole on the value straight away.
      if (value == null) {
        writer.nullValue();
      } else {
        writeUser(writer, value);
      }
    }
  }

  /**
   * Handles CreateAssetResult and CreateAssetResp, an envelope with an optional data object and an
   * errors list of ApiError values.
   */
  private static class CreateAssetRespTypeAdapter extends TypeAdapter<CreateAssetResult> {
    static boolean accepts(TypeToken<?> type) {
      return CreateAssetResult.class == type.getRawType() || CreateAssetResp.class == type.getRawType();
    }

    /**
     * Only data and errors are recognised. Other keys are skipped.
     */
    private void readField(JsonReader reader, CreateAssetResp.Builder result) throws IOException {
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

    /**
     * A JSON null is consumed, leaving data unset. Otherwise the AssetUpload adapter,
     * CreateAssetDataTypeAdapter with this factory registered, reads the object.
     */
    private void readData(JsonReader reader, CreateAssetResp.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.data(dataAdapter.read(reader));
      }
    }

    /**
     * Accepts an array of errors, a single error object or null. An empty array adds nothing and
     * is not marked, so it builds the same way as a missing key.
     */
    private void readErrors(JsonReader reader, CreateAssetResp.Builder result) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          result.addErrors(errorAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        // A single bare error object counts as a one-element errors list.
        result.addErrors(errorAdapter.read(reader));
      }
    }

    /**
     * Reads and writes the data object. With this factory registered, that is
     * CreateAssetDataTypeAdapter.
     */
    private final TypeAdapter<CreateAssetResult.AssetUpload> dataAdapter;
    /**
     * Reads and writes each element of errors. With this factory registered, that is
     * ApiErrorTypeAdapter.
     */
    private final TypeAdapter<ApiError> errorAdapter;

    /**
     * Resolves both nested adapters once, when this adapter is built.
     */
    CreateAssetRespTypeAdapter(Gson gson) {
      this.dataAdapter = gson.getAdapter(CreateAssetResult.AssetUpload.class);
      this.errorAdapter = gson.getAdapter(ApiError.class);
    }

    /**
     * A JSON null returns null. Otherwise the envelope's keys are read in any order.
     */
    private CreateAssetResult readResponse(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      CreateAssetResp.Builder result = CreateAssetResp.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, result);
      }
      reader.endObject();
      return result.build();
    }

    /**
     * data is left out when null unless the writer serializes nulls. errors is always written as
     * an array.
     */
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
      // The errors list is iterated with no null check, so getErrors must not return null. An
      // empty list is written as [].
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

  /**
   * Handles Author.BenefitSetting and ApiUserResponse.WalletEligible, one eligibility entry in a
   * user's wallet. It holds two resource objects, two required strings and two optional strings.
   */
  private static class WalletEligibleRespTypeAdapter extends TypeAdapter<Author.BenefitSetting> {
    static boolean accepts(TypeToken<?> type) {
      // Compares raw types with ==, so only these two exact classes match.
      return Author.BenefitSetting.class == type.getRawType() || ApiUserResponse.WalletEligible.class == type.getRawType();
    }

    /**
     * Six keys are recognised. Case 'b' separates the two resource keys, and case 's' separates
     * survey_url from state.
     */
    private void readField(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        // Both resource keys start with "benefit_" and are told apart only by the full equals
        // test.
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
        // survey_url and state share 's'. Each is matched in full.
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

    /**
     * A JSON null is consumed before the resource adapter is reached, leaving the FAQ resource
     * unset.
     */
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
     * No null check: organization_setting_id must be present as text or a number, and a JSON null
     * throws IllegalStateException.
     */
    private void readOrganizationSettingId(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      result.setOrganizationSettingId(reader.nextString());
    }

    private void readState(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setState(reader.nextString());
      }
    }

    /**
     * survey_url is also required when the key is present. A JSON null throws from nextString.
     */
    private void readSurveyUrl(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      result.setSurveyUrl(reader.nextString());
    }

    /**
     * wallet_id is optional here. A JSON null is consumed and ignored.
     */
    private void readWalletId(JsonReader reader, ApiUserResponse.WalletEligible.Builder result) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        result.setWalletId(reader.nextString());
      }
    }

    /**
     * Reads and writes benefit_overview_resource. With this factory registered, that is
     * WalletResourceRespTypeAdapter.
     */
    private final TypeAdapter<Author.Resource> benefitOverviewAdapter;
    /**
     * Looked up with the same getAdapter call as the overview adapter. The two fields differ only
     * in the JSON key they serve.
     */
    private final TypeAdapter<Author.Resource> benefitFaqAdapter;

    WalletEligibleRespTypeAdapter(Gson gson) {
      this.benefitOverviewAdapter = gson.getAdapter(Author.Resource.class);
      this.benefitFaqAdapter = gson.getAdapter(Author.Resource.class);
    }

    /**
     * A JSON null returns null. Otherwise the object is read into a new WalletEligible builder.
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

    /**
     * wallet_id, state and both resources are left out when null unless the writer serializes
     * nulls. organization_setting_id and survey_url are always named.
     */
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
      // Always named. If the getter returns null, value(null) becomes nullValue, which drops the
      // name when nulls are not serialized.
      writer.name("organization_setting_id");
      writer.value(value.getOrganizationSettingId());
      writer.name("survey_url");
      writer.value(value.getSurveyUrl());
      String displayNameValue = value.getState();
      if (displayNameValue != null) {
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

  /**
   * Handles ApiDashboardResponse and ApiDashboardResponseValue: optional name, slug and version
   * strings plus a blocks list read by Gson's BlockResponse adapter.
   */
  private static class ApiDashboardResponseTypeAdapter extends TypeAdapter<ApiDashboardResponse> {
    static boolean accepts(TypeToken<?> type) {
      return ApiDashboardResponse.class == type.getRawType() || ApiDashboardResponseValue.class == type.getRawType();
    }

    /**
     * Four keys are recognised, each under its own first letter, so each case makes a single
     * equals test.
     */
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
     * Accepts an array of blocks, a single block object or null. An empty array adds nothing and
     * is not marked, so it builds the same way as a missing key.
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

    /**
     * Optional string, the same as slug and version: a JSON null is consumed and ignored.
     */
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

    /**
     * Reads and writes each block. With this factory registered, that is BlockRespTypeAdapter,
     * which accepts BlockResponse.
     */
    private final TypeAdapter<BlockResponse> blockAdapter;

    ApiDashboardResponseTypeAdapter(Gson gson) {
      this.blockAdapter = gson.getAdapter(BlockResponse.class);
    }

    /**
     * A JSON null returns null. Otherwise the dashboard object is read key by key.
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

    /**
     * name, slug and version are left out when null unless the writer serializes nulls. blocks is
     * always written as an array.
     */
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
      // blocks is iterated with no null check, so getBlocks must not return null. An empty list is
      // written as [].
      List<BlockResponse> blocks = value.getBlocks();
      writer.name("blocks");
      writer.beginArray();
      for (BlockResponse blocksList : blocks) {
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
      if (value == null) {
        writer.nullValue();
      } else {
        writeDashboard(writer, value);
      }
    }
  }

  /**
  * GSON type adapters for value objects.
  */
    private static class ApiKeyRequestTypeAdapter extends TypeAdapter<ApiKeyRequest> {
        /**
         * Handles ApiKeyRequest and ApiKeyRequestValue, an object with email and password strings.
         * The constructor ignores Gson because both values are plain strings.
         */
        ApiKeyRequestTypeAdapter(Gson gson) {
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return ApiKeyRequest.class == type.getRawType() || ApiKeyRequestValue.class == type.getRawType();
        }

        /**
         * No null check: "email": null throws IllegalStateException from nextString.
         */
        private void readEmail(JsonReader reader, ApiKeyRequestValue.ApiKeyRequestBuilder builder) throws IOException {
            builder.setEmail(reader.nextString());
        }

        /**
         * Same rule as readEmail for the password key. The value is kept as given, with no
         * trimming.
         */
        private void readPassword(JsonReader reader, ApiKeyRequestValue.ApiKeyRequestBuilder builder) throws IOException {
            builder.setPassword(reader.nextString());
        }

        /**
         * Uses an if chain on the first character instead of a switch, but works the same way: a
         * full equals test, then skipValue for anything unmatched.
         */
        private void readField(JsonReader reader, ApiKeyRequestValue.ApiKeyRequestBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            // An empty key would make charAt(0) throw StringIndexOutOfBoundsException here as
            // well.
            char c = fieldName.charAt(0);
            if (c == 'e') {
                if ("email".equals(fieldName)) {
                    readEmail(reader, builder);
                    return;
                }
            } else if (c == 'p' && "password".equals(fieldName)) {
                readPassword(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise both keys are read in any order into a new builder.
         */
        private ApiKeyRequest readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ApiKeyRequestValue.ApiKeyRequestBuilder builder = ApiKeyRequestValue.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public ApiKeyRequest read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * Both keys are always named. A null getter result becomes nullValue, which drops the name
         * when nulls are not serialized.
         */
        private void writeObject(JsonWriter writer, ApiKeyRequest value) throws IOException {
            writer.beginObject();
            writer.name("email");
            writer.value(value.getEmail());
            writer.name("password");
            writer.value(value.getPassword());
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, ApiKeyRequest value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles Post.ReplyCounts and ReplyCountsData, an object with two int counts, members and
     * practitioners.
     */
    private static class ReplayCountsTypeAdapter extends TypeAdapter<Post.ReplyCounts> {
        ReplayCountsTypeAdapter(Gson gson) {
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return Post.ReplyCounts.class == type.getRawType() || ReplyCountsData.class == type.getRawType();
        }

        /**
         * nextInt with no null check: a JSON null throws IllegalStateException, and a count above
         * the int range throws NumberFormatException.
         */
        private void readMembers(JsonReader reader, ReplyCountsData.ReplyCountsDataBuilder builder) throws IOException {
            builder.setMembers(reader.nextInt());
        }

        /**
         * Same int rule as readMembers.
         */
        private void readPractitioners(JsonReader reader, ReplyCountsData.ReplyCountsDataBuilder builder) throws IOException {
            builder.setPractitioners(reader.nextInt());
        }

        /**
         * Checks for 'm' first. Any key not starting with 'm' is compared only against
         * practitioners, and anything else is skipped.
         */
        private void readField(JsonReader reader, ReplyCountsData.ReplyCountsDataBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
            // The nested conditions route a key starting with 'm' to the members test, a key
            // starting with 'p' to the practitioners test, and everything else to skipValue.
            if (c != 'm') {
                if (c == 'p' && "practitioners".equals(fieldName)) {
                    readPractitioners(reader, builder);
                    return;
                }
            } else if ("members".equals(fieldName)) {
                readMembers(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise both counts are read in any order.
         */
        private Post.ReplyCounts readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ReplyCountsData.ReplyCountsDataBuilder builder = ReplyCountsData.newBuilder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Post.ReplyCounts read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * Both keys are always written as numbers, and the reader above accepts them in either
         * order.
         */
        private void writeObject(JsonWriter writer, Post.ReplyCounts value) throws IOException {
            writer.beginObject();
            writer.name("members");
            writer.value(value.getTotal());
            writer.name("practitioners");
            writer.value(value.getUnread());
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, Post.ReplyCounts value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles ProgramTransition and ProgramTransitionResponse: an optional description string and
     * a subject object whose values are free-form JSON.
     */
    private static class ProgramTransitionRespTypeAdapter extends TypeAdapter<ProgramTransition> {
        /**
         * Reads and writes each subject value with Gson's Object adapter. By default that reads
         * objects as maps, arrays as lists and numbers as Double, so 3 becomes 3.0.
         */
        private final TypeAdapter<Object> valueAdapter;

        /**
         * Looks up the Object adapter once, when this adapter is built.
         */
        ProgramTransitionRespTypeAdapter(Gson gson) {
            this.valueAdapter = gson.getAdapter(Object.class);
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return ProgramTransition.class == type.getRawType() || ProgramTransitionResponse.class == type.getRawType();
        }

        /**
         * Reads the subject map. A JSON null leaves it unset. Any other value must be an object,
         * or beginObject throws, so an array under subject fails the read.
         */
        private void readSubject(JsonReader reader, ProgramTransitionResponse.ProgramTransitionResponseBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                // Each member name becomes a map key and its value goes through valueAdapter, so
                // nested objects arrive as nested maps.
                reader.beginObject();
                boolean isEmpty = true;
                while (reader.hasNext()) {
                    // A duplicate key calls putSubject twice with the same name. How the builder
                    // treats that depends on the builder, not on this adapter.
                    builder.putSubject(reader.nextName(), this.valueAdapter.read(reader));
                    isEmpty = false;
                }
                // Reached only when the object had no members. Passing an empty map records an
                // explicit empty subject rather than an unset one.
                if (isEmpty) {
                    builder.putAllSubject(Collections.emptyMap());
                }
                reader.endObject();
            }
        }

        /**
         * Optional string: a JSON null is consumed and ignored.
         */
        private void readDescription(JsonReader reader, ProgramTransitionResponse.ProgramTransitionResponseBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setDescription(reader.nextString());
            }
        }

        /**
         * Tests 'd' first for description, and otherwise 's' for subject. Any other key is
         * skipped.
         */
        private void readField(JsonReader reader, ProgramTransitionResponse.ProgramTransitionResponseBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
            if (c != 'd') {
                if (c == 's' && "subject".equals(fieldName)) {
                    readSubject(reader, builder);
                    return;
                }
            } else if ("description".equals(fieldName)) {
                readDescription(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise the object is read into a new builder.
         */
        private ProgramTransition readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ProgramTransitionResponse.ProgramTransitionResponseBuilder builder = ProgramTransitionResponse.newBuilder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public ProgramTransition read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * Writes description and then subject. Both are left out when null unless the writer
         * serializes nulls.
         */
        private void writeObject(JsonWriter writer, ProgramTransition value) throws IOException {
            writer.beginObject();
            String type = value.getType();
            if (type != null) {
                writer.name("description");
                writer.value(type);
            } else if (writer.getSerializeNulls()) {
                writer.name("description");
                writer.nullValue();
            }
            // A non-null map is written as a JSON object in the map's iteration order. An empty
            // map is written as {}.
            Map<String, Object> properties = value.getProperties();
            if (properties != null) {
                writer.name("subject");
                writer.beginObject();
                // Each entry becomes a name/value pair.
                for (Map.Entry<String, Object> item : properties.entrySet()) {
                    writer.name(item.getKey());
                    // Gson's Object adapter writes a value using the adapter for its runtime
                    // class, so a Long is written as a number and a List as an array.
                    this.valueAdapter.write(writer, item.getValue());
                }
                writer.endObject();
            } else if (writer.getSerializeNulls()) {
                writer.name("subject");
                writer.nullValue();
            }
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, ProgramTransition value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles Post.Category and Category, with id, name and display_name. All three are read with
     * no null check.
     */
    private static class CategoryTypeAdapter extends TypeAdapter<Post.Category> {
        CategoryTypeAdapter(Gson gson) {
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return Post.Category.class == type.getRawType() || Category.class == type.getRawType();
        }

        /**
         * No null check: "name": null throws IllegalStateException from nextString.
         */
        private void readName(JsonReader reader, Category.Builder builder) throws IOException {
            builder.name(reader.nextString());
        }

        /**
         * The category id must be an integer or a numeric string.
         */
        private void readId(JsonReader reader, Category.Builder builder) throws IOException {
            builder.id(reader.nextLong());
        }

        /**
         * The JSON key display_name is read from snake_case into the builder's displayName.
         */
        private void readDisplayName(JsonReader reader, Category.Builder builder) throws IOException {
            builder.displayName(reader.nextString());
        }

        /**
         * Tests 'd', then 'i', then 'n'. Each branch confirms the whole key before reading, and
         * anything unmatched is skipped.
         */
        private void readField(JsonReader reader, Category.Builder builder) throws IOException {
            String fieldName = reader.nextName();
            // An empty key would make charAt(0) throw here, as in the other readField methods.
            char c = fieldName.charAt(0);
            if (c != 'd') {
                if (c != 'i') {
                    if (c == 'n' && "name".equals(fieldName)) {
                        readName(reader, builder);
                        return;
                    }
                } else if ("id".equals(fieldName)) {
                    readId(reader, builder);
                    return;
                }
            } else if ("display_name".equals(fieldName)) {
                readDisplayName(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise the three keys are read in any order.
         */
        private Post.Category readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Category.Builder builder = Category.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Post.Category read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * All three keys are always written, in the order id, name, display_name.
         */
        private void writeObject(JsonWriter writer, Post.Category value) throws IOException {
            writer.beginObject();
            writer.name("id");
            writer.value(value.getId());
            writer.name("name");
            writer.value(value.name());
            writer.name("display_name");
            writer.value(value.getDisplayName());
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, Post.Category value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles CallToAction and CallToActionResponse: a text string read with no null check, plus
     * optional style and url strings.
     */
    private static class CallToActionRespTypeAdapter extends TypeAdapter<CallToAction> {
        CallToActionRespTypeAdapter(Gson gson) {
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return CallToAction.class == type.getRawType() || CallToActionResponse.class == type.getRawType();
        }

        /**
         * text has no null check, so "text": null throws IllegalStateException.
         */
        private void readText(JsonReader reader, CallToActionResponse.CallToActionResponseBuilder builder) throws IOException {
            builder.setText(reader.nextString());
        }

        /**
         * Optional: a JSON null is consumed and leaves style unset.
         */
        private void readStyle(JsonReader reader, CallToActionResponse.CallToActionResponseBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setStyle(reader.nextString());
            }
        }

        /**
         * Optional: a JSON null is consumed and leaves url unset. The text is kept with no URL
         * parsing.
         */
        private void readUrl(JsonReader reader, CallToActionResponse.CallToActionResponseBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setUrl(reader.nextString());
            }
        }

        /**
         * Tests 's', then 't', then 'u'. Each branch confirms the whole key before reading.
         */
        private void readField(JsonReader reader, CallToActionResponse.CallToActionResponseBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
            if (c != 's') {
                if (c != 't') {
                    if (c == 'u' && "url".equals(fieldName)) {
                        readUrl(reader, builder);
                        return;
                    }
                } else if ("text".equals(fieldName)) {
                    readText(reader, builder);
                    return;
                }
            } else if ("style".equals(fieldName)) {
                readStyle(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise the three keys are read in any order.
         */
        private CallToAction readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            CallToActionResponse.CallToActionResponseBuilder builder = CallToActionResponse.newBuilder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public CallToAction read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * text is always named. style and url are left out when null unless the writer serializes
         * nulls.
         */
        private void writeObject(JsonWriter writer, CallToAction value) throws IOException {
            writer.beginObject();
            writer.name("text");
            writer.value(value.getText());
            String style = value.getStyle();
            if (style != null) {
                writer.name("style");
                writer.value(style);
            } else if (writer.getSerializeNulls()) {
                writer.name("style");
                writer.nullValue();
            }
            String url = value.getUrl();
            if (url != null) {
                writer.name("url");
                writer.value(url);
            } else if (writer.getSerializeNulls()) {
                writer.name("url");
                writer.nullValue();
            }
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, CallToAction value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles MessagePostBody and MessagePostBodyFactory, an outgoing message with a body string
     * and an attachments list of AssetId values.
     */
    private static class MessagePostBodyTypeAdapter extends TypeAdapter<MessagePostBody> {
        /**
         * Reads and writes each attachment id through Gson's AssetId adapter, so the JSON form of
         * an id is set there, not here.
         */
        private final TypeAdapter<AssetId> assetIdAdapter;

        MessagePostBodyTypeAdapter(Gson gson) {
            this.assetIdAdapter = gson.getAdapter(AssetId.class);
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return MessagePostBody.class == type.getRawType() || MessagePostBodyFactory.class == type.getRawType();
        }

        /**
         * No null check: "body": null throws IllegalStateException from nextString.
         */
        private void readBody(JsonReader reader, MessagePostBodyFactory.MessagePostBodyBuilder builder) throws IOException {
            builder.setBody(reader.nextString());
        }

        /**
         * Accepts an array, a single id or null. An empty array adds nothing and is not marked as
         * empty.
         */
        private void readAttachments(JsonReader reader, MessagePostBodyFactory.MessagePostBodyBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    builder.addAttachment(this.assetIdAdapter.read(reader));
                }
                reader.endArray();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.addAttachment(this.assetIdAdapter.read(reader));
            }
        }

        /**
         * Tests 'a' for attachments and otherwise 'b' for body. Other keys are skipped.
         */
        private void readField(JsonReader reader, MessagePostBodyFactory.MessagePostBodyBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
            if (c != 'a') {
                if (c == 'b' && "body".equals(fieldName)) {
                    readBody(reader, builder);
                    return;
                }
            } else if ("attachments".equals(fieldName)) {
                readAttachments(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise body and attachments are read in any order.
         */
        private MessagePostBody readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            MessagePostBodyFactory.MessagePostBodyBuilder builder = MessagePostBodyFactory.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public MessagePostBody read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * body and attachments are always written.
         */
        private void writeObject(JsonWriter writer, MessagePostBody value) throws IOException {
            writer.beginObject();
            writer.name("body");
            writer.value(value.body());
            // getAssets is iterated with no null check, so it must not return null. A message with
            // no attachments is written with an empty [].
            List<AssetId> assets = value.getAssets();
            writer.name("attachments");
            writer.beginArray();
            for (AssetId item : assets) {
                this.assetIdAdapter.write(writer, item);
            }
            writer.endArray();
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, MessagePostBody value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Handles Author.MemberDetails and ApiUserResponse.MemberProfile: five optional strings, an
     * address object and two optional booleans.
     */
    private static class MemberProfileTypeAdapter extends TypeAdapter<Author.MemberDetails> {
        /**
         * Reads and writes the nested address. With this factory registered, that is
         * AddressTypeAdapter.
         */
        private final TypeAdapter<Author.Address> addressAdapter;
        /**
         * Reads and writes can_book_cx through Gson's Boolean adapter. By default that adapter
         * also takes a quoted string and parses it, so "true" becomes true and any other text
         * false.
         */
        private final TypeAdapter<Boolean> canBookCxAdapter;
        /**
         * Same Boolean adapter lookup as canBookCxAdapter, kept in its own field for
         * opted_in_notes_sharing.
         */
        private final TypeAdapter<Boolean> optedInNotesSharingAdapter;

        /**
         * Resolves the three nested adapters once. The order of the lookups has no effect, because
         * each field is assigned independently.
         */
        MemberProfileTypeAdapter(Gson gson) {
            this.optedInNotesSharingAdapter = gson.getAdapter(Boolean.class);
            this.addressAdapter = gson.getAdapter(Author.Address.class);
            this.canBookCxAdapter = gson.getAdapter(Boolean.class);
        }

        /**
         * Compares raw types with ==, so only these two exact classes match.
         */
        static boolean accepts(TypeToken<?> type) {
            return Author.MemberDetails.class == type.getRawType() || ApiUserResponse.MemberProfile.class == type.getRawType();
        }

        /**
         * Optional string, the same as state, phone_number and tel_number: a JSON null is consumed
         * and ignored.
         */
        private void readColorHex(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setColorHex(reader.nextString());
            }
        }

        private void readState(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setState(reader.nextString());
            }
        }

        private void readPhoneNumber(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setPhoneNumber(reader.nextString());
            }
        }

        private void readTelNumber(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setTelNumber(reader.nextString());
            }
        }

        /**
         * A JSON null is consumed here, so the Boolean adapter only ever sees a real value.
         */
        private void readOptedInNotesSharing(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setOptedInNotesSharing(this.optedInNotesSharingAdapter.read(reader));
            }
        }

        /**
         * The nested address is delegated to Gson's Author.Address adapter, which controls its
         * shape.
         */
        private void readAddress(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setAddress(this.addressAdapter.read(reader));
            }
        }

        /**
         * Same null-first rule as readOptedInNotesSharing, for can_book_cx.
         */
        private void readCanBookCx(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setCanBookCx(this.canBookCxAdapter.read(reader));
            }
        }

        /**
         * Seven keys are routed through nested first-character tests. Under 'c', color_hex and
         * can_book_cx are both tried. Any key that fails its equals test is skipped.
         */
        private void readField(JsonReader reader, ApiUserResponse.MemberProfile.Builder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
            // Each level tests a single letter, and the else branches confirm the full key.
            if (c != 'a') {
                if (c != 'c') {
                    if (c != 'o') {
                        if (c != 'p') {
                            if (c != 's') {
                                if (c == 't' && "tel_number".equals(fieldName)) {
                                    readTelNumber(reader, builder);
                                    return;
                                }
                            } else if ("state".equals(fieldName)) {
                                readState(reader, builder);
                                return;
                            }
                        } else if ("phone_number".equals(fieldName)) {
                            readPhoneNumber(reader, builder);
                            return;
                        }
                    } else if ("opted_in_notes_sharing".equals(fieldName)) {
                        readOptedInNotesSharing(reader, builder);
                        return;
                    }
                } else if ("color_hex".equals(fieldName)) {
                    readColorHex(reader, builder);
                    return;
                } else if ("can_book_cx".equals(fieldName)) {
                    readCanBookCx(reader, builder);
                    return;
                }
            } else if ("address".equals(fieldName)) {
                readAddress(reader, builder);
                return;
            }
            reader.skipValue();
        }

        /**
         * A JSON null returns null. Otherwise the profile object is read key by key.
         */
        private Author.MemberDetails readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ApiUserResponse.MemberProfile.Builder builder = ApiUserResponse.MemberProfile.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Author.MemberDetails read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * Every key is left out when null unless the writer serializes nulls, so a profile with
         * only a state set writes just {"state": ...}.
         */
        private void writeObject(JsonWriter writer, Author.MemberDetails value) throws IOException {
            writer.beginObject();
            String colorHex = value.getColorHex();
            if (colorHex != null) {
                writer.name("color_hex");
                writer.value(colorHex);
            } else if (writer.getSerializeNulls()) {
                writer.name("color_hex");
                writer.nullValue();
            }
            String state = value.getState();
            if (state != null) {
                writer.name("state");
                writer.value(state);
            } else if (writer.getSerializeNulls()) {
                writer.name("state");
                writer.nullValue();
            }
            String phoneNumber = value.getPhoneNumber();
            if (phoneNumber != null) {
                writer.name("phone_number");
                writer.value(phoneNumber);
            } else if (writer.getSerializeNulls()) {
                writer.name("phone_number");
                writer.nullValue();
            }
            String telNumber = value.getTelNumber();
            if (telNumber != null) {
                writer.name("tel_number");
                writer.value(telNumber);
            } else if (writer.getSerializeNulls()) {
                writer.name("tel_number");
                writer.nullValue();
            }
            // The boxed Boolean keeps null distinct from false, so a missing value is left out
            // rather than written as false.
            Boolean optedIn = value.getOptedInNotesSharing();
            if (optedIn != null) {
                writer.name("opted_in_notes_sharing");
                this.optedInNotesSharingAdapter.write(writer, optedIn);
            } else if (writer.getSerializeNulls()) {
                writer.name("opted_in_notes_sharing");
                writer.nullValue();
            }
            Author.Address address = value.getAddress();
            if (address != null) {
                writer.name("address");
                this.addressAdapter.write(writer, address);
            } else if (writer.getSerializeNulls()) {
                writer.name("address");
                writer.nullValue();
            }
            Boolean canBookCx = value.getCanBookCx();
            if (canBookCx != null) {
                writer.name("can_book_cx");
                this.canBookCxAdapter.write(writer, canBookCx);
            } else if (writer.getSerializeNulls()) {
                writer.name("can_book_cx");
                writer.nullValue();
            }
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, Author.MemberDetails value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

  /**
   * Handles UserIds and ChannelPost, an object with one recognised key, user_ids, holding a list
   * of longs.
   */
  private static class ChannelPostTypeAdapter extends TypeAdapter<UserIds> {
    /**
     * Used only when writing. Reading calls nextLong directly.
     */
    private final TypeAdapter<Long> userIdAdapter;

    ChannelPostTypeAdapter(Gson gson) {
      userIdAdapter = gson.getAdapter(Long.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(TypeToken<?> type) {
      return UserIds.class == type.getRawType() || ChannelPost.class == type.getRawType();
    }

    /**
     * Only user_ids is recognised. Other keys are skipped.
     */
    private void readField(JsonReader reader, ChannelPost.Builder builder) throws IOException {
      String fieldName = reader.nextName();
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
     * A JSON null returns null. Otherwise the object is read into a new builder.
     */
    private UserIds readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ChannelPost.Builder builder = ChannelPost.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Accepts an array, a single number or null. A bare 7 becomes the one-element list [7]. An
     * empty array adds nothing.
     */
    private void readUserIds(JsonReader reader, ChannelPost.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          // Each element must be an integer or a numeric string. A null element throws
          // IllegalStateException from nextLong.
          builder.addUserIds(reader.nextLong());
        }
        reader.endArray();
      } else {
        if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          // A single bare value is read as a one-element list.
          builder.addUserIds(reader.nextLong());
        }
      }
    }

    /**
     * user_ids is always written as an array, so getUserIds must not return null.
     */
    private void writeUserIds(JsonWriter writer, UserIds value) throws IOException {
      writer.beginObject();
      List<Long> userIds = value.getUserIds();
      writer.name("user_ids");
      writer.beginArray();
      // Each id goes through Gson's Long adapter, which writes a number.
      for (Long userId : userIds) {
        userIdAdapter.write(writer, userId);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override public UserIds read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, UserIds value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeUserIds(writer, value);
    }
  }

  /**
   * Handles Author.Benefits and ApiUserResponse.Wallet, an object with two lists: eligible holds
   * benefit settings and enrolled holds wallets.
   */
  private static class WalletRespTypeAdapter extends TypeAdapter<Author.Benefits> {
    /**
     * Reads and writes each eligible entry. With this factory registered, that is
     * WalletEligibleRespTypeAdapter.
     */
    private final TypeAdapter<Author.BenefitSetting> eligibleAdapter;
    /**
     * Reads and writes each enrolled entry. With this factory registered, that is
     * WalletEnrollmentRespTypeAdapter.
     */
    private final TypeAdapter<Author.Wallet> enrolledAdapter;

    /**
     * Resolves both element adapters once, when this adapter is built.
     */
    WalletRespTypeAdapter(Gson gson) {
      eligibleAdapter = gson.getAdapter(Author.BenefitSetting.class);
      enrolledAdapter = gson.getAdapter(Author.Wallet.class);
    }

    static boolean accepts(TypeToken<?> type) {
      return Author.Benefits.class == type.getRawType() || ApiUserResponse.Wallet.class == type.getRawType();
    }

    /**
     * eligible and enrolled share 'e' and are told apart by equals. Other keys are skipped.
     */
    private void readField(JsonReader reader, ApiUserResponse.Wallet.Builder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        // Each key is compared in full, so "eligibility" is skipped.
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

    /**
     * A JSON null returns null. Otherwise both lists are read in any order.
     */
    private Author.Benefits readObject(JsonReader reader) throws IOException {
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
     * Accepts an array, a single object or null. An empty array adds nothing and is not marked as
     * empty.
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
     * Same array, single-object and null rules as readEligible, for the enrolled list.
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
     * Both lists are always written as arrays, eligible first.
     */
    private void writeObject(JsonWriter writer, Author.Benefits value) throws IOException {
      writer.beginObject();
      // Iterated with no null check, so getBenefitSettings and getWallets must both return lists,
      // possibly empty.
      List<Author.BenefitSetting> benefitSettings = value.getBenefitSettings();
      writer.name("eligible");
      writer.beginArray();
      for (Author.BenefitSetting benefitSetting : benefitSettings) {
        eligibleAdapter.write(writer, benefitSetting);
      }
      writer.endArray();
      List<Author.Wallet> wallets = value.getWallets();
      writer.name("enrolled");
      writer.beginArray();
      for (Author.Wallet wallet : wallets) {
        enrolledAdapter.write(writer, wallet);
      }
      writer.endArray();
      writer.endObject();
    }

    @Override public Author.Benefits read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, Author.Benefits value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  /**
   * Handles Message.MessageReceipt and MessageResp.MetaResp, a receipt with optional
   * is_acknowledged and is_read booleans and a required user_id.
   */
  private static class MetaRespTypeAdapter extends TypeAdapter<Message.MessageReceipt> {
    /**
     * Reads and writes is_acknowledged through Gson's Boolean adapter, which by default also takes
     * a quoted "true" or "false".
     */
    private final TypeAdapter<Boolean> isAcknowledgedAdapter;
    private final TypeAdapter<Boolean> isReadAdapter;

    /**
     * Both Boolean fields come from the same getAdapter call. Two names keep each key's read and
     * write paired.
     */
    MetaRespTypeAdapter(Gson gson) {
      isAcknowledgedAdapter = gson.getAdapter(Boolean.class);
      isReadAdapter = gson.getAdapter(Boolean.class);
    }

    static boolean accepts(TypeToken<?> type) {
      return Message.MessageReceipt.class == type.getRawType() || MessageResp.MetaResp.class == type.getRawType();
    }

    /**
     * The two boolean keys share 'i' and are told apart by equals. user_id is the only key under
     * 'u'.
     */
    private void readField(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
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

    /**
     * A JSON null returns null. Otherwise the receipt is read into a new builder.
     */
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
     * A JSON null is consumed here, so the acknowledged flag stays unset rather than becoming
     * false.
     */
    private void readIsAcknowledged(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setAcknowledged(isAcknowledgedAdapter.read(reader));
      }
    }

    /**
     * Same rule as readIsAcknowledged, for is_read.
     */
    private void readIsRead(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRead(isReadAdapter.read(reader));
      }
    }

    /**
     * user_id has no null check and must be an integer or a numeric string.
     */
    private void readUserId(JsonReader reader, MessageResp.MetaResp.MetaRespBuilder builder) throws IOException {
      builder.setUserId(reader.nextLong());
    }

    /**
     * The two booleans are left out when null unless the writer serializes nulls. user_id is
     * always written.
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
      // Always written, matching readUserId, which requires it.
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

  /**
   * Handles Author.Vertical and ApiUserResponse.VerticalObject: id and name, optional
   * pluralized_display_name and description, and two booleans, filter_by_state and can_prescribe,
   * which are read with nextBoolean.
   */
  private static class VerticalObjectTypeAdapter extends TypeAdapter<Author.Vertical> {

    /**
     * Ignores Gson because every field is read straight from the stream.
     */
    VerticalObjectTypeAdapter(Gson gson) {
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both Author.Vertical and ApiUserResponse.VerticalObject. Reading
      // always builds the Api one.
      return Author.Vertical.class == type.getRawType() || ApiUserResponse.VerticalObject.class == type.getRawType();
    }

    /**
     * Six keys are recognised, each under its own first letter, so each case makes a single equals
     * test.
     */
    private void readField(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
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

    /**
     * A JSON null returns null. Otherwise the object is read into a new builder.
     */
    private Author.Vertical readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      ApiUserResponse.VerticalObject.Builder builder = ApiUserResponse.VerticalObject.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * No null check: the id must be an integer or a numeric string.
     */
    private void readId(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      builder.setId(reader.nextLong());
    }

    /**
     * No null check: "name": null throws IllegalStateException.
     */
    private void readName(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      builder.setName(reader.nextString());
    }

    /**
     * The JSON key pluralized_display_name goes to setPluralizedName and is written back from
     * getPluralizedName under the same key.
     */
    private void readPluralizedDisplayName(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setPluralizedName(reader.nextString());
      }
    }

    private void readDescription(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setDescription(reader.nextString());
      }
    }

    /**
     * nextBoolean accepts only the literals true and false. A null or a quoted value throws
     * IllegalStateException.
     */
    private void readFilterByState(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      builder.setFilterByState(reader.nextBoolean());
    }

    private void readCanPrescribe(JsonReader reader, ApiUserResponse.VerticalObject.Builder builder) throws IOException {
      builder.setCanPrescribe(reader.nextBoolean());
    }

    /**
     * id, name, filter_by_state and can_prescribe are always written. pluralized_display_name and
     * description are left out when null unless the writer serializes nulls.
     */
    private void writeObject(JsonWriter writer, Author.Vertical value) throws IOException {
      writer.beginObject();
      writer.name("id");
      writer.value(value.getId());
      writer.name("name");
      writer.value(value.name());
      String pluralizedName = value.getPluralizedName();
      if (pluralizedName != null) {
        writer.name("pluralized_display_name");
        writer.value(pluralizedName);
      } else if (writer.getSerializeNulls()) {
        writer.name("pluralized_display_name");
        writer.nullValue();
      }
      String description = value.getDescription();
      if (description != null) {
        writer.name("description");
        writer.value(description);
      } else if (writer.getSerializeNulls()) {
        writer.name("description");
        writer.nullValue();
      }
      // Always written, matching readFilterByState, which requires a boolean literal.
      writer.name("filter_by_state");
      writer.value(value.getFilterByState());
      writer.name("can_prescribe");
      writer.value(value.getCanPrescribe());
      writer.endObject();
    }

    @Override public Author.Vertical read(JsonReader reader) throws IOException {
      return readObject(reader);
    }

    @Override public void write(JsonWriter writer, Author.Vertical value) throws IOException {
      if (value == null) {
        writer.nullValue();
        return;
      }
      writeObject(writer, value);
    }
  }

  /**
   * Handles ProgramTransitions and AvailableProgramTransitionsResp, an object with a transitions
   * list and an optional my_program_display_name.
   */
  private static class AvailableProgramTransitionsRespTypeAdapter extends TypeAdapter<ProgramTransitions> {
    /**
     * Reads and writes each transition. With this factory registered, that is
     * ProgramTransitionRespTypeAdapter.
     */
    private final TypeAdapter<ProgramTransition> transitionAdapter;

    AvailableProgramTransitionsRespTypeAdapter(Gson gson) {
      transitionAdapter = gson.getAdapter(ProgramTransition.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(TypeToken<?> type) {
      return ProgramTransitions.class == type.getRawType() || AvailableProgramTransitionsResp.class == type.getRawType();
    }

    /**
     * Two keys are recognised, transitions under 't' and my_program_display_name under 'm'.
     */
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

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private ProgramTransitions readObject(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder = AvailableProgramTransitionsResp.newBuilder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Accepts null, an array or a single object. A top-level null leaves the list unset, while an
     * empty array records an explicit empty list.
     */
    private void readTransitions(JsonReader reader, AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder) throws IOException {
      // Declared before the null test but only checked inside the non-null branch, so a top-level
      // null never reaches the empty-list call.
      boolean isEmpty = true;
      // A top-level null is consumed and nothing else happens.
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
     * The JSON key my_program_display_name goes to setDisplayName. A JSON null is consumed and
     * ignored.
     */
    private void readMyProgramDisplayName(JsonReader reader, AvailableProgramTransitionsResp.AvailableProgramTransitionsRespBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setDisplayName(reader.nextString());
      }
    }

    /**
     * Both keys are left out when null unless the writer serializes nulls.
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
      // A non-null empty list is written as [], which readTransitions reads back as an explicit
      // empty list.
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

  /**
   * Handles Labeled and ImageSpecResp, an object with optional url and alt strings.
   */
  private static class ImageSpecRespTypeAdapter extends TypeAdapter<Labeled> {

    /**
     * Ignores Gson because both values are plain strings.
     */
    ImageSpecRespTypeAdapter(Gson gson) {
    }

    static boolean accepts(TypeToken<?> type) {
      return Labeled.class == type.getRawType() || ImageSpecResp.class == type.getRawType();
    }

    /**
     * alt and url each have their own first letter, so each case makes a single equals test.
     */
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

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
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
     * Optional: a JSON null is consumed and leaves alt unset.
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
     * Both keys are left out when null unless the writer serializes nulls, so an empty Labeled is
     * written as {}.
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

  /**
   * Handles ContentType and ContentTypeResp, an object with name and display_name strings, both
   * read with no null check.
   */
  private static class ContentTypeRespTypeAdapter extends TypeAdapter<ContentType> {

    ContentTypeRespTypeAdapter(Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(TypeToken<?> type) {
      return ContentType.class == type.getRawType() || ContentTypeResp.class == type.getRawType();
    }

    /**
     * name is under 'n' and display_name under 'd'. Other keys are skipped.
     */
    private void readField(JsonReader reader, ContentTypeResp.Builder builder) throws IOException {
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

      ContentTypeResp.Builder builder = ContentTypeResp.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * No null check: "name": null throws IllegalStateException from nextString.
     */
    private void readName(JsonReader reader, ContentTypeResp.Builder builder) throws IOException {
      builder.name(reader.nextString());
    }

    private void readDisplayName(JsonReader reader, ContentTypeResp.Builder builder) throws IOException {
      builder.displayName(reader.nextString());
    }

    /**
     * Both keys are always written. A null getter result becomes nullValue, which drops the name
     * when nulls are not serialized.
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

  /**
   * Handles Image and ImageResp, an object with optional original, hero and thumbnail strings.
   */
  private static class ImageRespTypeAdapter extends TypeAdapter<Image> {

    ImageRespTypeAdapter(final Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      // Returns false unless the raw type is exactly one of the two, which is the same test the
      // other adapters write with ==.
      if (Image.class != rawType && ImageResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Three keys are recognised, each under its own first letter.
     */
    private void readField(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'o':
          if ("original".equals(fieldName)) {
            readOriginal(reader, builder);
            return;
          }
          break;

        case 'h':
          if ("hero".equals(fieldName)) {
            readHero(reader, builder);
            return;
          }
          break;

        case 't':
          if ("thumbnail".equals(fieldName)) {
            readThumbnail(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the three keys are read in any order.
     */
    private Image readImage(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ImageResp.Builder builder;
      builder = ImageResp.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * Optional: a JSON null is consumed and the early return leaves hero unset.
     */
    private void readHero(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setHero(nextString);
    }

    private void readOriginal(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setOriginal(nextString);
    }

    private void readThumbnail(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setThumbnail(nextString);
    }

    /**
     * Writes original, hero and thumbnail in that order. Each is left out when null unless the
     * writer serializes nulls.
     */
    private void writeImage(
        final JsonWriter writer,
        final Image value
    ) throws IOException {

      writer.beginObject();

      final String original;
      original = value.getOriginal();
      if (original != null) {
        writer.name("original");
        writer.value(original);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("original");
        writer.nullValue();
      }

      final String hero;
      hero = value.getHero();
      if (hero != null) {
        writer.name("hero");
        writer.value(hero);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("hero");
        writer.nullValue();
      }

      final String thumbnail;
      thumbnail = value.getThumbnail();
      if (thumbnail != null) {
        writer.name("thumbnail");
        writer.value(thumbnail);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("thumbnail");
        writer.nullValue();
      }

      writer.endObject();
    }

    @Override
    public Image read(final JsonReader reader) throws IOException {

      return readImage(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final Image value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeImage(writer, value);
    }
  }

  /**
   * Handles PaginatedResult and AssetStateResp, an envelope with an optional data object and an
   * errors list of ApiError values.
   */
  private static class AssetStateRespTypeAdapter extends TypeAdapter<PaginatedResult> {

    /**
     * Reads and writes the data object. With this factory registered, that is
     * AssetStateDataTypeAdapter.
     */
    private final TypeAdapter<PaginatedResult.Pagination> dataAdapter;
    /**
     * Reads and writes each error. With this factory registered, that is ApiErrorTypeAdapter.
     */
    private final TypeAdapter<ApiError> errorAdapter;

    AssetStateRespTypeAdapter(final Gson gson) {

      dataAdapter = gson.getAdapter(PaginatedResult.Pagination.class);
      errorAdapter = gson.getAdapter(ApiError.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (PaginatedResult.class != rawType && AssetStateResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Only data and errors are recognised. Other keys are skipped.
     */
    private void readField(
        final JsonReader reader,
        final AssetStateResp.AssetStateRespBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'd':
          if ("data".equals(fieldName)) {
            readData(reader, builder);
            return;
          }
          break;

        case 'e':
          if ("errors".equals(fieldName)) {
            readErrors(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the envelope is read into a new builder.
     */
    private PaginatedResult readResponse(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final AssetStateResp.AssetStateRespBuilder builder;
      builder = AssetStateResp.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * A JSON null is consumed and leaves data unset. Otherwise the nested adapter reads the
     * object.
     */
    private void readData(
        final JsonReader reader,
        final AssetStateResp.AssetStateRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final PaginatedResult.Pagination nextValue;
      nextValue = dataAdapter.read(reader);
      builder.setData(nextValue);
    }

    /**
     * Accepts an array of errors, a single error or null. An empty array adds nothing and is not
     * marked as empty.
     */
    private void readErrors(
        final JsonReader reader,
        final AssetStateResp.AssetStateRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {

          final ApiError nextValue;
          nextValue = errorAdapter.read(reader);
          builder.addError(nextValue);
        }

        reader.endArray();
      }
      else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      }
      else {

        final ApiError nextValue;
        nextValue = errorAdapter.read(reader);
        builder.addError(nextValue);
      }
    }

    /**
     * data is left out when null unless the writer serializes nulls. errors is always written as
     * an array, so its getter must not return null.
     */
    private void writeResponse(
        final JsonWriter writer,
        final PaginatedResult value
    ) throws IOException {

      writer.beginObject();

      final PaginatedResult.Pagination data;
      data = value.getPagination();
      if (data != null) {
        writer.name("data");
        dataAdapter.write(writer, data);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("data");
        writer.nullValue();
      }

      final List<ApiError> errors;
      errors = value.getData();
      writer.name("errors");
      writer.beginArray();
      for (ApiError e : errors) {
        errorAdapter.write(writer, e);
      }

      writer.endArray();
      writer.endObject();
    }

    @Override
    public PaginatedResult read(final JsonReader reader) throws IOException {

      return readResponse(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final PaginatedResult value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeResponse(writer, value);
    }
  }

  /**
   * Handles ApiKeyResponse and ApiKeyResponseValue, an object with an api_key string and a numeric
   * id, both read with no null check.
   */
  private static class ApiKeyResponseTypeAdapter extends TypeAdapter<ApiKeyResponse> {

    ApiKeyResponseTypeAdapter(final Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (ApiKeyResponse.class != rawType && ApiKeyResponseValue.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Two keys are recognised, api_key under 'a' and id under 'i'.
     */
    private void readField(
        final JsonReader reader,
        final ApiKeyResponseValue.ApiKeyResponseBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'a':
          if ("api_key".equals(fieldName)) {
            readApiKey(reader, builder);
            return;
          }
          break;

        case 'i':
          if ("id".equals(fieldName)) {
            readId(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private ApiKeyResponse readResponse(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ApiKeyResponseValue.ApiKeyResponseBuilder builder;
      builder = ApiKeyResponseValue.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * No null check: "api_key": null throws IllegalStateException. The key text is stored as
     * given.
     */
    private void readApiKey(
        final JsonReader reader,
        final ApiKeyResponseValue.ApiKeyResponseBuilder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setApiKey(nextString);
    }

    /**
     * The id must be an integer or a numeric string.
     */
    private void readId(
        final JsonReader reader,
        final ApiKeyResponseValue.ApiKeyResponseBuilder builder
    ) throws IOException {

      final long nextLong;
      nextLong = reader.nextLong();
      builder.setId(nextLong);
    }

    /**
     * Both keys are always written, api_key first.
     */
    private void writeResponse(
        final JsonWriter writer,
        final ApiKeyResponse value
    ) throws IOException {

      writer.beginObject();
      writer.name("api_key");
      writer.value(value.getApiKey());

      writer.name("id");
      writer.value(value.getId());
      writer.endObject();
    }

    @Override
    public ApiKeyResponse read(final JsonReader reader) throws IOException {

      return readResponse(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final ApiKeyResponse value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeResponse(writer, value);
    }
  }

  /**
   * Handles PaginatedResult.Pagination and AssetStateResp.AssetStateDataImpl, an object with a
   * numeric id and a state string, both read with no null check.
   */
  private static class AssetStateDataTypeAdapter extends TypeAdapter<PaginatedResult.Pagination> {

    AssetStateDataTypeAdapter(final Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (PaginatedResult.Pagination.class != rawType && AssetStateResp.AssetStateDataImpl.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Two keys are recognised, id under 'i' and state under 's'.
     */
    private void readField(
        final JsonReader reader,
        final AssetStateResp.AssetStateDataImpl.AssetStateDataBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'i':
          if ("id".equals(fieldName)) {
            readId(reader, builder);
            return;
          }
          break;

        case 's':
          if ("state".equals(fieldName)) {
            readState(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private PaginatedResult.Pagination readData(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final AssetStateResp.AssetStateDataImpl.AssetStateDataBuilder builder;
      builder = AssetStateResp.AssetStateDataImpl.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * The id must be an integer or a numeric string.
     */
    private void readId(
        final JsonReader reader,
        final AssetStateResp.AssetStateDataImpl.AssetStateDataBuilder builder
    ) throws IOException {

      final long nextLong;
      nextLong = reader.nextLong();
      builder.setId(nextLong);
    }

    /**
     * No null check: "state": null throws IllegalStateException.
     */
    private void readState(
        final JsonReader reader,
        final AssetStateResp.AssetStateDataImpl.AssetStateDataBuilder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setState(nextString);
    }

    /**
     * Both keys are always written.
     */
    private void writeData(
        final JsonWriter writer,
        final PaginatedResult.Pagination value
    ) throws IOException {

      writer.beginObject();
      writer.name("id");
      writer.value(value.getTotal());

      writer.name("state");
      writer.value(value.getCursor());
      writer.endObject();
    }

    @Override
    public PaginatedResult.Pagination read(final JsonReader reader) throws IOException {

      return readData(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final PaginatedResult.Pagination value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeData(writer, value);
    }
  }

  /**
   * Handles Author.Organization and ApiUserResponse.Organization: id, name and
   * vertical_group_version read with no null check, and an optional rx_enabled boolean.
   */
  private static class OrganizationTypeAdapter extends TypeAdapter<Author.Organization> {

    /**
     * Reads and writes rx_enabled through Gson's Boolean adapter, which by default also takes a
     * quoted "true" or "false".
     */
    private final TypeAdapter<Boolean> rxEnabledAdapter;

    OrganizationTypeAdapter(final Gson gson) {

      rxEnabledAdapter = gson.getAdapter(Boolean.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (Author.Organization.class != rawType && ApiUserResponse.Organization.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Four keys are recognised, each under its own first letter.
     */
    private void readField(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'i':
          if ("id".equals(fieldName)) {
            readId(reader, builder);
            return;
          }
          break;

        case 'n':
          if ("name".equals(fieldName)) {
            readName(reader, builder);
            return;
          }
          break;

        case 'r':
          if ("rx_enabled".equals(fieldName)) {
            readRxEnabled(reader, builder);
            return;
          }
          break;

        case 'v':
          if ("vertical_group_version".equals(fieldName)) {
            readVerticalGroupVersion(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * The organization id must be an integer or a numeric string.
     */
    private void readId(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final long nextLong;
      nextLong = reader.nextLong();
      builder.setId(nextLong);
    }

    private void readName(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setName(nextString);
    }

    /**
     * A JSON null is consumed here, so rx_enabled stays unset rather than becoming false.
     */
    private void readRxEnabled(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final Boolean nextValue;
      nextValue = rxEnabledAdapter.read(reader);
      builder.setRxEnabled(nextValue);
    }

    /**
     * vertical_group_version is kept as text with no null check, so a number such as 2 is stored
     * as "2".
     */
    private void readVerticalGroupVersion(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setVerticalGroupVersion(nextString);
    }

    /**
     * A JSON null returns null. Otherwise the organization is read into a new builder.
     */
    private Author.Organization readOrganization(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ApiUserResponse.Organization.Builder builder;
      builder = ApiUserResponse.Organization.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * id, name and vertical_group_version are always written. rx_enabled is left out when null
     * unless the writer serializes nulls.
     */
    private void writeOrganization(
        final JsonWriter writer,
        final Author.Organization value
    ) throws IOException {

      writer.beginObject();
      writer.name("id");
      writer.value(value.getId());

      writer.name("name");
      writer.value(value.name());

      writer.name("vertical_group_version");
      writer.value(value.getVerticalGroupVersion());

      final Boolean rxEnabled;
      rxEnabled = value.getRxEnabled();
      if (rxEnabled != null) {
        writer.name("rx_enabled");
        rxEnabledAdapter.write(writer, rxEnabled);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("rx_enabled");
        writer.nullValue();
      }

      writer.endObject();
    }

    @Override
    public Author.Organization read(final JsonReader reader) throws IOException {

      return readOrganization(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final Author.Organization value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeOrganization(writer, value);
    }
  }

  /**
   * Handles ChannelPage and MessagesInChannel, a page of messages with a pagination object and a
   * data list.
   */
  private static class MessagesInChannelTypeAdapter extends TypeAdapter<ChannelPage> {

    /**
     * Reads and writes the pagination object. With this factory registered, that is
     * PaginationInfoTypeAdapter.
     */
    private final TypeAdapter<Pagination> paginationAdapter;
    /**
     * Reads and writes each message in data. With this factory registered, that is
     * MessageRespTypeAdapter.
     */
    private final TypeAdapter<Message> messageAdapter;

    MessagesInChannelTypeAdapter(final Gson gson) {

      paginationAdapter = gson.getAdapter(Pagination.class);
      messageAdapter = gson.getAdapter(Message.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (ChannelPage.class != rawType && MessagesInChannel.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Only data and pagination are recognised. Other keys are skipped.
     */
    private void readField(
        final JsonReader reader,
        final MessagesInChannel.MessagesInChannelBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'd':
          if ("data".equals(fieldName)) {
            readData(reader, builder);
            return;
          }
          break;

        case 'p':
          if ("pagination".equals(fieldName)) {
            readPagination(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * Accepts an array of messages, a single message or null. An empty array adds nothing and is
     * not marked as empty.
     */
    private void readData(
        final JsonReader reader,
        final MessagesInChannel.MessagesInChannelBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {

          final Message nextValue;
          nextValue = messageAdapter.read(reader);
          builder.addData(nextValue);
        }

        reader.endArray();
      }
      else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      }
      else {

        final Message nextValue;
        nextValue = messageAdapter.read(reader);
        builder.addData(nextValue);
      }
    }

    /**
     * No null check here. A JSON null goes to paginationAdapter, which returns null.
     */
    private void readPagination(
        final JsonReader reader,
        final MessagesInChannel.MessagesInChannelBuilder builder
    ) throws IOException {

      final Pagination nextValue;
      nextValue = paginationAdapter.read(reader);
      builder.setPagination(nextValue);
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private ChannelPage readMessages(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final MessagesInChannel.MessagesInChannelBuilder builder;
      builder = MessagesInChannel.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * pagination and data are always written. The message list is iterated with no null check, so
     * it must not be null.
     */
    private void writeMessages(
        final JsonWriter writer,
        final ChannelPage value
    ) throws IOException {

      writer.beginObject();
      // A null pagination is written by paginationAdapter as JSON null.
      writer.name("pagination");
      paginationAdapter.write(writer, value.getPagination());

      final List<Message> messages;
      messages = value.getChannels();
      writer.name("data");
      writer.beginArray();
      for (Message m : messages) {
        messageAdapter.write(writer, m);
      }

      writer.endArray();
      writer.endObject();
    }

    @Override
    public ChannelPage read(final JsonReader reader) throws IOException {

      return readMessages(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final ChannelPage value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeMessages(writer, value);
    }
  }

  /**
   * Handles Attachment and AttachmentResp: an AssetId, optional dimensions, content type and
   * length, and three optional strings under the keys file_name, download and thumbnail.
   */
  private static class AttachmentRespTypeAdapter extends TypeAdapter<Attachment> {

    /**
     * Reads and writes the attachment's id through Gson's AssetId adapter.
     */
    private final TypeAdapter<AssetId> assetIdAdapter;
    /**
     * Reads and writes height through Gson's Integer adapter, which rejects numbers outside the
     * int range.
     */
    private final TypeAdapter<Integer> heightAdapter;
    private final TypeAdapter<Integer> widthAdapter;
    /**
     * Reads and writes content_length as a Long, so sizes above the int range are kept.
     */
    private final TypeAdapter<Long> contentLengthAdapter;

    /**
     * Resolves the four nested adapters once. height and width come from the same Integer lookup.
     */
    AttachmentRespTypeAdapter(final Gson gson) {

      assetIdAdapter = gson.getAdapter(AssetId.class);
      heightAdapter = gson.getAdapter(Integer.class);
      widthAdapter = gson.getAdapter(Integer.class);
      contentLengthAdapter = gson.getAdapter(Long.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (Attachment.class != rawType && AttachmentResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    /**
     * Eight keys are recognised. Case 'c' separates content_type from content_length, and the
     * other letters each hold one key.
     */
    private void readField(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      switch (fieldName.charAt(0)) {
        case 'i':
          if ("id".equals(fieldName)) {
            readId(reader, builder);
            return;
          }
          break;

        case 'h':
          if ("height".equals(fieldName)) {
            readHeight(reader, builder);
            return;
          }
          break;

        case 'w':
          if ("width".equals(fieldName)) {
            readWidth(reader, builder);
            return;
          }
          break;

        // content_type and content_length share 'c' and are told apart by equals.
        case 'c':
          if ("content_type".equals(fieldName)) {
            readContentType(reader, builder);
            return;
          }

          // Checked after content_type. Because equals is used, the order does not affect the
          // result.
          if ("content_length".equals(fieldName)) {
            readContentLength(reader, builder);
            return;
          }
          break;

        case 't':
          if ("thumbnail".equals(fieldName)) {
            readThumbnail(reader, builder);
            return;
          }
          break;

        case 'd':
          if ("download".equals(fieldName)) {
            readDownload(reader, builder);
            return;
          }
          break;

        case 'f':
          if ("file_name".equals(fieldName)) {
            readFileName(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the attachment is read into a new builder.
     */
    private Attachment readAttachment(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final AttachmentResp.AttachmentRespBuilder builder;
      builder = AttachmentResp.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * A JSON null is consumed, leaving contentLength unset. Otherwise the Long adapter reads the
     * value.
     */
    private void readContentLength(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final Long nextValue;
      nextValue = contentLengthAdapter.read(reader);
      builder.setContentLength(nextValue);
    }

    private void readContentType(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setContentType(nextString);
    }

    /**
     * Same null-first rule for height. width follows the same pattern below.
     */
    private void readHeight(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final Integer nextValue;
      nextValue = heightAdapter.read(reader);
      builder.setHeight(nextValue);
    }

    /**
     * No null check. The AssetId adapter receives whatever value is present, including a JSON
     * null.
     */
    private void readId(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      final AssetId nextValue;
      nextValue = assetIdAdapter.read(reader);
      builder.setId(nextValue);
    }

    /**
     * The JSON key download goes to setImageUrl, and writeAttachment reads it back from
     * getImageUrl under the same key.
     */
    private void readDownload(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setImageUrl(nextString);
    }

    /**
     * The JSON key file_name goes to setOriginalName and is written back from getOriginalName.
     */
    private void readFileName(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setOriginalName(nextString);
    }

    private void readThumbnail(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final String nextString;
      nextString = reader.nextString();
      builder.setThumbnailUrl(nextString);
    }

    private void readWidth(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      final Integer nextValue;
      nextValue = widthAdapter.read(reader);
      builder.setWidth(nextValue);
    }

    /**
     * id is always written. The seven other keys are left out when null unless the writer
     * serializes nulls.
     */
    private void writeAttachment(
        final JsonWriter writer,
        final Attachment value
    ) throws IOException {

      writer.beginObject();
      // Written through assetIdAdapter, the same adapter readId uses, so the id has one JSON form
      // in both directions.
      writer.name("id");
      assetIdAdapter.write(writer, value.getId());

      final Integer height;
      height = value.getHeight();
      if (height != null) {
        writer.name("height");
        heightAdapter.write(writer, height);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("height");
        writer.nullValue();
      }

      final Integer width;
      width = value.getWidth();
      if (width != null) {
        writer.name("width");
        widthAdapter.write(writer, width);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("width");
        writer.nullValue();
      }

      final String contentType;
      contentType = value.getContentType();
      if (contentType != null) {
        writer.name("content_type");
        writer.value(contentType);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("content_type");
        writer.nullValue();
      }

      final Long contentLength;
      contentLength = value.getContentLength();
      if (contentLength != null) {
        writer.name("content_length");
        contentLengthAdapter.write(writer, contentLength);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("content_length");
        writer.nullValue();
      }

      final String fileName;
      fileName = value.getOriginalName();
      if (fileName != null) {
        writer.name("file_name");
        writer.value(fileName);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("file_name");
        writer.nullValue();
      }

      final String download;
      download = value.getImageUrl();
      if (download != null) {
        writer.name("download");
        writer.value(download);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("download");
        writer.nullValue();
      }

      final String thumbnail;
      thumbnail = value.getThumbnailUrl();
      if (thumbnail != null) {
        writer.name("thumbnail");
        writer.value(thumbnail);
      }
      else if (writer.getSerializeNulls()) {
        writer.name("thumbnail");
        writer.nullValue();
      }

      writer.endObject();
    }

    @Override
    public Attachment read(final JsonReader reader) throws IOException {

      return readAttachment(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final Attachment value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeAttachment(writer, value);
    }
  }

  /**
   * Handles MessagePackList.MessagePack and MessageProductsResp.Product, an object with id,
   * number_messages and price.
   */
  private static class ProductTypeAdapter extends TypeAdapter<MessagePackList.MessagePack> {
    /**
     * Reads and writes price through Gson's Money adapter, so the price's JSON shape is set there.
     */
    private final TypeAdapter<Money> priceAdapter;

    ProductTypeAdapter(Gson gson) {
      priceAdapter = gson.getAdapter(Money.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> typeToken) {
      return MessagePackList.MessagePack.class == typeToken.getRawType()
          || MessageProductsResp.Product.class == typeToken.getRawType();
    }

    /**
     * Three keys are recognised, each under its own first letter.
     */
    private void readField(JsonReader reader, MessageProductsResp.Product.ProductBuilder builder) throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        case 'n':
          if ("number_messages".equals(name)) {
            readNumberMessages(reader, builder);
            return;
          }
          break;
        case 'p':
          if ("price".equals(name)) {
            readPrice(reader, builder);
            return;
          }
          break;
        case 'i':
          if ("id".equals(name)) {
            readId(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * nextInt with no null check: a count above the int range or with a fraction such as 2.5
     * throws.
     */
    private void readNumberMessages(final JsonReader reader, final MessageProductsResp.Product.ProductBuilder builder)
        throws IOException {
      final int numberOfMessages = reader.nextInt();
      builder.setNumberOfMessages(numberOfMessages);
    }

    /**
     * No null check. A JSON null goes straight to the Money adapter.
     */
    private void readPrice(final JsonReader reader, final MessageProductsResp.Product.ProductBuilder builder)
        throws IOException {
      final Money price = priceAdapter.read(reader);
      builder.setPrice(price);
    }

    /**
     * The JSON key id goes to setProductId and must fit in an int.
     */
    private void readId(final JsonReader reader, final MessageProductsResp.Product.ProductBuilder builder)
        throws IOException {
      final int id = reader.nextInt();
      builder.setProductId(id);
    }

    /**
     * A JSON null returns null. Otherwise the three keys are read in any order.
     */
    private MessagePackList.MessagePack readProduct(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final MessageProductsResp.Product.ProductBuilder builder = MessageProductsResp.Product.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * All three keys are always written, in the order id, number_messages, price.
     */
    private void writeProduct(JsonWriter writer, MessagePackList.MessagePack product)
        throws IOException {
      writer.beginObject();

      writer.name("id");
      writer.value(product.getId());

      writer.name("number_messages");
      writer.value(product.getNumberMessages());

      writer.name("price");
      priceAdapter.write(writer, product.getPrice());

      writer.endObject();
    }

    @Override public MessagePackList.MessagePack read(JsonReader in) throws IOException {
      return readProduct(in);
    }

    @Override public void write(JsonWriter out, MessagePackList.MessagePack value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeProduct(out, value);
      }
    }
  }

  /**
   * Handles Feed and ChannelListResponse, a page of channels with a pagination object and a data
   * list.
   */
  private static class ChannelListResponseTypeAdapter extends
      TypeAdapter<Feed> {

    /**
     * Reads and writes each channel in data. With this factory registered, that is
     * ChannelRespTypeAdapter.
     */
    private final TypeAdapter<Channel> itemAdapter;
    /**
     * Reads and writes the pagination object. With this factory registered, that is
     * PaginationInfoTypeAdapter.
     */
    private final TypeAdapter<Pagination> paginationAdapter;

    /**
     * Resolves both nested adapters once, when this adapter is built.
     */
    ChannelListResponseTypeAdapter(Gson gson) {
      paginationAdapter = gson.getAdapter(Pagination.class);
      itemAdapter = gson.getAdapter(Channel.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> typeToken) {
      return Feed.class == typeToken.getRawType()
          || ChannelListResponse.class == typeToken.getRawType();
    }

    /**
     * Only pagination and data are recognised. Other keys are skipped.
     */
    private void readField(JsonReader reader, ChannelListResponse.Builder builder) throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        case 'p':
          if ("pagination".equals(name)) {
            readPagination(reader, builder);
            return;
          }
          break;
        case 'd':
          if ("data".equals(name)) {
            readData(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private Feed readChannelList(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ChannelListResponse.Builder builder = ChannelListResponse.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readData(final JsonReader reader, final ChannelListResponse.Builder builder)
        throws IOException {
      // A 'data' can be a single object or an array of objects.
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addData(itemAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.addData(itemAdapter.read(reader));
      }
    }

    /**
     * No null check. A JSON null goes to paginationAdapter, which returns null.
     */
    private void readPagination(final JsonReader reader, final ChannelListResponse.Builder builder)
        throws IOException {
      final Pagination pagination = paginationAdapter.read(reader);
      builder.pagination(pagination);
    }

    /**
     * pagination and data are always written. The channel list is iterated with no null check, so
     * it must not be null.
     */
    private void writeChannelList(JsonWriter writer, Feed channelListResponse)
        throws IOException {

      writer.beginObject();

      writer.name("pagination");
      paginationAdapter.write(writer, channelListResponse.getPagination());

      // An empty list is written as [].
      final List<Channel> sections = channelListResponse.getSections();
      writer.name("data");
      writer.beginArray();
      for (final Channel channelItem : sections) {
        itemAdapter.write(writer, channelItem);
      }
      writer.endArray();

      writer.endObject();
    }

    @Override public Feed read(final JsonReader in) throws IOException {
      return readChannelList(in);
    }

    @Override public void write(final JsonWriter out, final Feed value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeChannelList(out, value);
      }
    }
  }

  /**
   * Handles Author.Address and ApiUserResponse.Address, with five string keys that are read with
   * no null check and always written.
   */
  private static class AddressTypeAdapter extends TypeAdapter<Author.Address> {
    AddressTypeAdapter(Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> typeToken) {
      return Author.Address.class == typeToken.getRawType()
          || ApiUserResponse.Address.class == typeToken.getRawType();
    }

    /**
     * Five keys are recognised. Case 'c' separates city from country, and case 's' separates state
     * from street_address.
     */
    private void readField(final JsonReader reader, final ApiUserResponse.Address.Builder builder)
        throws IOException {
      final String name = reader.nextName();

      // Each key is compared in full, so "street" on its own is skipped.
      switch (name.charAt(0)) {
        case 'c':
          if ("city".equals(name)) {
            readCity(reader, builder);
            return;
          }
          if ("country".equals(name)) {
            readCountry(reader, builder);
            return;
          }
          break;
        case 's':
          if ("state".equals(name)) {
            readState(reader, builder);
            return;
          }
          if ("street_address".equals(name)) {
            readStreetAddress(reader, builder);
            return;
          }
          break;
        case 'z':
          if ("zip_code".equals(name)) {
            readZipCode(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the address is read into a new builder.
     */
    private Author.Address readAddress(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ApiUserResponse.Address.Builder builder = ApiUserResponse.Address.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * No null check: "city": null throws IllegalStateException. The other four readers here behave
     * the same way.
     */
    private void readCity(final JsonReader reader, final ApiUserResponse.Address.Builder builder) throws IOException {
      final String city = reader.nextString();
      builder.setCity(city);
    }

    private void readCountry(JsonReader reader, ApiUserResponse.Address.Builder builder) throws IOException {
      final String country = reader.nextString();
      builder.setCountry(country);
    }

    private void readState(JsonReader reader, ApiUserResponse.Address.Builder builder) throws IOException {
      final String state = reader.nextString();
      builder.setState(state);
    }

    private void readStreetAddress(JsonReader reader, ApiUserResponse.Address.Builder builder) throws IOException {
      final String streetAddress = reader.nextString();
      builder.setStreetAddress(streetAddress);
    }

    private void readZipCode(JsonReader reader, ApiUserResponse.Address.Builder builder) throws IOException {
      final String zipCode = reader.nextString();
      builder.setZipCode(zipCode);
    }

    /**
     * All five keys are always written. A null getter result becomes nullValue, which drops the
     * name when nulls are not serialized, so an address with no city leaves city out.
     */
    private void writeAddress(JsonWriter writer, Author.Address address) throws IOException {
      writer.beginObject();

      writer.name("street_address");
      writer.value(address.getStreetAddress());

      writer.name("city");
      writer.value(address.getCity());

      writer.name("state");
      writer.value(address.getState());

      writer.name("zip_code");
      writer.value(address.getZipCode());

      writer.name("country");
      writer.value(address.getCountry());

      writer.endObject();
    }

    @Override public Author.Address read(final JsonReader in) throws IOException {
      return readAddress(in);
    }

    @Override public void write(final JsonWriter out, final Author.Address value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeAddress(out, value);
      }
    }
  }

  /**
   * Handles CurriculumResponse and CurriculumData: optional title and subhead, an optional active
   * flag, a steps list and an optional welcome_modal.
   */
  private static class CurriculumRespTypeAdapter extends
      TypeAdapter<CurriculumResponse> {
    /**
     * Reads and writes each step. With this factory registered, that is
     * CurriculumStepRespTypeAdapter.
     */
    private final TypeAdapter<CurriculumStepResp> stepAdapter;
    /**
     * Reads and writes welcome_modal. With this factory registered, that is
     * CurriculumWelcomeModalRespTypeAdapter.
     */
    private final TypeAdapter<WelcomeModal> welcomeModalAdapter;
    /**
     * Reads and writes active through Gson's Boolean adapter.
     */
    private final TypeAdapter<Boolean> activeAdapter;

    /**
     * Resolves the three nested adapters once, when this adapter is built.
     */
    CurriculumRespTypeAdapter(Gson gson) {
      activeAdapter = gson.getAdapter(Boolean.class);
      stepAdapter = gson.getAdapter(CurriculumStepResp.class);
      welcomeModalAdapter = gson.getAdapter(WelcomeModal.class);
    }

    static boolean accepts(final TypeToken<?> typeToken) {
      return CurriculumResponse.class == typeToken.getRawType()
          || CurriculumData.class == typeToken.getRawType();
    }

    /**
     * Five keys are recognised. subhead and steps share 's' and are told apart by equals.
     */
    private void readField(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        case 't':
          if ("title".equals(name)) {
            readTitle(reader, builder);
            return;
          }
          break;
        // Because equals is used, "step" in the singular matches neither key and is skipped.
        case 's':
          if ("subhead".equals(name)) {
            readSubhead(reader, builder);
            return;
          }
          if ("steps".equals(name)) {
            readSteps(reader, builder);
            return;
          }
          break;
        case 'a':
          if ("active".equals(name)) {
            readActive(reader, builder);
            return;
          }
          break;
        case 'w':
          if ("welcome_modal".equals(name)) {
            readWelcomeModal(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the curriculum is read into a new builder.
     */
    private CurriculumResponse readCurriculum(final JsonReader reader)
        throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final CurriculumData.Builder builder = CurriculumData.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * A JSON null is consumed, leaving active unset rather than false.
     */
    private void readActive(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final Boolean active = activeAdapter.read(reader);
        builder.setActive(active);
      }
    }

    private void readSteps(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      // 'steps' can be a single object or an array of objects.
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addStep(stepAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.addStep(stepAdapter.read(reader));
      }
    }

    /**
     * Optional: a JSON null is consumed and ignored. title follows the same rule.
     */
    private void readSubhead(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String subhead = reader.nextString();
        builder.setSubhead(subhead);
      }
    }

    private void readTitle(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String title = reader.nextString();
        builder.setTitle(title);
      }
    }

    /**
     * A JSON null is consumed before welcomeModalAdapter is reached, leaving the modal unset.
     */
    private void readWelcomeModal(final JsonReader reader, final CurriculumData.Builder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final WelcomeModal welcomeModal = welcomeModalAdapter.read(reader);
        builder.setWelcomeModal(welcomeModal);
      }
    }

    /**
     * title, subhead, active and welcome_modal are left out when null unless the writer serializes
     * nulls. steps is always written as an array.
     */
    private void writeCurriculum(JsonWriter writer, CurriculumResponse value) throws IOException {
      writer.beginObject();

      final String title = value.getTitle();
      if (title != null) {
        writer.name("title");
        writer.value(title);
      } else if (writer.getSerializeNulls()) {
        writer.name("title");
        writer.nullValue();
      }

      final String subhead = value.getSubhead();
      if (subhead != null) {
        writer.name("subhead");
        writer.value(subhead);
      } else if (writer.getSerializeNulls()) {
        writer.name("subhead");
        writer.nullValue();
      }

      final Boolean active = value.getActive();
      if (active != null) {
        writer.name("active");
        activeAdapter.write(writer, active);
      } else if (writer.getSerializeNulls()) {
        writer.name("active");
        writer.nullValue();
      }

      // Iterated with no null check, so getSteps must not return null. An empty list is written as
      // [].
      final List<CurriculumStepResp> steps = value.getSteps();
      writer.name("steps");
      writer.beginArray();
      for (final CurriculumStepResp step : steps) {
        stepAdapter.write(writer, step);
      }
      writer.endArray();

      final WelcomeModal welcomeModal = value.getWelcomeModal();
      if (welcomeModal != null) {
        writer.name("welcome_modal");
        welcomeModalAdapter.write(writer, welcomeModal);
      } else if (writer.getSerializeNulls()) {
        writer.name("welcome_modal");
        writer.nullValue();
      }

      writer.endObject();
    }

    @Override public CurriculumResponse read(JsonReader in) throws IOException {
      return readCurriculum(in);
    }

    @Override public void write(JsonWriter out, CurriculumResponse value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeCurriculum(out, value);
      }
    }
  }

  /**
   * Handles ProgramDetails and BlockResponse: optional theme, title and id, a type string read
   * with no null check, and a cards list.
   */
  private static class BlockRespTypeAdapter extends TypeAdapter<ProgramDetails> {
    /**
     * Reads and writes each card. With this factory registered, that is CardRespTypeAdapter.
     */
    private final TypeAdapter<CardResp> cardAdapter;
    /**
     * Reads and writes the block id through Gson's Long adapter, so the id stays a nullable Long.
     */
    private final TypeAdapter<Long> idAdapter;

    BlockRespTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(Long.class);
      cardAdapter = gson.getAdapter(CardResp.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> typeToken) {
      return ProgramDetails.class == typeToken.getRawType()
          || BlockResponse.class == typeToken.getRawType();
    }

    /**
     * Five keys are recognised. Case 't' tries theme, type and title in turn.
     */
    private void readField(JsonReader reader, BlockResponse.BlockResponseBuilder builder) throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        // All three 't' keys are compared in full, so their order does not matter.
        case 't':
          if ("theme".equals(name)) {
            readTheme(reader, builder);
            return;
          }
          if ("type".equals(name)) {
            readType(reader, builder);
            return;
          }
          if ("title".equals(name)) {
            readTitle(reader, builder);
            return;
          }
          break;
        case 'c':
          if ("cards".equals(name)) {
            readCards(reader, builder);
            return;
          }
          break;
        case 'i':
          if ("id".equals(name)) {
            readId(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the block is read into a new builder.
     */
    private ProgramDetails readBlock(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final BlockResponse.BlockResponseBuilder builder = BlockResponse.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readCards(final JsonReader reader, final BlockResponse.BlockResponseBuilder builder)
        throws IOException {
      // 'cards' can be a single object or an array of objects.
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addCard(cardAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.addCard(cardAdapter.read(reader));
      }
    }

    /**
     * A JSON null is consumed, leaving the id unset. Otherwise Gson's Long adapter reads it.
     */
    private void readId(JsonReader reader, BlockResponse.BlockResponseBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final Long id = idAdapter.read(reader);
        builder.setId(id);
      }
    }

    private void readTheme(JsonReader reader, BlockResponse.BlockResponseBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String theme = reader.nextString();
        builder.setTheme(theme);
      }
    }

    private void readTitle(JsonReader reader, BlockResponse.BlockResponseBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String title = reader.nextString();
        builder.setTitle(title);
      }
    }

    /**
     * No null check: type must be present as text, and "type": null throws IllegalStateException.
     */
    private void readType(JsonReader reader, BlockResponse.BlockResponseBuilder builder) throws IOException {
      final String type = reader.nextString();
      builder.setType(type);
    }

    /**
     * theme, title and id are left out when null unless the writer serializes nulls. type and
     * cards are always written.
     */
    private void writeBlock(JsonWriter writer, ProgramDetails value) throws IOException {
      writer.beginObject();

      final String theme = value.getDescription();
      if (theme != null) {
        writer.name("theme");
        writer.value(theme);
      } else if (writer.getSerializeNulls()) {
        writer.name("theme");
        writer.nullValue();
      }

      // Always named, matching readType, which expects a value to be present.
      final String type = value.getCode();
      writer.name("type");
      writer.value(type);

      final String title = value.getName();
      if (title != null) {
        writer.name("title");
        writer.value(title);
      } else if (writer.getSerializeNulls()) {
        writer.name("title");
        writer.nullValue();
      }

      final Long id = value.getId();
      if (id != null) {
        writer.name("id");
        idAdapter.write(writer, id);
      } else if (writer.getSerializeNulls()) {
        writer.name("id");
        writer.nullValue();
      }

      // Iterated with no null check, so the card list must not be null.
      final List<CardResp> cards = value.getItems();
      writer.name("cards");
      writer.beginArray();
      for (final CardResp card : cards) {
        cardAdapter.write(writer, card);
      }
      writer.endArray();

      writer.endObject();
    }

    @Override public ProgramDetails read(JsonReader in) throws IOException {
      return readBlock(in);
    }

    @Override public void write(JsonWriter out, ProgramDetails value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeBlock(out, value);
      }
    }
  }

  /**
   * Handles Post.Author and PostAuthor, an object with id, role and username, all read with no
   * null check.
   */
  private static class AuthorTypeAdapter extends TypeAdapter<Post.Author> {
    AuthorTypeAdapter(Gson gson) {
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> typeToken) {
      return Post.Author.class == typeToken.getRawType()
          || PostAuthor.class == typeToken.getRawType();
    }

    /**
     * Three keys are recognised, each under its own first letter.
     */
    private void readField(JsonReader reader, PostAuthor.AuthorBuilder builder) throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        case 'i':
          if ("id".equals(name)) {
            readId(reader, builder);
            return;
          }
          break;
        case 'r':
          if ("role".equals(name)) {
            readRole(reader, builder);
            return;
          }
          break;
        case 'u':
          if ("username".equals(name)) {
            readUsername(reader, builder);
            return;
          }
          break;
      }

      reader.skipValue();
    }

    /**
     * A JSON null returns null. Otherwise the author is read into a new builder.
     */
    private Post.Author readAuthor(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final PostAuthor.AuthorBuilder builder = PostAuthor.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * The id must be an integer or a numeric string.
     */
    private void readId(JsonReader reader, PostAuthor.AuthorBuilder builder) throws IOException {
      final long id = reader.nextLong();
      builder.setId(id);
    }

    /**
     * No null check: "role": null throws IllegalStateException.
     */
    private void readRole(JsonReader reader, PostAuthor.AuthorBuilder builder) throws IOException {
      final String role = reader.nextString();
      builder.setRole(role);
    }

    /**
     * Same rule as readRole, for username.
     */
    private void readUsername(JsonReader reader, PostAuthor.AuthorBuilder builder) throws IOException {
      final String username = reader.nextString();
      builder.setUsername(username);
    }

    /**
     * All three keys are always written, in the order username, id, role.
     */
    private void writeAuthor(JsonWriter writer, Post.Author value) throws IOException {
      writer.beginObject();

      final String username = value.getName();
      writer.name("username");
      writer.value(username);

      final long id = value.getId();
      writer.name("id");
      writer.value(id);

      final String role = value.getRole();
      writer.name("role");
      writer.value(role);

      writer.endObject();
    }

    @Override public Post.Author read(JsonReader in) throws IOException {
      return readAuthor(in);
    }

    @Override public void write(JsonWriter out, Post.Author value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeAuthor(out, value);
      }
    }
  }

  /**
   * Handles Author.ProviderDetails and ApiUserResponse.PractitionerProfile, with over twenty
   * optional fields: strings, boxed numbers and booleans, string lists and a list of vertical
   * objects. Reading fills the builder; writing goes through the ProviderDetails getters.
   */
  private static class PractitionerProfileTypeAdapter extends TypeAdapter<Author.ProviderDetails> {
    /**
     * Reads and writes years_experience through Gson's Integer adapter, which rejects values
     * outside the int range.
     */
    private final TypeAdapter<java.lang.Integer> yearsExperienceAdapter;
    private final TypeAdapter<java.lang.Boolean> messagingEnabledAdapter;
    /**
     * Reads and writes each vertical_objects element. With this factory registered, that is
     * VerticalObjectTypeAdapter.
     */
    private final TypeAdapter<Author.Vertical> verticalObjectAdapter;
    private final TypeAdapter<java.lang.Boolean> canPrescribeAdapter;
    /**
     * Reads and writes rating through Gson's Double adapter, so a rating such as 4 is stored as
     * 4.0.
     */
    private final TypeAdapter<java.lang.Double> ratingAdapter;
    private final TypeAdapter<java.lang.Boolean> isCxAdapter;
    private final TypeAdapter<java.lang.Boolean> recommendedForMemberAdapter;

    /**
     * Resolves all seven nested adapters once. The four Boolean fields come from the same lookup
     * and differ only in which key they serve.
     */
    PractitionerProfileTypeAdapter(Gson gson) {
      yearsExperienceAdapter = gson.getAdapter(java.lang.Integer.class);
      messagingEnabledAdapter = gson.getAdapter(java.lang.Boolean.class);
      verticalObjectAdapter = gson.getAdapter(Author.Vertical.class);
      canPrescribeAdapter = gson.getAdapter(java.lang.Boolean.class);
      ratingAdapter = gson.getAdapter(java.lang.Double.class);
      isCxAdapter = gson.getAdapter(java.lang.Boolean.class);
      recommendedForMemberAdapter = gson.getAdapter(java.lang.Boolean.class);
    }

    /**
     * Optional string, like most text fields here: a JSON null is consumed and ignored.
     */
    private void readWorkExperience(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setWorkExperience(reader.nextString());
      }
    }

    /**
     * A JSON null is consumed, so years_experience stays unset rather than being set to zero.
     */
    private void readYearsExperience(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setYearsExperience(yearsExperienceAdapter.read(reader));
      }
    }

    /**
     * A JSON null returns null. Otherwise every key is read through readField into a new builder.
     */
    private Author.ProviderDetails readProfile(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }
      ApiUserResponse.PractitionerProfile.Builder builder = ApiUserResponse.PractitionerProfile.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Each key is left out when its getter returns null, unless the writer serializes nulls. Lists
     * are written as arrays of their elements.
     */
    private void writeProfile(JsonWriter writer, Author.ProviderDetails profile) throws IOException {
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
      // A non-null empty list is written as [], which readLanguages reads back as an explicit
      // empty list.
      java.util.List<java.lang.String> languages = profile.getLanguages();
      if (languages != null) {
        writer.name("languages");
        writer.beginArray();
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
      // Written only when the list is non-null, the same as the string lists above.
      java.util.List<Author.Vertical> verticalObjects = profile.getVerticalObjects();
      if (verticalObjects != null) {
        writer.name("vertical_objects");
        writer.beginArray();
        for (Author.Vertical verticalObjectsItem : verticalObjects) {
          // Each element goes through Gson's adapter for Author.Vertical, so that type's own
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
      java.lang.Boolean isCx = profile.getIsCareAdvocate();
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
     * Uses equals on Class objects, which for classes behaves the same as == in the other accepts
     * methods.
     */
    static boolean accepts(TypeToken<?> typeToken) {
      Class<?> rawType = typeToken.getRawType();
      // Returns false unless the raw type is exactly one of the two classes.
      if (!Author.ProviderDetails.class.equals(rawType) && !ApiUserResponse.PractitionerProfile.class.equals(rawType)) return false;
      return true;
    }

    /**
     * Twenty-three keys are recognised. Case 'c' alone tries six keys and case 'v' three, all
     * compared in full.
     */
    private void readField(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      java.lang.String _name = reader.nextName();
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
        // certifications and certified_states share a long prefix but are told apart by equals, so
        // their order does not matter.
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
        // reference_quote, rating and recommended_for_member share 'r'. Each is matched in full.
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
      reader.skipValue();
    }

    private void readAwards(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setAwards(reader.nextString());
      }
    }

    private void readCanPrescribe(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCanPrescribe(canPrescribeAdapter.read(reader));
      }
    }

    private void readCancellationPolicy(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCancellationPolicy(reader.nextString());
      }
    }

    private void readCareTeamType(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setCareTeamType(reader.nextString());
      }
    }

    /**
     * Accepts null, an array or a single string. A top-level null leaves categories unset, while
     * an empty array records an explicit empty list.
     */
    private void readCategories(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      // missing stays true until the first element is added, so it is true only after an empty
      // array.
      boolean missing = true;
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        // A null element inside the array throws IllegalStateException from nextString.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
          reader.beginArray();
          while (reader.hasNext()) {
            missing = false;
            builder.addCategory(reader.nextString());
          }
          reader.endArray();
        } else if (reader.peek() == JsonToken.NULL) {
          reader.nextNull();
        } else {
          missing = false;
          builder.addCategory(reader.nextString());
        }
        // Only an empty array reaches here with missing still true. A top-level null never enters
        // this branch.
        if (missing) {
          builder.addAllCategories(java.util.Collections.<java.lang.String>emptyList());
        }
      }
    }

    /**
     * Same null, array and single-value rules as readCategories, for certifications.
     */
    private void readCertifications(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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

    /**
     * Same rules as readCategories, for certified_states.
     */
    private void readCertifiedStates(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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

    private void readEducation(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setEducation(reader.nextString());
      }
    }

    /**
     * The JSON key is_cx goes to setIsCareAdvocate and is written back from getIsCareAdvocate
     * under the same key.
     */
    private void readIsCx(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setIsCareAdvocate(isCxAdapter.read(reader));
      }
    }

    /**
     * Same null, array and single-value rules as readCategories. A bare "English" becomes a
     * one-element list.
     */
    private void readLanguages(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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

    private void readMessagingEnabled(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setMessagingEnabled(messagingEnabledAdapter.read(reader));
      }
    }

    private void readNextAvailability(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setNextAvailability(reader.nextString());
      }
    }

    private void readPhoneNumber(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setPhoneNumber(reader.nextString());
      }
    }

    /**
     * A JSON null is consumed, leaving the rating unset rather than zero.
     */
    private void readRating(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRating(ratingAdapter.read(reader));
      }
    }

    private void readRecommendedForMember(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setRecommendedForMember(recommendedForMemberAdapter.read(reader));
      }
    }

    private void readReferenceQuote(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setReferenceQuote(reader.nextString());
      }
    }

    /**
     * Same rules as readCategories, for specialties.
     */
    private void readSpecialties(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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

    private void readState(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setState(reader.nextString());
      }
    }

    private void readTelNumber(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setTelNumber(reader.nextString());
      }
    }

    private void readUserId(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setUserId(reader.nextString());
      }
    }

    /**
     * Same null, array and single-value rules as the string lists, but each element is read by
     * Gson's Author.Vertical adapter. A bare object is therefore taken as a one-element list.
     */
    private void readVerticalObjects(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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
          builder.addAllVerticalObjects(java.util.Collections.<Author.Vertical>emptyList());
        }
      }
    }

    /**
     * Same rules as readCategories, for the plain string list under verticals, which is separate
     * from vertical_objects.
     */
    private void readVerticals(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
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

    private void readVideoId(JsonReader reader, ApiUserResponse.PractitionerProfile.Builder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.setVideoId(reader.nextString());
      }
    }

    /**
     * The null check sits here because writeProfile calls getState on the value straight away.
     */
    @Override
    public void write(JsonWriter writer, Author.ProviderDetails profile) throws IOException {
      if (profile == null) {
        writer.nullValue();
        return;
      }
      writeProfile(writer, profile);
    }

    @Override
    public Author.ProviderDetails read(JsonReader reader) throws IOException {
      return readProfile(reader);
    }
  }

	/**
	 * Handles ActionResp and ActionRespValue: optional ids read through Gson's Long and Integer
	 * adapters, optional strings, a specialty_ids list, a cta object and a free-form subject map.
	 */
	private static class ActionRespTypeAdapter extends TypeAdapter<ActionResp> {
		/**
		 * Reads and writes each subject value with Gson's Object adapter. By default that reads
		 * numbers as Double, so 5 becomes 5.0.
		 */
		private final TypeAdapter<Object> subjectValueAdapter;
		/**
		 * Reads and writes id as a nullable Long. The other id fields below use their own lookups
		 * of the same type.
		 */
		private final TypeAdapter<Long> idAdapter;
		/**
		 * Used only when writing specialty_ids. Reading calls nextInt directly.
		 */
		private final TypeAdapter<Integer> specialtyIdAdapter;
		private final TypeAdapter<Long> channelIdAdapter;
		private final TypeAdapter<Long> appointmentIdAdapter;
		private final TypeAdapter<Long> assessmentIdAdapter;
		private final TypeAdapter<Long> practitionerIdAdapter;
		/**
		 * Reads and writes cta. With this factory registered, that is CallToActionRespTypeAdapter.
		 */
		private final TypeAdapter<CallToAction> ctaAdapter;
		/**
		 * Resolves all eight nested adapters once. Four of them come from the same Long lookup and
		 * differ only in which key they serve.
		 */
		ActionRespTypeAdapter(Gson context) {
			this.subjectValueAdapter = context.getAdapter(Object.class);
			this.idAdapter = context.getAdapter(Long.class);
			this.specialtyIdAdapter = context.getAdapter(Integer.class);
			this.channelIdAdapter = context.getAdapter(Long.class);
			this.appointmentIdAdapter = context.getAdapter(Long.class);
			this.assessmentIdAdapter = context.getAdapter(Long.class);
			this.practitionerIdAdapter = context.getAdapter(Long.class);
			this.ctaAdapter = context.getAdapter(CallToAction.class);
		};
		
		/**
		 * Compares raw types with ==, so only these two exact classes match.
		 */
		static boolean accepts(TypeToken<?> type) {
			return (ActionResp.class == type.getRawType() || ActionRespValue.class == type.getRawType());
		}
		
		/**
		 * Eleven keys are recognised. Case 'a' tries four keys, and cases 'c' and 's' try two
		 * each.
		 */
		private void readField(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			// assessment_type, assessment_id and assessment_slug share a prefix and are told apart
			// by equals.
			case 'a':
				if ("assessment_type".equals(field)) {
					readAssessmentType(reader, builder);
					return;
				} 

				if ("assessment_id".equals(field)) {
					readAssessmentId(reader, builder);
					return;
				} 

				if ("assessment_slug".equals(field)) {
					readAssessmentSlug(reader, builder);
					return;
				} 

				if ("appointment_id".equals(field)) {
					readAppointmentId(reader, builder);
					return;
				} 

				break;
				
			// channel_id and cta share 'c'. Each is matched in full.
			case 'c':
				if ("channel_id".equals(field)) {
					readChannelId(reader, builder);
					return;
				} 

				if ("cta".equals(field)) {
					readCta(reader, builder);
					return;
				} 

				break;
				
			case 'i':
				if ("id".equals(field)) {
					readId(reader, builder);
					return;
				} 

				break;
				
			case 'p':
				if ("practitioner_id".equals(field)) {
					readPractitionerId(reader, builder);
					return;
				} 

				break;
				
			case 's':
				if ("specialty_ids".equals(field)) {
					readSpecialtyIds(reader, builder);
					return;
				} 

				if ("subject".equals(field)) {
					readSubject(reader, builder);
					return;
				} 

				break;
				
			case 't':
				if ("type".equals(field)) {
					readType(reader, builder);
					return;
				} 

				break;
				
			default:
				break;
			}

			reader.skipValue();
		}
		/**
		 * A JSON null returns null. Otherwise the action is read into a new builder.
		 */
		private ActionResp readAction(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			ActionRespValue.Builder builder = ActionRespValue.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * A JSON null is consumed, leaving appointmentId unset. The other Long ids follow the same
		 * pattern.
		 */
		private void readAppointmentId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.appointmentId(appointmentIdAdapter.read(reader));
		}
		private void readAssessmentId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.assessmentId(assessmentIdAdapter.read(reader));
		}
		private void readAssessmentSlug(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.assessmentSlug(reader.nextString());
		}
		private void readAssessmentType(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.assessmentType(reader.nextString());
		}
		private void readChannelId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.channelId(channelIdAdapter.read(reader));
		}
		/**
		 * A JSON null is consumed before ctaAdapter is reached, leaving cta unset.
		 */
		private void readCta(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.cta(ctaAdapter.read(reader));
		}
		private void readId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.id(idAdapter.read(reader));
		}
		private void readPractitionerId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.practitionerId(practitionerIdAdapter.read(reader));
		}
		/**
		 * A top-level null leaves the list unset. An array or a single number adds ints, and an
		 * empty array records an explicit empty list.
		 */
		private void readSpecialtyIds(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			// Accepts either an array or a single bare value; nothing read means an explicitly empty list
			boolean empty = true;

			// Each element goes through nextInt, so a value outside the int range throws
			// NumberFormatException.
			if (reader.peek() == JsonToken.BEGIN_ARRAY) {
				reader.beginArray();
				while (reader.hasNext()) {
					builder.addSpecialtyId(reader.nextInt());
					empty = false;
				}
				reader.endArray();
			} else if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
			} else {
				// A single bare value is read as a one-element list, so "specialty_ids": 4 gives
				// [4].
				builder.addSpecialtyId(reader.nextInt());
				empty = false;
			}
			if (empty) builder.addAllSpecialtyIds(Collections.emptyList());
		}
		/**
		 * Reads the subject map. A JSON null leaves it unset. Any other value must be an object,
		 * or beginObject throws.
		 */
		private void readSubject(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			// empty stays true until the first entry is added, so it is true only for {}.
			boolean empty = true;
			reader.beginObject();
			while (reader.hasNext()) {
				// Each member name becomes a key, and its value is read by the Object adapter, so
				// nested objects arrive as maps.
				builder.putSubject(reader.nextName(), subjectValueAdapter.read(reader));
				empty = false;
			}
			// An empty object records an explicit empty map. The check runs before endObject,
			// which then consumes the closing brace.
			if (empty) builder.putAllSubject(Collections.emptyMap());
			reader.endObject();
		}
		/**
		 * Optional string: a JSON null is consumed and ignored.
		 */
		private void readType(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.type(reader.nextString());
		}

		/**
		 * Writes ten keys, starting with assessment_type. Each is left out when null unless the
		 * writer serializes nulls.
		 */
		private void writeAction(JsonWriter writer, ActionResp value) throws IOException {
			writer.beginObject();

			String assessmentType = value.getAssessmentType();
			if (assessmentType != null) {
				writer.name("assessment_type");
				writer.value(assessmentType);
			} else if (writer.getSerializeNulls()) {
				writer.name("assessment_type");
				writer.nullValue();
			}

			Long practitionerId = value.getPractitionerId();
			if (practitionerId != null) {
				writer.name("practitioner_id");
				practitionerIdAdapter.write(writer, practitionerId);
			} else if (writer.getSerializeNulls()) {
				writer.name("practitioner_id");
				writer.nullValue();
			}

			Long assessmentId = value.getAssessmentId();
			if (assessmentId != null) {
				writer.name("assessment_id");
				assessmentIdAdapter.write(writer, assessmentId);
			} else if (writer.getSerializeNulls()) {
				writer.name("assessment_id");
				writer.nullValue();
			}

			String type = value.getType();
			if (type != null) {
				writer.name("type");
				writer.value(type);
			} else if (writer.getSerializeNulls()) {
				writer.name("type");
				writer.nullValue();
			}

			String assessmentSlug = value.getAssessmentSlug();
			if (assessmentSlug != null) {
				writer.name("assessment_slug");
				writer.value(assessmentSlug);
			} else if (writer.getSerializeNulls()) {
				writer.name("assessment_slug");
				writer.nullValue();
			}

			Long appointmentId = value.getAppointmentId();
			if (appointmentId != null) {
				writer.name("appointment_id");
				appointmentIdAdapter.write(writer, appointmentId);
			} else if (writer.getSerializeNulls()) {
				writer.name("appointment_id");
				writer.nullValue();
			}

			Long channelId = value.getChannelId();
			if (channelId != null) {
				writer.name("channel_id");
				channelIdAdapter.write(writer, channelId);
			} else if (writer.getSerializeNulls()) {
				writer.name("channel_id");
				writer.nullValue();
			}

			// A non-null empty list is written as [], which readSpecialtyIds reads back as an
			// explicit empty list.
			List<Integer> specialtyIds = value.getSpecialtyIds();
			if (specialtyIds != null) {
				writer.name("specialty_ids");
				writer.beginArray();
				for (Integer specialtyId : specialtyIds) {
					specialtyIdAdapter.write(writer, specialtyId);
				}
				writer.endArray();
			} else if (writer.getSerializeNulls()) {
				writer.name("specialty_ids");
				writer.nullValue();
			}

			CallToAction cta = value.getCta();
			if (cta != null) {
				writer.name("cta");
				ctaAdapter.write(writer, cta);
			} else if (writer.getSerializeNulls()) {
				writer.name("cta");
				writer.nullValue();
			}

			Long id = value.getId();
			if (id != null) {
				writer.name("id");
				idAdapter.write(writer, id);
			} else if (writer.getSerializeNulls()) {
				writer.name("id");
				writer.nullValue();
			}

			// Each map value is written with the adapter for its runtime class, through the Object
			// adapter.
			Map<String, Object> subject = value.getSubject();
			if (subject != null) {
				writer.name("subject");
				writer.beginObject();
				for (Map.Entry<String, Object> entry : subject.entrySet()) {
					writer.name(entry.getKey());
					subjectValueAdapter.write(writer, entry.getValue());
				}
				writer.endObject();
			} else if (writer.getSerializeNulls()) {
				writer.name("subject");
				writer.nullValue();
			}

			writer.endObject();
		}

		@Override
		public ActionResp read(JsonReader reader) throws IOException {
			return readAction(reader);
		}

		@Override
		public void write(JsonWriter writer, ActionResp value) throws IOException {
			// The null check sits here because writeAction calls getAssessmentType on the value
			// straight away.
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeAction(writer, value);
		}
	}

	/**
	 * Handles CreateAssetResult.AssetUpload and CreateAssetResp.CreateAssetData: an AssetId, an
	 * upload_url string and an upload_form_data map of strings.
	 */
	private static class CreateAssetDataTypeAdapter extends TypeAdapter<CreateAssetResult.AssetUpload> {
		/**
		 * Reads and writes the asset id through Gson's AssetId adapter.
		 */
		private final TypeAdapter<AssetId> assetIdAdapter;
		CreateAssetDataTypeAdapter(Gson context) {
			this.assetIdAdapter = context.getAdapter(AssetId.class);
		};
		
		/**
		 * Compares raw types with ==, so only these two exact classes match.
		 */
		static boolean accepts(TypeToken<?> type) {
			return (CreateAssetResult.AssetUpload.class == type.getRawType() || CreateAssetResp.CreateAssetData.class == type.getRawType());
		}
		
		/**
		 * Three keys are recognised. upload_url and upload_form_data share 'u' and are told apart
		 * by equals.
		 */
		private void readField(JsonReader reader, CreateAssetResp.CreateAssetData.Builder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			case 'i':
				if ("id".equals(field)) {
					readId(reader, builder);
					return;
				} 

				break;
				
			// Both upload keys are compared in full, so their order does not matter.
			case 'u':
				if ("upload_url".equals(field)) {
					readUploadUrl(reader, builder);
					return;
				} 

				if ("upload_form_data".equals(field)) {
					readUploadFormData(reader, builder);
					return;
				} 

				break;
				
			default:
				break;
			}

			reader.skipValue();
		}
		/**
		 * A JSON null returns null. Otherwise the upload data is read into a new builder.
		 */
		private CreateAssetResult.AssetUpload readAssetData(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			CreateAssetResp.CreateAssetData.Builder builder = CreateAssetResp.CreateAssetData.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * No null check. A JSON null goes straight to the AssetId adapter.
		 */
		private void readId(JsonReader reader, CreateAssetResp.CreateAssetData.Builder builder) throws IOException {
			builder.id(assetIdAdapter.read(reader));
		}
		/**
		 * Reads the form fields as an object of string values. A JSON null leaves the map unset,
		 * and an empty object adds no entries and is not marked as empty.
		 */
		private void readUploadFormData(JsonReader reader, CreateAssetResp.CreateAssetData.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			reader.beginObject();
			while (reader.hasNext()) {
				// Each value goes through nextString, so a nested object or a boolean value throws
				// IllegalStateException. A number is kept as its text.
				builder.putUploadFormData(reader.nextName(), reader.nextString());
			}
			reader.endObject();
		}
		/**
		 * No null check: "upload_url": null throws IllegalStateException.
		 */
		private void readUploadUrl(JsonReader reader, CreateAssetResp.CreateAssetData.Builder builder) throws IOException {
			builder.uploadUrl(reader.nextString());
		}

		/**
		 * All three keys are always written. The form data is written as a JSON object in the
		 * map's iteration order.
		 */
		private void writeAssetData(JsonWriter writer, CreateAssetResult.AssetUpload value) throws IOException {
			writer.beginObject();

			writer.name("id");
			assetIdAdapter.write(writer, value.getAssetId());

			writer.name("upload_url");
			writer.value(value.getUploadUrl());

			// Iterated with no null check, so getUploadFormData must not return null.
			Map<String, String> uploadFormData = value.getUploadFormData();
			writer.name("upload_form_data");
			writer.beginObject();
			for (Map.Entry<String, String> entry : uploadFormData.entrySet()) {
				writer.name(entry.getKey());
				writer.value(entry.getValue());
			}
			writer.endObject();

			writer.endObject();
		}

		@Override
		public CreateAssetResult.AssetUpload read(JsonReader reader) throws IOException {
			return readAssetData(reader);
		}

		@Override
		public void write(JsonWriter writer, CreateAssetResult.AssetUpload value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeAssetData(writer, value);
		}
	}

	/**
	 * Handles ImageUploadResponse and ImageUploadResponseValue: url and id read with no null
	 * check, and optional width, height and filetype.
	 */
	private static class ImageUploadResponseTypeAdapter extends TypeAdapter<ImageUploadResponse> {
		/**
		 * Reads and writes width through Gson's Integer adapter. heightAdapter is the same lookup,
		 * kept under its own name.
		 */
		private final TypeAdapter<Integer> widthAdapter;
		private final TypeAdapter<Integer> heightAdapter;
		/**
		 * Resolves both Integer adapters once, when this adapter is built.
		 */
		ImageUploadResponseTypeAdapter(Gson context) {
			this.widthAdapter = context.getAdapter(Integer.class);
			this.heightAdapter = context.getAdapter(Integer.class);
		};
		
		static boolean accepts(TypeToken<?> type) {
			return (ImageUploadResponse.class == type.getRawType() || ImageUploadResponseValue.class == type.getRawType());
		}
		
		/**
		 * Five keys are recognised, each under its own first letter.
		 */
		private void readField(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			case 'f':
				if ("filetype".equals(field)) {
					readFiletype(reader, builder);
					return;
				} 

				break;
				
			case 'u':
				if ("url".equals(field)) {
					readUrl(reader, builder);
					return;
				} 

				break;
				
			case 'w':
				if ("width".equals(field)) {
					readWidth(reader, builder);
					return;
				} 

				break;
				
			case 'h':
				if ("height".equals(field)) {
					readHeight(reader, builder);
					return;
				} 

				break;
				
			case 'i':
				if ("id".equals(field)) {
					readId(reader, builder);
					return;
				} 

				break;
				
			default:
				break;
			}

			reader.skipValue();
		}
		/**
		 * A JSON null returns null. Otherwise the response is read into a new builder.
		 */
		private ImageUploadResponse readImageUpload(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			ImageUploadResponseValue.Builder builder = ImageUploadResponseValue.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * Optional: a JSON null is consumed and leaves filetype unset.
		 */
		private void readFiletype(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setFiletype(reader.nextString());
		}
		private void readHeight(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setHeight(heightAdapter.read(reader));
		}
		/**
		 * No null check: the id must be an integer or a numeric string.
		 */
		private void readId(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			builder.setId(reader.nextLong());
		}
		/**
		 * No null check: "url": null throws IllegalStateException.
		 */
		private void readUrl(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			builder.setUrl(reader.nextString());
		}
		private void readWidth(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setWidth(widthAdapter.read(reader));
		}

		/**
		 * url and id are always written. width, height and filetype are left out when null unless
		 * the writer serializes nulls.
		 */
		private void writeImageUpload(JsonWriter writer, ImageUploadResponse value) throws IOException {
			writer.beginObject();

			writer.name("url");
			writer.value(value.getUrl());

			writer.name("id");
			writer.value(value.getId());

			Integer width = value.getWidth();
			if (width != null) {
				writer.name("width");
				widthAdapter.write(writer, width);
			} else if (writer.getSerializeNulls()) {
				writer.name("width");
				writer.nullValue();
			}

			Integer height = value.getHeight();
			if (height != null) {
				writer.name("height");
				heightAdapter.write(writer, height);
			} else if (writer.getSerializeNulls()) {
				writer.name("height");
				writer.nullValue();
			}

			String filetype = value.getFiletype();
			if (filetype != null) {
				writer.name("filetype");
				writer.value(filetype);
			} else if (writer.getSerializeNulls()) {
				writer.name("filetype");
				writer.nullValue();
			}

			writer.endObject();
		}

		@Override
		public ImageUploadResponse read(JsonReader reader) throws IOException {
			return readImageUpload(reader);
		}

		@Override
		public void write(JsonWriter writer, ImageUploadResponse value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeImageUpload(writer, value);
		}
	}

	/**
	 * Handles CreateAssetRequest and CreateAssetBody, an object with file_name and content_length,
	 * both read with no null check.
	 */
	private static class CreateAssetBodyTypeAdapter extends TypeAdapter<CreateAssetRequest> {
		/**
		 * Ignores Gson because both values are read straight from the stream.
		 */
		CreateAssetBodyTypeAdapter(Gson context) {
		};
		
		static boolean accepts(TypeToken<?> type) {
			return (CreateAssetRequest.class == type.getRawType() || CreateAssetBody.class == type.getRawType());
		}
		
		/**
		 * file_name is under 'f' and content_length under 'c'. Other keys are skipped.
		 */
		private void readField(JsonReader reader, CreateAssetBody.Builder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			case 'f':
				if ("file_name".equals(field)) {
					readFileName(reader, builder);
					return;
				} 

				break;
				
			case 'c':
				if ("content_length".equals(field)) {
					readContentLength(reader, builder);
					return;
				} 

				break;
				
			default:
				break;
			}

			reader.skipValue();
		}
		/**
		 * A JSON null returns null. Otherwise both keys are read in any order.
		 */
		private CreateAssetRequest readAssetBody(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			CreateAssetBody.Builder builder = CreateAssetBody.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * content_length must be an integer or a numeric string. A fraction such as 10.5 throws
		 * NumberFormatException.
		 */
		private void readContentLength(JsonReader reader, CreateAssetBody.Builder builder) throws IOException {
			builder.contentLength(reader.nextLong());
		}
		/**
		 * No null check: "file_name": null throws IllegalStateException.
		 */
		private void readFileName(JsonReader reader, CreateAssetBody.Builder builder) throws IOException {
			builder.fileName(reader.nextString());
		}

		/**
		 * Both keys are always written, file_name first.
		 */
		private void writeAssetBody(JsonWriter writer, CreateAssetRequest value) throws IOException {
			writer.beginObject();

			writer.name("file_name");
			writer.value(value.getFileName());

			writer.name("content_length");
			writer.value(value.getContentLength());

			writer.endObject();
		}

		@Override
		public CreateAssetRequest read(JsonReader reader) throws IOException {
			return readAssetBody(reader);
		}

		@Override
		public void write(JsonWriter writer, CreateAssetRequest value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeAssetBody(writer, value);
		}
	}

	/**
	 * Handles Author.Resource and ApiUserResponse.WalletResource, an object with optional url, id
	 * and title strings. The id here is text, not a number.
	 */
	private static class WalletResourceRespTypeAdapter extends TypeAdapter<Author.Resource> {
		WalletResourceRespTypeAdapter(Gson context) {
		};
		
		static boolean accepts(TypeToken<?> type) {
			return (Author.Resource.class == type.getRawType() || ApiUserResponse.WalletResource.class == type.getRawType());
		}
		
		/**
		 * Three keys are recognised, each under its own first letter.
		 */
		private void readField(JsonReader reader, ApiUserResponse.WalletResource.Builder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			case 'u':
				if ("url".equals(field)) {
					readUrl(reader, builder);
					return;
				} 

				break;
				
			case 'i':
				if ("id".equals(field)) {
					readId(reader, builder);
					return;
				} 

				break;
				
			case 't':
				if ("title".equals(field)) {
					readTitle(reader, builder);
					return;
				} 

				break;
				
			default:
				break;
			}

			reader.skipValue();
		}
		/**
		 * A JSON null returns null. Otherwise the resource is read into a new builder.
		 */
		private Author.Resource readWalletResource(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			ApiUserResponse.WalletResource.Builder builder = ApiUserResponse.WalletResource.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * Read as a string, so a numeric id such as 12 is stored as "12". A JSON null is consumed
		 * and ignored.
		 */
		private void readId(JsonReader reader, ApiUserResponse.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setId(reader.nextString());
		}
		private void readTitle(JsonReader reader, ApiUserResponse.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setTitle(reader.nextString());
		}
		private void readUrl(JsonReader reader, ApiUserResponse.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setUrl(reader.nextString());
		}

		/**
		 * All three keys are left out when null unless the writer serializes nulls.
		 */
		private void writeWalletResource(JsonWriter writer, Author.Resource value) throws IOException {
			writer.beginObject();

			String title = value.getTitle();
			if (title != null) {
				writer.name("title");
				writer.value(title);
			} else if (writer.getSerializeNulls()) {
				writer.name("title");
				writer.nullValue();
			}

			String id = value.getId();
			if (id != null) {
				writer.name("id");
				writer.value(id);
			} else if (writer.getSerializeNulls()) {
				writer.name("id");
				writer.nullValue();
			}

			String url = value.getUrl();
			if (url != null) {
				writer.name("url");
				writer.value(url);
			} else if (writer.getSerializeNulls()) {
				writer.name("url");
				writer.nullValue();
			}

			writer.endObject();
		}

		@Override
		public Author.Resource read(JsonReader reader) throws IOException {
			return readWalletResource(reader);
		}

		@Override
		public void write(JsonWriter writer, Author.Resource value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeWalletResource(writer, value);
		}
	}

  /**
   * Handles CardResp and CardResponse: a card with an optional id, many optional strings, three
   * lists (actions, body, tags) and two Labeled objects under image and icon.
   */
  private static class CardRespTypeAdapter extends TypeAdapter<CardResp> {
    /**
     * Reads and writes each action. With this factory registered, that is ActionRespTypeAdapter.
     */
    private final TypeAdapter<ActionResp> actionAdapter;
    /**
     * Reads and writes icon as a Labeled object. With this factory registered, that is
     * ImageSpecRespTypeAdapter.
     */
    private final TypeAdapter<Labeled> iconAdapter;
    /**
     * Reads and writes the card id through Gson's Long adapter.
     */
    private final TypeAdapter<Long> idAdapter;
    private final TypeAdapter<Labeled> imageAdapter;

    /**
     * Resolves the four nested adapters once. image and icon come from the same Labeled lookup.
     */
    CardRespTypeAdapter(final Gson gson) {
      idAdapter = gson.getAdapter(Long.class);
      imageAdapter = gson.getAdapter(Labeled.class);
      iconAdapter = gson.getAdapter(Labeled.class);
      actionAdapter = gson.getAdapter(ActionResp.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches both the CardResp interface and CardResponse, so either declared type gets this
      // adapter. Reads always build a CardResponse.
      if (CardResp.class == type.getRawType() || CardResponse.class == type.getRawType()) {
        return true;
      }
      return false;
    }

    // Accepts an array, a single element or null; an empty array sets an empty list.
    private void readActions(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      boolean isEmpty = true;

      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          builder.addAction(actionAdapter.read(reader));
          isEmpty = false;
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        builder.addAction(actionAdapter.read(reader));
        isEmpty = false;
      }

      if (isEmpty) {
        builder.addAllActions(Collections.<ActionResp>emptyList());
      }
    }

    /**
     * Optional: a JSON null is consumed and leaves analytics_name unset.
     */
    private void readAnalyticsName(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setAnalyticsName(reader.nextString());
    }

    /**
     * body is a list of strings here, not a single string. A top-level null leaves it unset, while
     * an empty array records an explicit empty list.
     */
    private void readBody(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      // isEmpty stays true until the first string is added, so it is true only after an empty
      // array.
      boolean isEmpty = true;

      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {

          builder.addBody(reader.nextString());
          isEmpty = false;
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {

        builder.addBody(reader.nextString());
        isEmpty = false;
      }

      if (isEmpty) {
        builder.addAllBody(Collections.<String>emptyList());
      }
    }

    private CardResp readCard(final JsonReader reader)
      throws IOException {

      // A JSON null card reads as a null CardResp rather than an empty card.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final CardResponse.CardResponseBuilder builder = CardResponse.newBuilder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * extras is read as plain text. A nested object under extras would make nextString throw
     * IllegalStateException.
     */
    private void readExtras(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setExtras(reader.nextString());
    }

    /**
     * Fifteen keys are recognised. Cases 'i' and 't' try three and four keys in turn.
     */
    private void readField(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      final String field = reader.nextName();

      // An empty key would make charAt(0) throw StringIndexOutOfBoundsException, as in every
      // readField here.
      switch (field.charAt(0)) {
        case 'a':
          if ("analytics_name".equals(field)) {
            readAnalyticsName(reader, builder);
            return;
          }

          if ("actions".equals(field)) {
            readActions(reader, builder);
            return;
          }
          break;
        case 'b':
          if ("body".equals(field)) {
            readBody(reader, builder);
            return;
          }
          break;
        case 'e':
          if ("extras".equals(field)) {
            readExtras(reader, builder);
            return;
          }

          break;
        // id, image and icon share 'i'. Each is matched in full.
        case 'i':
          if ("id".equals(field)) {
            readId(reader, builder);
            return;
          }

          if ("image".equals(field)) {
            readImage(reader, builder);
            return;
          }

          if ("icon".equals(field)) {
            readIcon(reader, builder);
            return;
          }

          break;
        case 'p':
          if ("primary_metadata".equals(field)) {
            readPrimaryMetadata(reader, builder);
            return;
          }

          break;
        case 's':
          if ("style".equals(field)) {
            readStyle(reader, builder);
            return;
          }

          if ("secondary_metadata".equals(field)) {
            readSecondaryMetadata(reader, builder);
            return;
          }

          break;
        // type, tag, tags and title share 't'. equals keeps tag from capturing tags.
        case 't':
          if ("type".equals(field)) {
            readType(reader, builder);
            return;
          }

          // "tag" is a single string and "tags" is a list. They are separate keys with separate
          // builder calls.
          if ("tag".equals(field)) {
            readTag(reader, builder);
            return;
          }

          // Checked after tag. Because equals is used, the order does not affect the result.
          if ("tags".equals(field)) {
            readTags(reader, builder);
            return;
          }

          if ("title".equals(field)) {
            readTitle(reader, builder);
            return;
          }

          break;
        default:
      }

      reader.skipValue();
    }

    /**
     * A JSON null is consumed before iconAdapter is reached, leaving icon unset.
     */
    private void readIcon(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setIcon(iconAdapter.read(reader));
    }

    /**
     * A JSON null is consumed, leaving the id unset. Otherwise Gson's Long adapter reads it.
     */
    private void readId(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setId(idAdapter.read(reader));
    }

    private void readImage(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setImage(imageAdapter.read(reader));
    }

    private void readPrimaryMetadata(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setPrimaryMetadata(reader.nextString());
    }

    private void readSecondaryMetadata(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setSecondaryMetadata(reader.nextString());
    }

    private void readStyle(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setStyle(reader.nextString());
    }

    private void readTag(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setTag(reader.nextString());
    }

    /**
     * Same null, array and single-value rules as readBody, for the tags list.
     */
    private void readTags(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      boolean isEmpty = true;

      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {

          builder.addTag(reader.nextString());
          isEmpty = false;
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {

        builder.addTag(reader.nextString());
        isEmpty = false;
      }

      if (isEmpty) {
        builder.addAllTags(Collections.<String>emptyList());
      }
    }

    private void readTitle(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setTitle(reader.nextString());
    }

    private void readType(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setType(reader.nextString());
    }

    /**
     * Writes fifteen keys, starting with id. Each is left out when null unless the writer
     * serializes nulls, including the three lists.
     */
    private void writeCard(final JsonWriter writer, final CardResp value)
      throws IOException {
      writer.beginObject();

      // Uses the same Long adapter as readId, so the id has one JSON form in both directions.
      final Long id = value.getId();
      if (null != id) {
        writer.name("id");
        idAdapter.write(writer, id);
      } else if (writer.getSerializeNulls()) {
        writer.name("id");
        writer.nullValue();
      }

      final String type = value.getType();
      if (null != type) {
        writer.name("type");
        writer.value(type);
      } else if (writer.getSerializeNulls()) {
        writer.name("type");
        writer.nullValue();
      }

      final String style = value.getStyle();
      if (null != style) {
        writer.name("style");
        writer.value(style);
      } else if (writer.getSerializeNulls()) {
        writer.name("style");
        writer.nullValue();
      }

      final String primary = value.getPrimaryMetadata();
      if (null != primary) {
        writer.name("primary_metadata");
        writer.value(primary);
      } else if (writer.getSerializeNulls()) {
        writer.name("primary_metadata");
        writer.nullValue();
      }

      final String secondary = value.getSecondaryMetadata();
      if (null != secondary) {
        writer.name("secondary_metadata");
        writer.value(secondary);
      } else if (writer.getSerializeNulls()) {
        writer.name("secondary_metadata");
        writer.nullValue();
      }

      final String analyticsName = value.getAnalyticsName();
      if (null != analyticsName) {
        writer.name("analytics_name");
        writer.value(analyticsName);
      } else if (writer.getSerializeNulls()) {
        writer.name("analytics_name");
        writer.nullValue();
      }

      final String tag = value.getTag();
      if (null != tag) {
        writer.name("tag");
        writer.value(tag);
      } else if (writer.getSerializeNulls()) {
        writer.name("tag");
        writer.nullValue();
      }

      // A non-null empty list is written as [], which readTags reads back as an explicit empty
      // list.
      final List<String> tags = value.getTags();
      if (null != tags) {
        writer.name("tags");
        writer.beginArray();
        for (final String tag1 : tags) {
          writer.value(tag1);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("tags");
        writer.nullValue();
      }

      final String title = value.getTitle();
      if (null != title) {
        writer.name("title");
        writer.value(title);
      } else if (writer.getSerializeNulls()) {
        writer.name("title");
        writer.nullValue();
      }

      // body is written as an array of strings, mirroring readBody.
      final List<String> body = value.body();
      if (null != body) {
        writer.name("body");
        writer.beginArray();
        for (final String body1 : body) {
          writer.value(body1);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("body");
        writer.nullValue();
      }

      final Labeled image = value.getImage();
      if (null != image) {
        writer.name("image");
        imageAdapter.write(writer, image);
      } else if (writer.getSerializeNulls()) {
        writer.name("image");
        writer.nullValue();
      }

      final Labeled icon = value.getIcon();
      if (null != icon) {
        writer.name("icon");
        iconAdapter.write(writer, icon);
      } else if (writer.getSerializeNulls()) {
        writer.name("icon");
        writer.nullValue();
      }

      // Each action goes through the shared ActionResp adapter, so its format is defined there.
      final List<ActionResp> actions = value.getActions();
      if (null != actions) {
        writer.name("actions");
        writer.beginArray();
        for (final ActionResp actions1 : actions) {
          actionAdapter.write(writer, actions1);
        }
        writer.endArray();
      } else if (writer.getSerializeNulls()) {
        writer.name("actions");
        writer.nullValue();
      }

      final String extras = value.getExtras();
      if (null != extras) {
        writer.name("extras");
        writer.value(extras);
      } else if (writer.getSerializeNulls()) {
        writer.name("extras");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override
    public CardResp read(final JsonReader reader)
      throws IOException {
      return readCard(reader);
    }

    @Override
    public void write(final JsonWriter writer, final CardResp value)
      throws IOException {
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeCard(writer, value);
    }
  }

  /**
   * Handles MessageStatus and MessageCreditBalanceRespValue, an object with an int
   * available_messages and a modified_at date.
   */
  private static class MessageCreditBalanceRespTypeAdapter
    extends TypeAdapter<MessageStatus> {
    /**
     * The text form of modified_at is decided by the adapter Gson holds for ZonedDateTime.
     */
    private final TypeAdapter<ZonedDateTime> modifiedAtAdapter;

    MessageCreditBalanceRespTypeAdapter(final Gson gson) {
      modifiedAtAdapter = gson.getAdapter(ZonedDateTime.class);
    }

    /**
     * Compares raw types with ==, so only these two exact classes match.
     */
    static boolean accepts(final TypeToken<?> type) {
      if (MessageStatus.class == type.getRawType()
        || MessageCreditBalanceRespValue.class == type.getRawType()) {
        return true;
      }
      return false;
    }

    /**
     * nextInt with no null check: a null throws IllegalStateException, and a value outside the int
     * range throws NumberFormatException.
     */
    private void readAvailableMessages(final JsonReader reader,
      final MessageCreditBalanceRespValue.Builder builder)
      throws IOException {

      builder.setAvailableMessages(reader.nextInt());
    }

    /**
     * Two keys are recognised, available_messages under 'a' and modified_at under 'm'.
     */
    private void readField(final JsonReader reader,
      final MessageCreditBalanceRespValue.Builder builder)
      throws IOException {
      final String field = reader.nextName();

      switch (field.charAt(0)) {
        case 'a':
          if ("available_messages".equals(field)) {
            readAvailableMessages(reader, builder);
            return;
          }

          break;
        case 'm':
          if ("modified_at".equals(field)) {
            readModifiedAt(reader, builder);
            return;
          }

          break;
        default:
      }

      reader.skipValue();
    }

    /**
     * No null check. A JSON null goes straight to the ZonedDateTime adapter.
     */
    private void readModifiedAt(final JsonReader reader,
      final MessageCreditBalanceRespValue.Builder builder)
      throws IOException {

      builder.setModifiedAt(modifiedAtAdapter.read(reader));
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private MessageStatus readValue(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final MessageCreditBalanceRespValue.Builder builder = MessageCreditBalanceRespValue.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Both keys are always written. A null modified_at is passed to the ZonedDateTime adapter as
     * it is.
     */
    private void writeValue(final JsonWriter writer, final MessageStatus value)
      throws IOException {
      writer.beginObject();

      writer.name("available_messages");
      writer.value(value.getAvailableMessages());

      writer.name("modified_at");
      modifiedAtAdapter.write(writer, value.getModifiedAt());
      writer.endObject();
    }

    @Override
    public MessageStatus read(final JsonReader reader)
      throws IOException {
      return readValue(reader);
    }

    @Override
    public void write(final JsonWriter writer, final MessageStatus value)
      throws IOException {
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeValue(writer, value);
    }
  }

  /**
   * Handles Author.Profile and ApiUserResponse.Profiles, an object with optional member and
   * practitioner details.
   */
  private static class ProfilesTypeAdapter extends TypeAdapter<Author.Profile> {
    /**
     * Reads and writes member. With this factory registered, that is MemberProfileTypeAdapter.
     */
    private final TypeAdapter<Author.MemberDetails> memberAdapter;
    /**
     * Reads and writes practitioner. With this factory registered, that is
     * PractitionerProfileTypeAdapter.
     */
    private final TypeAdapter<Author.ProviderDetails> practitionerAdapter;

    ProfilesTypeAdapter(final Gson gson) {
      memberAdapter = gson.getAdapter(Author.MemberDetails.class);
      practitionerAdapter = gson.getAdapter(Author.ProviderDetails.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches the Author.Profile interface and the immutable ApiUserResponse.Profiles class. Reads always build
      // ApiUserResponse.Profiles.
      if (Author.Profile.class == type.getRawType() || ApiUserResponse.Profiles.class == type
        .getRawType()) {
        return true;
      }
      return false;
    }

    /**
     * Only member and practitioner are recognised. Other keys are skipped.
     */
    private void readField(final JsonReader reader, final ApiUserResponse.Profiles.Builder builder)
      throws IOException {
      final String field = reader.nextName();

      switch (field.charAt(0)) {
        case 'm':
          // The JSON key "member" carries a Author.MemberDetails value, read with setMember and written from
          // getLocation.
          if ("member".equals(field)) {
            readMember(reader, builder);
            return;
          }

          break;
        case 'p':
          // The JSON key "practitioner" carries Author.ProviderDetails, read with setPractitioner and
          // written from getProviderDetails.
          if ("practitioner".equals(field)) {

            readPractitioner(reader, builder);
            return;
          }

          break;
        default:
      }

      reader.skipValue();
    }

    /**
     * A JSON null is consumed before memberAdapter is reached, leaving member unset.
     */
    private void readMember(final JsonReader reader, final ApiUserResponse.Profiles.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setMember(memberAdapter.read(reader));
    }

    /**
     * Same null-first rule as readMember, for practitioner.
     */
    private void readPractitioner(final JsonReader reader, final ApiUserResponse.Profiles.Builder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setPractitioner(practitionerAdapter.read(reader));
    }

    /**
     * A JSON null returns null. Otherwise both keys are read in any order.
     */
    private Author.Profile readProfiles(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ApiUserResponse.Profiles.Builder builder = ApiUserResponse.Profiles.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * Writes member and then practitioner.
     */
    private void writeProfiles(final JsonWriter writer, final Author.Profile value)
      throws IOException {
      writer.beginObject();

      // Author.MemberDetails and Author.ProviderDetails are each omitted when null unless the writer serializes
      // nulls.
      final Author.MemberDetails member = value.getMemberDetails();
      if (null != member) {
        writer.name("member");
        memberAdapter.write(writer, member);
      } else if (writer.getSerializeNulls()) {
        writer.name("member");
        writer.nullValue();
      }

      final Author.ProviderDetails practitioner = value.getProviderDetails();
      if (null != practitioner) {
        writer.name("practitioner");
        practitionerAdapter.write(writer, practitioner);
      } else if (writer.getSerializeNulls()) {
        writer.name("practitioner");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override
    public Author.Profile read(final JsonReader reader)
      throws IOException {
      return readProfiles(reader);
    }

    @Override
    public void write(final JsonWriter writer, final Author.Profile value)
      throws IOException {
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeProfiles(writer, value);
    }
  }

  /**
   * Handles Author.Wallet and ApiUserResponse.WalletEnrollment: wallet_id and state read with no
   * null check, and an optional channel_id and two optional resource objects.
   */
  private static class WalletEnrollmentRespTypeAdapter
    extends TypeAdapter<Author.Wallet> {
    /**
     * Reads and writes benefit_faq_resource. With this factory registered, that is
     * WalletResourceRespTypeAdapter.
     */
    private final TypeAdapter<Author.Resource> benefitFaqAdapter;
    private final TypeAdapter<Author.Resource> benefitOverviewAdapter;
    /**
     * Reads and writes channel_id through Gson's Long adapter.
     */
    private final TypeAdapter<Long> channelIdAdapter;

    WalletEnrollmentRespTypeAdapter(final Gson gson) {
      channelIdAdapter = gson.getAdapter(Long.class);
      benefitOverviewAdapter = gson.getAdapter(Author.Resource.class);
      // Overview and FAQ both use Gson's Author.Resource adapter; the two fields differ only by JSON key.
      benefitFaqAdapter = gson.getAdapter(Author.Resource.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches the Author.Wallet interface and ApiUserResponse.WalletEnrollment. Reads always build ApiUserResponse.WalletEnrollment.
      if (Author.Wallet.class == type.getRawType()
        || ApiUserResponse.WalletEnrollment.class == type.getRawType()) {
        return true;
      }
      return false;
    }

    /**
     * A JSON null is consumed before the resource adapter is reached, leaving the FAQ resource
     * unset.
     */
    private void readBenefitFaq(final JsonReader reader,
      final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setBenefitFaqResource(benefitFaqAdapter.read(reader));
    }

    private void readBenefitOverview(final JsonReader reader,
      final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setBenefitOverviewResource(benefitOverviewAdapter.read(reader));
    }

    /**
     * A JSON null is consumed, leaving channelId unset. Otherwise Gson's Long adapter reads it.
     */
    private void readChannelId(final JsonReader reader,
      final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setChannelId(channelIdAdapter.read(reader));
    }

    /**
     * Five keys are recognised. Case 'b' separates the two resource keys by their full names.
     */
    private void readField(final JsonReader reader, final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {
      final String field = reader.nextName();

      switch (field.charAt(0)) {
        case 'b':
          if ("benefit_overview_resource".equals(field)) {
            readBenefitOverview(reader, builder);
            return;
          }

          if ("benefit_faq_resource".equals(field)) {
            readBenefitFaq(reader, builder);
            return;
          }

          break;
        case 'c':
          if ("channel_id".equals(field)) {
            readChannelId(reader, builder);
            return;
          }

          break;
        case 's':
          if ("state".equals(field)) {
            readState(reader, builder);
            return;
          }

          break;
        case 'w':
          if ("wallet_id".equals(field)) {
            readWalletId(reader, builder);
            return;
          }

          break;
        default:
      }

      reader.skipValue();
    }

    /**
     * No null check: "state": null throws IllegalStateException.
     */
    private void readState(final JsonReader reader, final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {

      builder.setState(reader.nextString());
    }

    /**
     * No null check: wallet_id must be present as text or a number, which is kept as its text.
     */
    private void readWalletId(final JsonReader reader,
      final ApiUserResponse.WalletEnrollment.Builder builder)
      throws IOException {

      builder.setWalletId(reader.nextString());
    }

    /**
     * A JSON null returns null. Otherwise the enrollment is read into a new builder.
     */
    private Author.Wallet readWallet(final JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ApiUserResponse.WalletEnrollment.Builder builder = ApiUserResponse.WalletEnrollment.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    /**
     * wallet_id and state are always written. channel_id and both resources are left out when null
     * unless the writer serializes nulls.
     */
    private void writeWallet(final JsonWriter writer, final Author.Wallet value) throws IOException {
      writer.beginObject();

      // Always named, matching readWalletId, which requires a value.
      writer.name("wallet_id");
      writer.value(value.getWalletId());

      writer.name("state");
      writer.value(value.getState());

      final Long channelId = value.getChannelId();
      if (null != channelId) {
        writer.name("channel_id");
        channelIdAdapter.write(writer, channelId);
      } else if (writer.getSerializeNulls()) {
        writer.name("channel_id");
        writer.nullValue();
      }

      final Author.Resource benefitOverviewResource = value.getBenefitOverviewResource();
      if (null != benefitOverviewResource) {
        writer.name("benefit_overview_resource");
        benefitOverviewAdapter.write(writer, benefitOverviewResource);
      } else if (writer.getSerializeNulls()) {
        writer.name("benefit_overview_resource");
        writer.nullValue();
      }

      final Author.Resource benefitFaqResource = value.getBenefitFaqResource();
      if (null != benefitFaqResource) {
        writer.name("benefit_faq_resource");
        benefitFaqAdapter.write(writer, benefitFaqResource);
      } else if (writer.getSerializeNulls()) {
        writer.name("benefit_faq_resource");
        writer.nullValue();
      }
      writer.endObject();
    }

    @Override
    public Author.Wallet read(final JsonReader reader)
      throws IOException {
      return readWallet(reader);
    }

    @Override
    public void write(final JsonWriter writer, final Author.Wallet value)
      throws IOException {
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeWallet(writer, value);
    }
  }
}
