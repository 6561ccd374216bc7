package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brasazo.joint.model.ids.AssetId;

import java.io.IOException;
import java.util.List;

/**
 * Holds one Gson TypeAdapter per response type. Each adapter reads JSON into the builder of the
 * concrete class and writes JSON from the getters of the declared type. JSON keys are fixed
 * snake_case names, so renaming a getter does not change the wire format.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  private static class ImageRespTypeAdapter extends TypeAdapter<Image> {

    ImageRespTypeAdapter(final Gson gson) {
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      // This is an exact class comparison, so a subclass of either type is not matched. Only the
      // declared type and its own concrete class get this adapter.
      if (Image.class != rawType && ImageResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    private void readField(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      // The switch on the first character narrows the choice before the exact equals check. A key
      // that starts with a known letter but is not an exact match falls out to skipValue. An empty
      // key makes charAt(0) throw StringIndexOutOfBoundsException.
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

      // Unknown keys must be skipped, not ignored. Skipping consumes the whole value, including
      // nested objects and arrays, so the next nextName call stays in step with the stream.
      reader.skipValue();
    }

    private Image readImage(final JsonReader reader) throws IOException {

      // A JSON null for the whole object becomes a Java null, not an empty instance. The null
      // token must be consumed so the enclosing reader can move on.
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

    private void readHero(
        final JsonReader reader,
        final ImageResp.Builder builder
    ) throws IOException {

      // A null token is consumed and the builder is left untouched, so the field keeps its builder
      // default. Calling nextString on a null token would throw IllegalStateException.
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

    private void writeImage(
        final JsonWriter writer,
        final Image value
    ) throws IOException {

      // Keys are written in the fixed order original, hero, thumbnail. A null field is left out
      // entirely unless the writer was set to serialize nulls, in which case it is written as an
      // explicit null.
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

      // This mirrors read. A null value is written as a JSON null, so a null round-trips.
      if (value == null) {
        writer.nullValue();
        return;
      }

      writeImage(writer, value);
    }
  }

  private static class AssetStateRespTypeAdapter extends TypeAdapter<PaginatedResult> {

    private final TypeAdapter<PaginatedResult.Pagination> dataAdapter;
    private final TypeAdapter<ApiError> errorAdapter;

    /**
     * Delegate adapters are looked up once here and reused for every read and write. A custom
     * adapter registered on this Gson for these types is used for the nested values.
     */
    AssetStateRespTypeAdapter(final Gson gson) {

      dataAdapter = gson.getAdapter(PaginatedResult.Pagination.class);
      errorAdapter = gson.getAdapter(ApiError.class);
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (PaginatedResult.class != rawType && AssetStateResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    private void readField(
        final JsonReader reader,
        final AssetStateResp.AssetStateRespBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      // Only "data" and "errors" are recognised. Every other key is skipped, as explained in
      // readField above.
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

    private void readErrors(
        final JsonReader reader,
        final AssetStateResp.AssetStateRespBuilder builder
    ) throws IOException {

      // errors is accepted in three shapes. An array adds each element in order. A null leaves the
      // list as the builder has it. A single object is read as one error, which gives a
      // one-element list.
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

    private void writeResponse(
        final JsonWriter writer,
        final PaginatedResult value
    ) throws IOException {

      // data is left out when null unless nulls are serialized.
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
      // errors is always written as an array, even when empty. A null list throws
      // NullPointerException at the loop.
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

  private static class ApiKeyResponseTypeAdapter extends TypeAdapter<ApiKeyResponse> {

    ApiKeyResponseTypeAdapter(final Gson gson) {
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (ApiKeyResponse.class != rawType && ApiKeyResponseValue.class != type.getRawType()) {
        return false;
      }

      return true;
    }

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
     * There is no null check here. A JSON null for api_key makes nextString throw
     * IllegalStateException. A numeric token is accepted and returned as its string form.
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
     * nextLong also accepts a quoted numeric string such as "42". A null, a fraction such as 1.5,
     * or a value outside the long range throws, and that aborts the whole read.
     */
    private void readId(
        final JsonReader reader,
        final ApiKeyResponseValue.ApiKeyResponseBuilder builder
    ) throws IOException {

      final long nextLong;
      nextLong = reader.nextLong();
      builder.setId(nextLong);
    }

    private void writeResponse(
        final JsonWriter writer,
        final ApiKeyResponse value
    ) throws IOException {

      // Both keys are always written, whatever the serializeNulls setting.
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

  private static class AssetStateDataTypeAdapter extends TypeAdapter<PaginatedResult.Pagination> {

    AssetStateDataTypeAdapter(final Gson gson) {
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      // As in the other adapters, only the exact declared type and its concrete class are matched.
      if (PaginatedResult.Pagination.class != rawType && AssetStateResp.AssetStateDataImpl.class != type.getRawType()) {
        return false;
      }

      return true;
    }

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
     * A null id throws, as in readId of the API key adapter.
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
     * A null state token makes nextString throw IllegalStateException.
     */
    private void readState(
        final JsonReader reader,
        final AssetStateResp.AssetStateDataImpl.AssetStateDataBuilder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setState(nextString);
    }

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

  private static class OrganizationTypeAdapter extends TypeAdapter<Author.Vertical> {

    private final TypeAdapter<Boolean> rxEnabledAdapter;

    OrganizationTypeAdapter(final Gson gson) {

      // rx_enabled goes through Gson's Boolean adapter, not reader.nextBoolean. This keeps it a
      // nullable Boolean and follows whatever Boolean handling this Gson has.
      rxEnabledAdapter = gson.getAdapter(Boolean.class);
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (Author.Vertical.class != rawType && ApiUserResponse.Organization.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    private void readField(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      // Four keys are recognised: id, name, rx_enabled and vertical_group_version. Anything else
      // is skipped.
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
     * id and name have no null check, so a JSON null for either throws during the read.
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
     * A JSON null for vertical_group_version also throws here, because only rx_enabled tolerates
     * null.
     */
    private void readVerticalGroupVersion(
        final JsonReader reader,
        final ApiUserResponse.Organization.Builder builder
    ) throws IOException {

      final String nextString;
      nextString = reader.nextString();
      builder.setVerticalGroupVersion(nextString);
    }

    private Author.Vertical readOrganization(final JsonReader reader) throws IOException {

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

    private void writeOrganization(
        final JsonWriter writer,
        final Author.Vertical value
    ) throws IOException {

      // id, name and vertical_group_version are always written. rx_enabled is the only field that
      // is dropped when null.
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
    public Author.Vertical read(final JsonReader reader) throws IOException {

      return readOrganization(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final Author.Vertical value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeOrganization(writer, value);
    }
  }

  private static class MessagesInChannelTypeAdapter extends TypeAdapter<ChannelPage> {

    /**
     * paginationAdapter refers to the top-level Pagination type, not PaginatedResult.Pagination.
     */
    private final TypeAdapter<Pagination> paginationAdapter;
    private final TypeAdapter<Message> messageAdapter;

    MessagesInChannelTypeAdapter(final Gson gson) {

      paginationAdapter = gson.getAdapter(Pagination.class);
      messageAdapter = gson.getAdapter(Message.class);
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (ChannelPage.class != rawType && MessagesInChannel.class != type.getRawType()) {
        return false;
      }

      return true;
    }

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

    private void readData(
        final JsonReader reader,
        final MessagesInChannel.MessagesInChannelBuilder builder
    ) throws IOException {

      // data takes the same three shapes as errors in the asset state adapter: an array, a null,
      // or a single message treated as one element.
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
     * There is no null check here. A JSON null is passed straight to the Pagination adapter, which
     * decides what it becomes.
     */
    private void readPagination(
        final JsonReader reader,
        final MessagesInChannel.MessagesInChannelBuilder builder
    ) throws IOException {

      final Pagination nextValue;
      nextValue = paginationAdapter.read(reader);
      builder.setPagination(nextValue);
    }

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

    private void writeMessages(
        final JsonWriter writer,
        final ChannelPage value
    ) throws IOException {

      // pagination is written first and is always present. data always follows as an array. A null
      // message list throws NullPointerException at the loop.
      writer.beginObject();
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

  private static class AttachmentRespTypeAdapter extends TypeAdapter<Attachment2> {

    /**
     * Separate adapters are kept for height and width although both are Integer. Each read or
     * write names the field it serves.
     */
    private final TypeAdapter<AssetId> assetIdAdapter;
    private final TypeAdapter<Integer> heightAdapter;
    private final TypeAdapter<Integer> widthAdapter;
    private final TypeAdapter<Long> contentLengthAdapter;

    AttachmentRespTypeAdapter(final Gson gson) {

      assetIdAdapter = gson.getAdapter(AssetId.class);
      heightAdapter = gson.getAdapter(Integer.class);
      widthAdapter = gson.getAdapter(Integer.class);
      contentLengthAdapter = gson.getAdapter(Long.class);
    }

    static boolean acceptsType(final TypeToken<?> type) {

      final Class<?> rawType;
      rawType = type.getRawType();
      if (Attachment2.class != rawType && AttachmentResp.class != type.getRawType()) {
        return false;
      }

      return true;
    }

    private void readField(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      final String fieldName = reader.nextName();
      // Several JSON keys differ from the builder setters. download maps to imageUrl, file_name
      // maps to originalName, and thumbnail maps to thumbnailUrl.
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

        // Both keys starting with 'c' are tested before the break. Adding another 'c' key means
        // adding another check here, or it will be skipped silently.
        case 'c':
          if ("content_type".equals(fieldName)) {
            readContentType(reader, builder);
            return;
          }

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

    private Attachment2 readAttachment(final JsonReader reader) throws IOException {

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

    private void readContentLength(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      // The null check runs before the Long adapter is called, so a JSON null leaves contentLength
      // unset on the builder.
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
     * id is the only attachment field without a null check. A JSON null is passed to the AssetId
     * adapter, which decides the result.
     */
    private void readId(
        final JsonReader reader,
        final AttachmentResp.AttachmentRespBuilder builder
    ) throws IOException {

      final AssetId nextValue;
      nextValue = assetIdAdapter.read(reader);
      builder.setId(nextValue);
    }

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

    private void writeAttachment(
        final JsonWriter writer,
        final Attachment2 value
    ) throws IOException {

      // id is always written through the AssetId adapter, even when null. The other fields are
      // dropped when null unless nulls are serialized.
      writer.beginObject();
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

      // The key order on output differs from the read order. Readers of this JSON must not rely on
      // key order.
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
    public Attachment2 read(final JsonReader reader) throws IOException {

      return readAttachment(reader);
    }

    @Override
    public void write(
        final JsonWriter writer,
        final Attachment2 value
    ) throws IOException {

      if (value == null) {
        writer.nullValue();
        return;
      }

      writeAttachment(writer, value);
    }
  }
}
