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

// A Gson factory that hands out a type adapter for each API value object.
public final class GsonAdaptersVo implements TypeAdapterFactory {

  /**
   * Gson calls this once per type it has no cached adapter for. The first adapter whose accepts()
   * matches wins, so the order of this chain decides which adapter handles a type accepted by more
   * than one.
   */
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    // Each accepts() compares the raw class for equality, so subclasses and unlisted types fall
    // through to null. The unchecked cast is sound only because a matching adapter handles exactly
    // the requested raw type.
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

    // A null result tells Gson this factory declines the type, and Gson then asks the next
    // registered factory.
    return adapter;
  }

  @Override
  public String toString() {
    // Lists the handled types in the same order as the chain in create(). Keep both in step when a
    // type is added or removed.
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
   * Reads and writes ApiError as a flat object of three optional string fields: code, message and
   * field.
   */
  private static class ApiErrorTypeAdapter extends TypeAdapter<ApiError> {

    ApiErrorTypeAdapter(Gson gson) {
    }

    /**
     * Determine if this adapter can process the provided {@link TypeToken}.
     *
     * @param typeToken The {@link TypeToken} to check for this {@link ApiErrorTypeAdapter}'s support.
     * @return Returns true if this {@link ApiErrorTypeAdapter} supports the provided type.
     */
    static boolean accepts(TypeToken<?> typeToken) {
      // Both the ApiError type and its ApiErrorValue class map here. Reading always produces an
      // ApiErrorValue.
      return ApiError.class == typeToken.getRawType()
          || ApiErrorValue.class == typeToken.getRawType();
    }

    /**
     * Consumes exactly one name/value pair, so the loop in readError stays aligned with the
     * stream.
     */
    private void readField(JsonReader jsonReader, ApiErrorValue.Builder builder) throws IOException {
      String nextName = jsonReader.nextName();
      // Dispatching on the first letter avoids most string comparisons. A key must be non-empty,
      // because charAt(0) on an empty name throws StringIndexOutOfBoundsException.
      switch (nextName.charAt(0)) {
        case 'c':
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
      // Unknown keys are skipped together with their whole value, including nested objects and
      // arrays. So are keys that share a first letter but differ in spelling, such as "codes".
      // Extra fields in a response are therefore ignored.
      jsonReader.skipValue();
    }

    private ApiError readError(JsonReader jsonReader) throws IOException {
      // A JSON null yields a null ApiError, not an object with empty fields.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Keys may arrive in any order. A key absent from the JSON never reaches the builder, so its
      // field keeps whatever the builder starts with.
      ApiErrorValue.Builder builder = ApiErrorValue.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        readField(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    private void readCode(JsonReader jsonReader, ApiErrorValue.Builder builder) throws IOException {
      // A JSON null leaves code unset. nextString also accepts a number token and returns its
      // text, so "code": 404 reads as "404". A boolean, object or array throws
      // IllegalStateException.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setCode(jsonReader.nextString());
      }
    }

    private void readFieldValue(JsonReader jsonReader, ApiErrorValue.Builder builder)
        throws IOException {
      // Same null and number rules as readCode.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setField(jsonReader.nextString());
      }
    }

    private void readMessageValue(JsonReader jsonReader, ApiErrorValue.Builder builder)
        throws IOException {
      // Same null and number rules as readCode.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setMessage(jsonReader.nextString());
      }
    }

    /**
     * Keys are written in the order code, message, field. A null field is omitted unless the
     * writer has serializeNulls on, in which case it is written as an explicit null.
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
      // A null ApiError becomes a JSON null, matching what readError returns for one.
      if (value == null) {
        jsonWriter.nullValue();
      } else {
        writeError(jsonWriter, value);
      }
    }
  }

  /**
   * Reads JSON into a MessageResp and writes any Message. The nested author, attachment and
   * receipt objects are delegated to the adapters Gson supplies for their types.
   */
  private static class MessageRespTypeAdapter extends TypeAdapter<Message> {

    private final TypeAdapter<Author> authorAdapter;

    private final TypeAdapter<Attachment2> attachmentAdapter;

    private final TypeAdapter<Message.MessageReceipt> metaAdapter;

    /**
     * Nested adapters are looked up once per adapter instance, not per message. Author.class is
     * also in this factory's chain, so that lookup can resolve back to AuthorTypeAdapter.
     */
    MessageRespTypeAdapter(Gson gson) {
            this.authorAdapter = gson.getAdapter(Author.class);
            this.attachmentAdapter = gson.getAdapter(Attachment2.class);
            this.metaAdapter = gson.getAdapter(Message.MessageReceipt.class);
    }

    /**
     * Determine if this adapter can process the provided {@link TypeToken}.
     *
     * @param typeToken The {@link TypeToken} to check for this {@link MessageRespTypeAdapter}'s support.
     * @return Returns true if this {@link MessageRespTypeAdapter} supports the provided type.
     */
    static boolean accepts(TypeToken<?> typeToken) {
      // Both the Message type and the MessageResp class map here. Reading always produces a
      // MessageResp.
      return Message.class == typeToken.getRawType() || MessageResp.class == typeToken.getRawType();
    }

    private void readField(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      String nextName = jsonReader.nextName();
      // The 'a' case must tell apart two keys, author and attachments. Any other key beginning
      // with 'a' falls through to skipValue.
      switch (nextName.charAt(0)) {
        case 'i':
          if ("id".equals(nextName)) {
            readId(jsonReader, builder);
            return;
          }
          break;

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
      // Unknown keys are skipped with their whole value, so extra fields from the server are
      // ignored.
      jsonReader.skipValue();
    }

    /**
     * Accepts an array, a single object, or null. For example, "attachments": [{...},{...}] adds
     * two items and "attachments": {...} adds one. "attachments": [] records an explicit empty
     * list, while null or a missing key leaves the builder untouched.
     */
    private void readAttachments(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return;
      }
      // Stays true only when an empty array was read, because every other path either returns
      // early or adds an element.
      boolean arrayEmpty = true;
      if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          builder.addAttachment(attachmentAdapter.read(jsonReader));
          arrayEmpty = false;
        }
        jsonReader.endArray();
      } else if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.addAttachment(attachmentAdapter.read(jsonReader));
        arrayEmpty = false;
      }
      // Passing an empty list still calls the builder, so an empty array is kept distinct from an
      // absent or null field.
      if (arrayEmpty) {
        builder.addAllAttachments(Collections.emptyList());
      }
    }

    private void readAuthor(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      // Null handling is left to authorAdapter, which for this factory's adapters reads a JSON
      // null as null.
      builder.setAuthor(authorAdapter.read(jsonReader));
    }

    private void readBody(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      // No null check here. The body must be a string or a number, since nextString throws
      // IllegalStateException on a JSON null.
      builder.setBody(jsonReader.nextString());
    }

    private void readCreatedAt(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
      } else {
        builder.setCreatedAt(jsonReader.nextString());
      }
    }

    private void readId(JsonReader jsonReader, MessageResp.MessageRespBuilder builder)
        throws IOException {
      // nextLong accepts a number or a numeric string. "12" and 12.0 both read as 12, while 12.5
      // throws NumberFormatException and a JSON null throws IllegalStateException.
      builder.setId(jsonReader.nextLong());
    }

    /**
     * Same shapes as readAttachments: an array adds each receipt, a single object adds one, []
     * records an explicit empty list, and null or a missing key leaves the builder untouched.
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
     * A JSON null yields a null Message. A key missing from the object never reaches the builder.
     */
    private Message readMessage(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      MessageResp.MessageRespBuilder builder = MessageResp.builder();
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        readField(jsonReader, builder);
      }
      jsonReader.endObject();
      return builder.build();
    }

    /**
     * id, author and body are always written. getSender() goes out under "author" and
     * getReceipts() under "meta", so the output reads back through readField.
     */
    private void writeMessage(JsonWriter jsonWriter, Message message) throws IOException {
      jsonWriter.beginObject();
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
      // The sender is passed on even when null, and authorAdapter decides how a null is written.
      jsonWriter.name("author");
      authorAdapter.write(jsonWriter, message.getSender());
      jsonWriter.name("body");
      jsonWriter.value(message.body());
      // Attachments are always written as an array. A single attachment object read in therefore
      // comes back out as a one-element array.
      List<Attachment2> _attachments = message.getAttachments();
      // A null list is omitted unless serializeNulls is on. An empty list is written as [], which
      // reads back as an explicit empty list.
      if (_attachments != null) {
        jsonWriter.name("attachments");
        jsonWriter.beginArray();
        for (Attachment2 attachment : _attachments) {
          attachmentAdapter.write(jsonWriter, attachment);
        }
        jsonWriter.endArray();
      } else if (jsonWriter.getSerializeNulls()) {
        jsonWriter.name("attachments");
        jsonWriter.nullValue();
      }
      // Receipts follow the same rules as attachments: always an array, omitted when null unless
      // serializeNulls is on.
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
      // A null Message becomes a JSON null, matching what readMessage returns for one.
      if (value == null) {
        jsonWriter.nullValue();
      } else {
        writeMessage(jsonWriter, value);
      }
    }
  }
}
