package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brasazo.core.api.vo.AddressResp.Address;
import com.brasazo.core.api.vo.AddressRespData.AddressData;
import com.brasazo.core.api.vo.AddressRespData.AddressData.AddressDataBuilder;
import com.brasazo.core.api.vo.AuthorData.AuthorDataBuilder;
import com.brasazo.core.api.vo.AuthorResp.Author;
import com.brasazo.core.api.vo.BlockData.BlockDataBuilder;
import com.brasazo.core.api.vo.ChannelListData.ChannelListDataBuilder;
import com.brasazo.core.api.vo.CurriculumData.CurriculumDataBuilder;
import com.brasazo.core.api.vo.MessageProductsData.ProductData;
import com.brasazo.core.api.vo.MessageProductsData.ProductData.ProductDataBuilder;
import com.brasazo.core.api.vo.MessageProductsResp.Product;
import com.brasazo.joint.model.types.Money;

import java.io.IOException;
import java.util.List;

/**
 * Gson adapters for the value types in this package. Each adapter reads JSON into the matching
 * Data builder and writes from the public response type. Both directions use the snake_case field
 * names below.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  /**
   * Reads and writes a message product as an object with "id", "number_messages" and "price". The
   * price goes through the Gson adapter for Money.
   */
  private static class ProductTypeAdapter extends TypeAdapter<MessageProductsResp.Product> {
    private final TypeAdapter<Money> priceAdapter;

    ProductTypeAdapter(Gson gson) {
      priceAdapter = gson.getAdapter(Money.class);
    }

    /**
     * Matches on the exact raw class, so the public type and its Data class both resolve here.
     * Subclasses of either do not match.
     */
    static boolean matches(final TypeToken<?> typeToken) {
      return MessageProductsResp.Product.class == typeToken.getRawType()
          || ProductData.class == typeToken.getRawType();
    }

    /**
     * Field order in the input does not matter. If a key appears twice, the later value overwrites
     * the earlier one.
     */
    private void readField(JsonReader reader, ProductDataBuilder builder) throws IOException {
      final String name = reader.nextName();

      // The switch on the first letter only narrows which names to compare. The full equals check
      // still decides. An empty field name makes charAt(0) throw StringIndexOutOfBoundsException.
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

      // Unknown fields must be consumed, or the reader would stay on their value and the next
      // nextName() would fail.
      reader.skipValue();
    }

    private void readNumberMessages(final JsonReader reader, final ProductDataBuilder builder)
        throws IOException {
      // nextInt accepts a number or a numeric string. It throws on null, fractions, or values
      // outside the int range.
      final int numberOfMessages = reader.nextInt();
      builder.setNumberOfMessages(numberOfMessages);
    }

    private void readPrice(final JsonReader reader, final ProductDataBuilder builder)
        throws IOException {
      final Money price = priceAdapter.read(reader);
      builder.setPrice(price);
    }

    private void readId(final JsonReader reader, final ProductDataBuilder builder)
        throws IOException {
      final int id = reader.nextInt();
      builder.setProductId(id);
    }

    private MessageProductsResp.Product readProduct(final JsonReader reader)
        throws IOException {
      // A JSON null for the whole object is consumed and returned as null, not as an empty
      // product.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ProductDataBuilder builder = ProductData.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * Fields are written in a fixed order. The reader does not depend on that order.
     */
    private void writeProduct(JsonWriter writer, MessageProductsResp.Product product)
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

    @Override public Product read(JsonReader in) throws IOException {
      return readProduct(in);
    }

    /**
     * A null value is written as JSON null. read() turns it back into null.
     */
    @Override public void write(JsonWriter out, Product value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeProduct(out, value);
      }
    }
  }

  /**
   * The wire object has "pagination" and "data". Those map to getPaging() and getSections() on the
   * response.
   */
  private static class ChannelListResponseTypeAdapter extends
      TypeAdapter<ChannelListResponse> {

    private final TypeAdapter<ChannelItem> itemAdapter;
    private final TypeAdapter<Pagination> paginationAdapter;

    ChannelListResponseTypeAdapter(Gson gson) {
      paginationAdapter = gson.getAdapter(Pagination.class);
      itemAdapter = gson.getAdapter(ChannelItem.class);
    }

    static boolean matches(final TypeToken<?> typeToken) {
      return ChannelListResponse.class == typeToken.getRawType()
          || ChannelListData.class == typeToken.getRawType();
    }

    private void readField(JsonReader reader, ChannelListDataBuilder builder) throws IOException {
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

    private ChannelListResponse readChannelList(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final ChannelListDataBuilder builder = ChannelListData.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readData(final JsonReader reader, final ChannelListDataBuilder builder)
        throws IOException {
      // A 'data' can be a single object or an array of objects.
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray();
        while (reader.hasNext()) {
          // Each element is added in turn. A second "data" key in the same object calls addData
          // again instead of replacing the first.
          builder.addData(itemAdapter.read(reader));
        }
        reader.endArray();
      } else if (reader.peek() == JsonToken.NULL) {
        // A null "data" adds nothing, so the builder keeps whatever data it already holds.
        reader.nextNull();
      } else {
        builder.addData(itemAdapter.read(reader));
      }
    }

    private void readPagination(final JsonReader reader, final ChannelListDataBuilder builder)
        throws IOException {
      final Pagination pagination = paginationAdapter.read(reader);
      builder.setPagination(pagination);
    }

    /**
     * "data" is always written as an array, even if it was read from a single object. A round trip
     * therefore normalizes it to an array.
     */
    private void writeChannelList(JsonWriter writer, ChannelListResponse channelListResponse)
        throws IOException {

      writer.beginObject();

      writer.name("pagination");
      paginationAdapter.write(writer, channelListResponse.getPaging());

      // getSections() must not return null here. The for-each loop would throw
      // NullPointerException.
      final List<ChannelItem> sections = channelListResponse.getSections();
      writer.name("data");
      writer.beginArray();
      for (final ChannelItem channelItem : sections) {
        itemAdapter.write(writer, channelItem);
      }
      writer.endArray();

      writer.endObject();
    }

    @Override public ChannelListResponse read(final JsonReader in) throws IOException {
      return readChannelList(in);
    }

    @Override public void write(final JsonWriter out, final ChannelListResponse value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeChannelList(out, value);
      }
    }
  }

  /**
   * Address is a flat object of five string fields. All of them are read with nextString.
   */
  private static class AddressTypeAdapter extends TypeAdapter<Address> {
    AddressTypeAdapter(Gson gson) {
    }

    static boolean matches(final TypeToken<?> typeToken) {
      return Address.class == typeToken.getRawType()
          || AddressData.class == typeToken.getRawType();
    }

    private void readField(final JsonReader reader, final AddressDataBuilder builder)
        throws IOException {
      final String name = reader.nextName();

      // "city"/"country" and "state"/"street_address" share a first letter, so each case checks
      // both names.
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

    private Address readAddress(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final AddressDataBuilder builder = AddressData.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readCity(final JsonReader reader, final AddressDataBuilder builder) throws IOException {
      // nextString also accepts a number token and returns its text. A JSON null throws
      // IllegalStateException instead of clearing the field.
      final String city = reader.nextString();
      builder.setCity(city);
    }

    private void readCountry(JsonReader reader, AddressDataBuilder builder) throws IOException {
      final String country = reader.nextString();
      builder.setCountry(country);
    }

    private void readState(JsonReader reader, AddressDataBuilder builder) throws IOException {
      final String state = reader.nextString();
      builder.setState(state);
    }

    private void readStreetAddress(JsonReader reader, AddressDataBuilder builder) throws IOException {
      final String streetAddress = reader.nextString();
      builder.setStreetAddress(streetAddress);
    }

    private void readZipCode(JsonReader reader, AddressDataBuilder builder) throws IOException {
      final String zipCode = reader.nextString();
      builder.setZipCode(zipCode);
    }

    /**
     * value(String) writes null for a null field. JsonWriter drops both that name and the null
     * when serializeNulls is off.
     */
    private void writeAddress(JsonWriter writer, Address address) throws IOException {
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

    @Override public Address read(final JsonReader in) throws IOException {
      return readAddress(in);
    }

    @Override public void write(final JsonWriter out, final Address value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeAddress(out, value);
      }
    }
  }

  /**
   * The wire names differ from the getters. "subhead" is getDescription(), "active" is
   * isCompleted(), and "steps" is getTasks().
   */
  private static class CurriculumRespTypeAdapter extends
      TypeAdapter<CurriculumResponse> {
    private final TypeAdapter<CurriculumStep2> stepAdapter;
    private final TypeAdapter<WelcomeModal> welcomeModalAdapter;
    private final TypeAdapter<Boolean> activeAdapter;

    CurriculumRespTypeAdapter(Gson gson) {
      activeAdapter = gson.getAdapter(Boolean.class);
      stepAdapter = gson.getAdapter(CurriculumStep2.class);
      welcomeModalAdapter = gson.getAdapter(WelcomeModal.class);
    }

    static boolean matches(final TypeToken<?> typeToken) {
      return CurriculumResponse.class == typeToken.getRawType()
          || CurriculumData.class == typeToken.getRawType();
    }

    private void readField(final JsonReader reader, final CurriculumDataBuilder builder)
        throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        case 't':
          if ("title".equals(name)) {
            readTitle(reader, builder);
            return;
          }
          break;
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

    private CurriculumResponse readCurriculum(final JsonReader reader)
        throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final CurriculumDataBuilder builder = CurriculumData.builder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    /**
     * Null is consumed and the builder is left unset. This keeps "absent" and "null" the same on
     * read.
     */
    private void readActive(final JsonReader reader, final CurriculumDataBuilder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        // The Boolean goes through Gson's adapter instead of nextBoolean. That applies any Boolean
        // adapter the Gson instance has registered.
        final Boolean active = activeAdapter.read(reader);
        builder.setActive(active);
      }
    }

    private void readSteps(final JsonReader reader, final CurriculumDataBuilder builder)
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
     * Like the other nullable readers, a null subhead is skipped, not stored.
     */
    private void readSubhead(final JsonReader reader, final CurriculumDataBuilder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String subhead = reader.nextString();
        builder.setSubhead(subhead);
      }
    }

    private void readTitle(final JsonReader reader, final CurriculumDataBuilder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String title = reader.nextString();
        builder.setTitle(title);
      }
    }

    private void readWelcomeModal(final JsonReader reader, final CurriculumDataBuilder builder)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final WelcomeModal welcomeModal = welcomeModalAdapter.read(reader);
        builder.setWelcomeModal(welcomeModal);
      }
    }

    /**
     * Each nullable field is omitted when null unless the writer serializes nulls. This mirrors
     * the readers, which treat a null and a missing key alike.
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

      final String subhead = value.getDescription();
      if (subhead != null) {
        writer.name("subhead");
        writer.value(subhead);
      } else if (writer.getSerializeNulls()) {
        writer.name("subhead");
        writer.nullValue();
      }

      final Boolean active = value.isCompleted();
      if (active != null) {
        writer.name("active");
        activeAdapter.write(writer, active);
      } else if (writer.getSerializeNulls()) {
        writer.name("active");
        writer.nullValue();
      }

      // "steps" is always written, as an array. getTasks() must be non-null or the loop throws
      // NullPointerException.
      final List<CurriculumStep2> steps = value.getTasks();
      writer.name("steps");
      writer.beginArray();
      for (final CurriculumStep2 step : steps) {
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
   * A content block with "id", "theme", "type", "title" and "cards". On write these come from
   * getId(), getDescription(), getCode(), getName() and getItems().
   */
  private static class BlockRespTypeAdapter extends TypeAdapter<BlockResponse> {
    private final TypeAdapter<Card2> cardAdapter;
    private final TypeAdapter<Long> idAdapter;

    BlockRespTypeAdapter(Gson gson) {
      idAdapter = gson.getAdapter(Long.class);
      cardAdapter = gson.getAdapter(Card2.class);
    }

    static boolean matches(final TypeToken<?> typeToken) {
      return BlockResponse.class == typeToken.getRawType()
          || BlockData.class == typeToken.getRawType();
    }

    private void readField(JsonReader reader, BlockDataBuilder builder) throws IOException {
      final String name = reader.nextName();

      switch (name.charAt(0)) {
        // Three names start with 't', so all three are compared before falling through to skip.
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

    private BlockResponse readBlock(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      // This Data class uses newBuilder(), not builder() as the product, address and curriculum
      // adapters do.
      final BlockDataBuilder builder = BlockData.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readCards(final JsonReader reader, final BlockDataBuilder builder)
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

    private void readId(JsonReader reader, BlockDataBuilder builder) throws IOException {
      // A null id is consumed and left unset. A present id goes through the Long adapter
      // registered with Gson.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final Long id = idAdapter.read(reader);
        builder.setId(id);
      }
    }

    private void readTheme(JsonReader reader, BlockDataBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String theme = reader.nextString();
        builder.setTheme(theme);
      }
    }

    private void readTitle(JsonReader reader, BlockDataBuilder builder) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
      } else {
        final String title = reader.nextString();
        builder.setTitle(title);
      }
    }

    /**
     * Unlike theme and title, "type" has no null check. A JSON null here makes nextString throw
     * IllegalStateException.
     */
    private void readType(JsonReader reader, BlockDataBuilder builder) throws IOException {
      final String type = reader.nextString();
      builder.setType(type);
    }

    private void writeBlock(JsonWriter writer, BlockResponse value) throws IOException {
      writer.beginObject();

      final String theme = value.getDescription();
      if (theme != null) {
        writer.name("theme");
        writer.value(theme);
      } else if (writer.getSerializeNulls()) {
        writer.name("theme");
        writer.nullValue();
      }

      // "type" is written without a null check. A null code becomes a JSON null, or is omitted
      // when serializeNulls is off. Reading that back would then fail in readType.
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

      // getItems() must be non-null. An empty list still writes "cards": [].
      final List<Card2> cards = value.getItems();
      writer.name("cards");
      writer.beginArray();
      for (final Card2 card : cards) {
        cardAdapter.write(writer, card);
      }
      writer.endArray();

      writer.endObject();
    }

    @Override public BlockResponse read(JsonReader in) throws IOException {
      return readBlock(in);
    }

    @Override public void write(JsonWriter out, BlockResponse value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeBlock(out, value);
      }
    }
  }

  /**
   * Author is read with nextLong and nextString, so none of its fields accept a JSON null on read.
   */
  private static class AuthorTypeAdapter extends TypeAdapter<Author> {
    AuthorTypeAdapter(Gson gson) {
    }

    static boolean matches(final TypeToken<?> typeToken) {
      return Author.class == typeToken.getRawType()
          || AuthorData.class == typeToken.getRawType();
    }

    private void readField(JsonReader reader, AuthorDataBuilder builder) throws IOException {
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

    private Author readAuthor(final JsonReader reader)
        throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final AuthorDataBuilder builder = AuthorData.newBuilder();
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }

      reader.endObject();
      return builder.build();
    }

    private void readId(JsonReader reader, AuthorDataBuilder builder) throws IOException {
      // nextLong accepts a number or a numeric string. It throws on null, fractions, or values
      // beyond the long range.
      final long id = reader.nextLong();
      builder.setId(id);
    }

    private void readRole(JsonReader reader, AuthorDataBuilder builder) throws IOException {
      final String role = reader.nextString();
      builder.setRole(role);
    }

    private void readUsername(JsonReader reader, AuthorDataBuilder builder) throws IOException {
      final String username = reader.nextString();
      builder.setUsername(username);
    }

    private void writeAuthor(JsonWriter writer, Author value) throws IOException {
      writer.beginObject();

      // getName() is written under "username", matching the key readUsername reads.
      final String username = value.getName();
      writer.name("username");
      writer.value(username);

      // The id is a primitive long, so it is always written. An author without an id still writes
      // whatever getId() returns.
      final long id = value.getId();
      writer.name("id");
      writer.value(id);

      final String role = value.getRole();
      writer.name("role");
      writer.value(role);

      writer.endObject();
    }

    @Override public Author read(JsonReader in) throws IOException {
      return readAuthor(in);
    }

    @Override public void write(JsonWriter out, Author value) throws IOException {
      if (value == null) {
        out.nullValue();
      } else {
        writeAuthor(out, value);
      }
    }
  }
}
