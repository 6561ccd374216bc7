package com.brasazo.core.api.vo;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.brasazo.core.api.vo.ImmutableResponses.Profiles;
import com.brasazo.core.api.vo.ImmutableResponses.WalletEnrollment2;
import com.brasazo.core.api.vo.Responses.Location;
import com.brasazo.core.api.vo.Responses.Profile;
import com.brasazo.core.api.vo.Responses.ProviderDetails;
import com.brasazo.core.api.vo.Responses.Resource;
import com.brasazo.core.api.vo.Responses.Wallet;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

/**
 * Gson factory holding one hand-written adapter per response type. Each adapter is matched on raw
 * type, maps snake_case JSON keys to builder setters, and ignores keys it does not know.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

  private static class CardRespTypeAdapter extends TypeAdapter<Card2> {
    private final TypeAdapter<Actionable> actionAdapter;
    private final TypeAdapter<Labeled> iconAdapter;
    private final TypeAdapter<Long> idAdapter;
    private final TypeAdapter<Labeled> imageAdapter;

    CardRespTypeAdapter(final Gson gson) {
      idAdapter = gson.getAdapter(Long.class);
      imageAdapter = gson.getAdapter(Labeled.class);
      iconAdapter = gson.getAdapter(Labeled.class);
      actionAdapter = gson.getAdapter(Actionable.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches both the Card2 interface and CardResponse, so either declared type gets this
      // adapter. Reads always build a CardResponse.
      if (Card2.class == type.getRawType() || CardResponse.class == type.getRawType()) {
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

      // An explicit empty array sets no element but still reaches addAllActions below. An absent
      // key or a JSON null never touches the builder's actions.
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

      // Only an empty array gets here with isEmpty still true, because null already returned
      // above.
      if (isEmpty) {
        builder.addAllActions(Collections.<Actionable>emptyList());
      }
    }

    private void readAnalyticsName(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setAnalyticsName(reader.nextString());
    }

    private void readBody(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      boolean isEmpty = true;

      // Same shape as readActions: a bare string is taken as a one-element body, and [] still
      // calls addAllBody with an empty list.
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

    private Card2 readCard(final JsonReader reader)
      throws IOException {

      // A JSON null card reads as a null Card2 rather than an empty card.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final CardResponse.CardResponseBuilder builder = CardResponse.newBuilder();

      // Fields may arrive in any order. Repeated list keys keep adding to the same builder, and
      // repeated scalar keys call the setter again.
      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    private void readExtras(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setExtras(reader.nextString());
    }

    private void readField(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {
      final String field = reader.nextName();

      // The first character only narrows which names to compare; the full equals check decides. An
      // empty key makes charAt(0) throw StringIndexOutOfBoundsException.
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
        // "id", "image" and "icon" share a prefix, so each is tested with a full equals in turn.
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
        // "tag" and "tags" are separate keys. "tag" is a single string, while "tags" is a list
        // that also accepts a single string.
        case 't':
          if ("type".equals(field)) {
            readType(reader, builder);
            return;
          }

          if ("tag".equals(field)) {
            readTag(reader, builder);
            return;
          }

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

      // Unknown keys, and known first letters with an unmatched name, land here. Skipping the
      // value keeps the reader aligned on the next name.
      reader.skipValue();
    }

    private void readIcon(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      // Every optional reader follows this rule: a JSON null consumes the token and leaves the
      // builder field unset.
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setIcon(iconAdapter.read(reader));
    }

    private void readId(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      // The id goes through Gson's Long adapter, so a quoted number is also accepted. A
      // non-numeric value throws.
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

    private void readTags(final JsonReader reader,
      final CardResponse.CardResponseBuilder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      boolean isEmpty = true;

      // Accepts ["a","b"] or a bare "a"; both add tags one by one through addTag.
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
     * Keys are written in a fixed order that differs from no read requirement, since readField
     * accepts any order. A null field is left out unless the writer serializes nulls, in which
     * case it is written as an explicit null.
     */
    private void writeCard(final JsonWriter writer, final Card2 value)
      throws IOException {
      writer.beginObject();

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

      // A non-null list is always written as an array, so an empty list becomes [] and is never
      // omitted.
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

      // Body is read from body(), not a getter. The JSON key stays "body" to match readBody.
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

      // Each action goes through the shared Actionable adapter, so its format is defined there.
      final List<Actionable> actions = value.getActions();
      if (null != actions) {
        writer.name("actions");
        writer.beginArray();
        for (final Actionable actions1 : actions) {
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
    public Card2 read(final JsonReader reader)
      throws IOException {
      return readCard(reader);
    }

    @Override
    public void write(final JsonWriter writer, final Card2 value)
      throws IOException {
      // A null card writes a JSON null, matching readCard's null handling.
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeCard(writer, value);
    }
  }

  private static class MessageCreditBalanceRespTypeAdapter
    extends TypeAdapter<MessageStatus> {
    private final TypeAdapter<ZonedDateTime> modifiedAtAdapter;

    MessageCreditBalanceRespTypeAdapter(final Gson gson) {
      modifiedAtAdapter = gson.getAdapter(ZonedDateTime.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches the MessageStatus interface and MessageCreditBalanceRespValue. Reads always build
      // the latter.
      if (MessageStatus.class == type.getRawType()
        || MessageCreditBalanceRespValue.class == type.getRawType()) {
        return true;
      }
      return false;
    }

    private void readAvailableMessages(final JsonReader reader,
      final MessageCreditBalanceRespValue.Builder builder)
      throws IOException {

      // There is no null check here. A JSON null makes nextInt throw, and a number outside int
      // range or with a fraction throws NumberFormatException.
      builder.setAvailableMessages(reader.nextInt());
    }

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

    private void readModifiedAt(final JsonReader reader,
      final MessageCreditBalanceRespValue.Builder builder)
      throws IOException {

      // The null token is not handled here; it goes to the ZonedDateTime adapter as is.
      builder.setModifiedAt(modifiedAtAdapter.read(reader));
    }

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
     * Both keys are always written, without the getSerializeNulls check the other adapters use.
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

  private static class ProfilesTypeAdapter extends TypeAdapter<Profile> {
    private final TypeAdapter<Location> memberAdapter;
    private final TypeAdapter<ProviderDetails> practitionerAdapter;

    ProfilesTypeAdapter(final Gson gson) {
      memberAdapter = gson.getAdapter(Location.class);
      practitionerAdapter = gson.getAdapter(ProviderDetails.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches the Profile interface and the immutable Profiles class. Reads always build
      // Profiles.
      if (Profile.class == type.getRawType() || Profiles.class == type
        .getRawType()) {
        return true;
      }
      return false;
    }

    private void readField(final JsonReader reader, final Profiles.Builder builder)
      throws IOException {
      final String field = reader.nextName();

      switch (field.charAt(0)) {
        case 'm':
          // The JSON key "member" carries a Location value, read with setMember and written from
          // getLocation.
          if ("member".equals(field)) {
            readMember(reader, builder);
            return;
          }

          break;
        case 'p':
          // The JSON key "practitioner" carries ProviderDetails, read with setPractitioner and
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

    private void readMember(final JsonReader reader, final Profiles.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setMember(memberAdapter.read(reader));
    }

    private void readPractitioner(final JsonReader reader, final Profiles.Builder builder)
      throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setPractitioner(practitionerAdapter.read(reader));
    }

    private Profile readProfiles(final JsonReader reader) throws IOException {

      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final Profiles.Builder builder = Profiles.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    private void writeProfiles(final JsonWriter writer, final Profile value)
      throws IOException {
      writer.beginObject();

      // Location and ProviderDetails are each omitted when null unless the writer serializes
      // nulls.
      final Location member = value.getLocation();
      if (null != member) {
        writer.name("member");
        memberAdapter.write(writer, member);
      } else if (writer.getSerializeNulls()) {
        writer.name("member");
        writer.nullValue();
      }

      final ProviderDetails practitioner = value.getProviderDetails();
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
    public Profile read(final JsonReader reader)
      throws IOException {
      return readProfiles(reader);
    }

    @Override
    public void write(final JsonWriter writer, final Profile value)
      throws IOException {
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeProfiles(writer, value);
    }
  }

  private static class WalletEnrollmentRespTypeAdapter
    extends TypeAdapter<Wallet> {
    private final TypeAdapter<Resource> benefitFaqAdapter;
    private final TypeAdapter<Resource> benefitOverviewAdapter;
    private final TypeAdapter<Long> channelIdAdapter;

    WalletEnrollmentRespTypeAdapter(final Gson gson) {
      channelIdAdapter = gson.getAdapter(Long.class);
      benefitOverviewAdapter = gson.getAdapter(Resource.class);
      // Overview and FAQ both use Gson's Resource adapter; the two fields differ only by JSON key.
      benefitFaqAdapter = gson.getAdapter(Resource.class);
    }

    static boolean accepts(final TypeToken<?> type) {
      // Matches the Wallet interface and WalletEnrollment2. Reads always build WalletEnrollment2.
      if (Wallet.class == type.getRawType()
        || WalletEnrollment2.class == type.getRawType()) {
        return true;
      }
      return false;
    }

    private void readBenefitFaq(final JsonReader reader,
      final WalletEnrollment2.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setBenefitFaqResource(benefitFaqAdapter.read(reader));
    }

    private void readBenefitOverview(final JsonReader reader,
      final WalletEnrollment2.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setBenefitOverviewResource(benefitOverviewAdapter.read(reader));
    }

    private void readChannelId(final JsonReader reader,
      final WalletEnrollment2.Builder builder)
      throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return;
      }

      builder.setChannelId(channelIdAdapter.read(reader));
    }

    private void readField(final JsonReader reader, final WalletEnrollment2.Builder builder)
      throws IOException {
      final String field = reader.nextName();

      switch (field.charAt(0)) {
        case 'b':
          // Both benefit keys start with 'b', so each is told apart by its full name.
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

    private void readState(final JsonReader reader, final WalletEnrollment2.Builder builder)
      throws IOException {

      // There is no null check here. A JSON null for "state" makes nextString throw
      // IllegalStateException. A number is accepted and read as its string form.
      builder.setState(reader.nextString());
    }

    private void readWalletId(final JsonReader reader,
      final WalletEnrollment2.Builder builder)
      throws IOException {

      // As with state, a JSON null wallet_id throws instead of leaving the field unset.
      builder.setWalletId(reader.nextString());
    }

    private Wallet readWallet(final JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
        reader.nextNull();
        return null;
      }

      final WalletEnrollment2.Builder builder = WalletEnrollment2.builder();

      reader.beginObject();
      while (reader.hasNext()) {
        readField(reader, builder);
      }
      reader.endObject();
      return builder.build();
    }

    private void writeWallet(final JsonWriter writer, final Wallet value) throws IOException {
      writer.beginObject();

      // wallet_id and state are written unconditionally, unlike the optional fields below that
      // honor getSerializeNulls.
      writer.name("wallet_id");
      writer.value(value.getWalletId());

      // The "state" key is written from getDisplayName, while readState feeds setState, so the
      // round trip goes through two differently named accessors.
      writer.name("state");
      writer.value(value.getDisplayName());

      // channel_id goes through Gson's Long adapter in both directions, so it appears as a JSON
      // number.
      final Long channelId = value.getChannelId();
      if (null != channelId) {
        writer.name("channel_id");
        channelIdAdapter.write(writer, channelId);
      } else if (writer.getSerializeNulls()) {
        writer.name("channel_id");
        writer.nullValue();
      }

      final Resource benefitOverviewResource = value.getBenefitOverviewResource();
      if (null != benefitOverviewResource) {
        writer.name("benefit_overview_resource");
        benefitOverviewAdapter.write(writer, benefitOverviewResource);
      } else if (writer.getSerializeNulls()) {
        writer.name("benefit_overview_resource");
        writer.nullValue();
      }

      final Resource benefitFaqResource = value.getBenefitFaqResource();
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
    public Wallet read(final JsonReader reader)
      throws IOException {
      return readWallet(reader);
    }

    @Override
    public void write(final JsonWriter writer, final Wallet value)
      throws IOException {
      // A null wallet writes a JSON null, matching readWallet's null handling.
      if (null == value) {
        writer.nullValue();
        return;
      }

      writeWallet(writer, value);
    }
  }
}
