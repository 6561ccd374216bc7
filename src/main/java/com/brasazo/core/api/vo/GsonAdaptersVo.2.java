package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brasazo.joint.api.types.FlexibleULong;

import java.io.IOException;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

/**
 * Gson adapters that read JSON through builders and write it field by field; each nested adapter
 * serves both an interface type and its response type.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  /**
   * Reads any PharmacyStore JSON into a PharmacyInfoResponse, using the capitalized keys such as
   * "PharmacyId" and "StoreName".
   */
  private static class PharmacyInfoResponseTypeAdapter extends TypeAdapter<PharmacyStore> {
    private final TypeAdapter<FlexibleULong> pharmacyIdAdapter;

    PharmacyInfoResponseTypeAdapter(Gson gson) {
      this.pharmacyIdAdapter = gson.getAdapter(FlexibleULong.class);
    }

    static boolean accepts(TypeToken<?> type) {
      // Matches both the interface and the response type, so either declared type gets this
      // adapter; reading always builds a PharmacyInfoResponse.
      return PharmacyStore.class == type.getRawType() || PharmacyInfoResponse.class == type.getRawType();
    }

    @Override public PharmacyStore read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, PharmacyStore value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      writePharmacyInfo(out, value);
    }

    private void readAddress1(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      // An explicit JSON null is consumed and leaves the builder field unset; without nextNull the
      // reader would not move past the value.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.address1(in.nextString());
      }
    }

    private void readAddress2(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.address2(in.nextString());
      }
    }

    private void readCity(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.city(in.nextString());
      }
    }

    private void readField(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      String _name = in.nextName();
      // Switching on the first character limits each key to a few string compares. An empty key
      // has no first character, so charAt(0) throws StringIndexOutOfBoundsException.
      switch (_name.charAt(0)) {
        case 'P':
          if ("PharmacyId".equals(_name)) {
            readPharmacyId(in, builder);
            return;
          }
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
      // Unknown keys, and keys that only share a first letter with a known one, have their value
      // skipped so the reader stays on the next name. This means extra fields are ignored.
      in.skipValue();
    }

    private void readPharmacyId(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        // The id format is left to whatever FlexibleULong adapter the Gson instance holds.
        builder.pharmacyId(pharmacyIdAdapter.read(in));
      }
    }

    private void readPrimaryFax(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.primaryFax(in.nextString());
      }
    }

    private void readPrimaryPhone(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.primaryPhone(in.nextString());
      }
    }

    private void readPrimaryPhoneType(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.primaryPhoneType(in.nextString());
      }
    }

    private void readState(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.state(in.nextString());
      }
    }

    private void readStoreName(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.storeName(in.nextString());
      }
    }

    /**
     * A top-level null returns null. Any other token than an object start makes beginObject throw.
     * Keys may come in any order; a repeated key is handled again by its reader.
     */
    private PharmacyStore readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      PharmacyInfoResponse.Builder builder = PharmacyInfoResponse.newBuilder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void readZipCode(JsonReader in, PharmacyInfoResponse.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.zipCode(in.nextString());
      }
    }

    private void writePharmacyInfo(JsonWriter out, PharmacyStore value) throws IOException {
      // Keys are written in a fixed order that the reader does not depend on. A null field is left
      // out unless the writer serializes nulls, in which case it is written as an explicit null.
      out.beginObject();
      FlexibleULong pharmacyId = value.pharmacyId();
      if (pharmacyId != null) {
        out.name("PharmacyId");
        pharmacyIdAdapter.write(out, pharmacyId);
      } else if (out.getSerializeNulls()) {
        out.name("PharmacyId");
        out.nullValue();
      }
      String storeName = value.storeName();
      if (storeName != null) {
        out.name("StoreName");
        out.value(storeName);
      } else if (out.getSerializeNulls()) {
        out.name("StoreName");
        out.nullValue();
      }
      String address1 = value.address1();
      if (address1 != null) {
        out.name("Address1");
        out.value(address1);
      } else if (out.getSerializeNulls()) {
        out.name("Address1");
        out.nullValue();
      }
      String address2 = value.address2();
      if (address2 != null) {
        out.name("Address2");
        out.value(address2);
      } else if (out.getSerializeNulls()) {
        out.name("Address2");
        out.nullValue();
      }
      String city = value.city();
      if (city != null) {
        out.name("City");
        out.value(city);
      } else if (out.getSerializeNulls()) {
        out.name("City");
        out.nullValue();
      }
      String state = value.state();
      if (state != null) {
        out.name("State");
        out.value(state);
      } else if (out.getSerializeNulls()) {
        out.name("State");
        out.nullValue();
      }
      String zipCode = value.zipCode();
      if (zipCode != null) {
        out.name("ZipCode");
        out.value(zipCode);
      } else if (out.getSerializeNulls()) {
        out.name("ZipCode");
        out.nullValue();
      }
      String primaryPhone = value.primaryPhone();
      if (primaryPhone != null) {
        out.name("PrimaryPhone");
        out.value(primaryPhone);
      } else if (out.getSerializeNulls()) {
        out.name("PrimaryPhone");
        out.nullValue();
      }
      String primaryPhoneType = value.primaryPhoneType();
      if (primaryPhoneType != null) {
        out.name("PrimaryPhoneType");
        out.value(primaryPhoneType);
      } else if (out.getSerializeNulls()) {
        out.name("PrimaryPhoneType");
        out.nullValue();
      }
      String primaryFax = value.primaryFax();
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
   * Reads welcome modal JSON into a CurriculumWelcomeModalResp, with lowercase keys.
   */
  private static class CurriculumWelcomeModalRespTypeAdapter extends TypeAdapter<CurriculumWelcomeModal2> {
    private final TypeAdapter<Image> imageAdapter;

    CurriculumWelcomeModalRespTypeAdapter(Gson gson) {
      this.imageAdapter = gson.getAdapter(Image.class);
    }

    static boolean accepts(TypeToken<?> type) {
      return CurriculumWelcomeModal2.class == type.getRawType() || CurriculumWelcomeModalResp.class == type.getRawType();
    }

    @Override public CurriculumWelcomeModal2 read(JsonReader in) throws IOException {
      return readValue(in);
    }

    @Override public void write(JsonWriter out, CurriculumWelcomeModal2 value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      writeWelcomeModal(out, value);
    }

    private void readBody(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      // This field has no null check, so a JSON null or non-string value makes nextString throw
      // IllegalStateException.
      builder.body(in.nextString());
    }

    private void readCta(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      builder.cta(in.nextString());
    }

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

    private void readImage(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      // Only image may be null here. The text fields (title, body, cta) fail on null.
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.image(imageAdapter.read(in));
      }
    }

    private CurriculumWelcomeModal2 readValue(JsonReader in) throws IOException {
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

    private void readTitle(JsonReader in, CurriculumWelcomeModalResp.Builder builder) throws IOException {
      builder.title(in.nextString());
    }

    private void writeWelcomeModal(JsonWriter out, CurriculumWelcomeModal2 value) throws IOException {
      out.beginObject();
      // The text fields are always written with their names. Only image follows the
      // serialize-nulls rule.
      out.name("title");
      out.value(value.title());
      out.name("body");
      out.value(value.body());
      out.name("cta");
      out.value(value.cta());
      Image image = value.image();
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
   * Reads {"data": ...} into a MessageProductsResp, where each element goes through the
   * MessagePack adapter.
   */
  private static class MessageProductsRespTypeAdapter extends TypeAdapter<MessagePackList> {
    private final TypeAdapter<MessagePackList.MessagePack> productAdapter;

    MessageProductsRespTypeAdapter(Gson gson) {
      this.productAdapter = gson.getAdapter(MessagePackList.MessagePack.class);
    }

    static boolean accepts(TypeToken<?> type) {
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
     * Accepts an array, null, or a bare value. A bare value is read as one element, so {"data":
     * {...}} and {"data": [{...}]} both give one item. Null adds nothing.
     */
    private void readData(JsonReader in, MessageProductsResp.Builder builder) throws IOException {
      if (in.peek() == JsonToken.BEGIN_ARRAY) {
        in.beginArray();
        while (in.hasNext()) {
          builder.addData(productAdapter.read(in));
        }
        in.endArray();
      } else if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        builder.addData(productAdapter.read(in));
      }
    }

    private void readField(JsonReader in, MessageProductsResp.Builder builder) throws IOException {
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

    private MessagePackList readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      MessageProductsResp.Builder builder = MessageProductsResp.builder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void writeMessageProducts(JsonWriter out, MessagePackList value) throws IOException {
      out.beginObject();
      // "data" is always written as an array, even when it has no items, and never as a single
      // bare element.
      List<MessagePackList.MessagePack> data = value.data();
      out.name("data");
      out.beginArray();
      for (MessagePackList.MessagePack item : data) {
        productAdapter.write(out, item);
      }
      out.endArray();
      out.endObject();
    }
  }

  /**
   * Reads participant JSON into a ParticipantInfoResp, with snake_case keys.
   */
  private static class ParticipantInfoRespTypeAdapter extends TypeAdapter<ChannelParticipant> {
    private final TypeAdapter<Author> userAdapter;

    ParticipantInfoRespTypeAdapter(Gson gson) {
      this.userAdapter = gson.getAdapter(Author.class);
    }

    static boolean accepts(TypeToken<?> type) {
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

    private void readField(JsonReader in, ParticipantInfoResp.Builder builder) throws IOException {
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

    private void readIsAnonymous(JsonReader in, ParticipantInfoResp.Builder builder) throws IOException {
      // nextBoolean accepts only a JSON boolean. A null, string or number throws
      // IllegalStateException.
      builder.isAnonymous(in.nextBoolean());
    }

    private void readIsInitiator(JsonReader in, ParticipantInfoResp.Builder builder) throws IOException {
      builder.isInitiator(in.nextBoolean());
    }

    private void readUser(JsonReader in, ParticipantInfoResp.Builder builder) throws IOException {
      // Null handling for the user value is left to the Author adapter, because this reader does
      // not check for null first.
      builder.user(userAdapter.read(in));
    }

    private ChannelParticipant readValue(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      ParticipantInfoResp.Builder builder = ParticipantInfoResp.newBuilder();
      in.beginObject();
      while (in.hasNext()) {
        readField(in, builder);
      }
      in.endObject();
      return builder.build();
    }

    private void writeParticipantInfo(JsonWriter out, ChannelParticipant value) throws IOException {
      out.beginObject();
      // Both flags and "user" are always written, whatever the serialize-nulls setting; the user
      // value itself goes through the Author adapter.
      out.name("is_initiator");
      out.value(value.isInitiator());
      out.name("is_anonymous");
      out.value(value.isAnonymous());
      out.name("user");
      userAdapter.write(out, value.user());
      out.endObject();
    }
  }

  /**
   * Reads {"completed_at": ...} into a CurriculumUpdateBody. The timestamp format comes from the
   * ZonedDateTime adapter registered with Gson.
   */
  private static class CurriculumUpdateBodyTypeAdapter extends TypeAdapter<Completable> {
    private final TypeAdapter<ZonedDateTime> dateTimeAdapter;

    CurriculumUpdateBodyTypeAdapter(Gson gson) {
      this.dateTimeAdapter = gson.getAdapter(ZonedDateTime.class);
    }

    static boolean accepts(TypeToken<?> type) {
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

    private void readCompletedAt(JsonReader in, CurriculumUpdateBody.Builder builder) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
      } else {
        // This runs only for a non-null value. A null completed_at leaves the builder field unset
        // instead of calling the date adapter.
        builder.completedAt(dateTimeAdapter.read(in));
      }
    }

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

    private void writeCurriculumUpdateBody(JsonWriter out, Completable value) throws IOException {
      out.beginObject();
      ZonedDateTime completedAt = value.completedAt();
      // An unset completion time is left out of the JSON unless the writer serializes nulls, so
      // the request body can be an empty object.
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
}
