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
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * GSON type adapters for value objects.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

    /**
     * Reads and writes ApiKeyRequest as {"email": ..., "password": ...}, building instances
     * through ApiKeyRequestFactory's builder.
     */
    private static class ApiKeyRequestTypeAdapter extends TypeAdapter<ApiKeyRequest> {
        ApiKeyRequestTypeAdapter(Gson gson) {
        }

        /**
         * Claims both the value type and its factory class, so a request for either one gets this
         * adapter.
         */
        static boolean accepts(TypeToken<?> type) {
            return ApiKeyRequest.class == type.getRawType() || ApiKeyRequestFactory.class == type.getRawType();
        }

        /**
         * email has no null check: a JSON null here makes nextString throw rather than leave the
         * field unset. A JSON number is accepted and read as its text.
         */
        private void readEmail(JsonReader reader, ApiKeyRequestFactory.ApiKeyRequestBuilder builder) throws IOException {
            builder.setEmail(reader.nextString());
        }

        private void readPassword(JsonReader reader, ApiKeyRequestFactory.ApiKeyRequestBuilder builder) throws IOException {
            builder.setPassword(reader.nextString());
        }

        private void readField(JsonReader reader, ApiKeyRequestFactory.ApiKeyRequestBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            // Dispatch uses the first character, then the full name, so a name sharing only the
            // first letter falls through to skipValue. The name must be non-empty for charAt(0).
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
            // Unknown names, including names that share a known first letter, have their whole
            // value skipped so that extra fields in the input are tolerated.
            reader.skipValue();
        }

        /**
         * A top-level JSON null yields null, not an empty instance; otherwise fields may come in
         * any order and the builder decides what a missing field means.
         */
        private ApiKeyRequest readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ApiKeyRequestFactory.ApiKeyRequestBuilder builder = ApiKeyRequestFactory.builder();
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
         * Both fields are always written, whatever the writer's null setting.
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
     * Reads and writes reply counts as {"members": n, "practitioners": n}.
     */
    private static class ReplayCountsTypeAdapter extends TypeAdapter<Forum.PostReplyCounts> {
        ReplayCountsTypeAdapter(Gson gson) {
        }

        static boolean accepts(TypeToken<?> type) {
            return Forum.PostReplyCounts.class == type.getRawType() || ReplayCountsFactory.class == type.getRawType();
        }

        /**
         * nextInt also accepts a quoted number but throws on a fraction or a value outside int
         * range, for example 2147483648.
         */
        private void readMembers(JsonReader reader, ReplayCountsFactory.ReplayCountsBuilder builder) throws IOException {
            builder.setMembers(reader.nextInt());
        }

        private void readPractitioners(JsonReader reader, ReplayCountsFactory.ReplayCountsBuilder builder) throws IOException {
            builder.setPractitioners(reader.nextInt());
        }

        private void readField(JsonReader reader, ReplayCountsFactory.ReplayCountsBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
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
         * JSON null maps to a null result; an object with neither count leaves both unset on the
         * builder.
         */
        private Forum.PostReplyCounts readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ReplayCountsFactory.ReplayCountsBuilder builder = ReplayCountsFactory.newBuilder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Forum.PostReplyCounts read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        private void writeObject(JsonWriter writer, Forum.PostReplyCounts value) throws IOException {
            writer.beginObject();
            writer.name("members");
            writer.value(value.getMembers());
            writer.name("practitioners");
            writer.value(value.getPractitioners());
            writer.endObject();
        }

        @Override // com.google.gson.TypeAdapter
        public void write(JsonWriter writer, Forum.PostReplyCounts value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Reads and writes ProgramTransition as an optional description string plus an optional
     * free-form subject object.
     */
    private static class ProgramTransitionRespTypeAdapter extends TypeAdapter<ProgramTransition> {
        /**
         * Entries of the subject map are read and written through Gson's adapter for Object, so
         * values come back as plain maps, lists, strings, booleans or numbers; with Gson's default
         * Object handling a JSON 3 reads back as the Double 3.0.
         */
        private final TypeAdapter<Object> valueAdapter;

        ProgramTransitionRespTypeAdapter(Gson gson) {
            this.valueAdapter = gson.getAdapter(Object.class);
        }

        static boolean accepts(TypeToken<?> type) {
            return ProgramTransition.class == type.getRawType() || ProgramTransitionFactory.class == type.getRawType();
        }

        /**
         * A null subject makes no builder call, so it reads the same as an absent one.
         */
        private void readSubject(JsonReader reader, ProgramTransitionFactory.ProgramTransitionBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                reader.beginObject();
                // The flag tracks whether any entry arrived, so that an explicit {} still reaches
                // the builder through putAllSubject; without it an empty object would make no
                // builder call at all, just as an absent or null subject does.
                boolean isEmpty = true;
                while (reader.hasNext()) {
                    // Each key is handed to the builder as it is read; a key repeated inside the
                    // same object produces a second putSubject call.
                    builder.putSubject(reader.nextName(), this.valueAdapter.read(reader));
                    isEmpty = false;
                }
                if (isEmpty) {
                    builder.putAllSubject(Collections.emptyMap());
                }
                reader.endObject();
            }
        }

        /**
         * A JSON null description is consumed and ignored, leaving the builder's own default in
         * place.
         */
        private void readDescription(JsonReader reader, ProgramTransitionFactory.ProgramTransitionBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setDescription(reader.nextString());
            }
        }

        private void readField(JsonReader reader, ProgramTransitionFactory.ProgramTransitionBuilder builder) throws IOException {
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

        private ProgramTransition readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            ProgramTransitionFactory.ProgramTransitionBuilder builder = ProgramTransitionFactory.newBuilder();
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
         * Optional fields are left out when null unless the writer is set to serialize nulls, in
         * which case they appear as explicit null; description is written before subject.
         */
        private void writeObject(JsonWriter writer, ProgramTransition value) throws IOException {
            writer.beginObject();
            String d = value.getDescription();
            if (d != null) {
                writer.name("description");
                writer.value(d);
            } else if (writer.getSerializeNulls()) {
                writer.name("description");
                writer.nullValue();
            }
            // Map entries are written in the map's iteration order, each value through the Object
            // adapter.
            Map<String, Object> t = value.getSubject();
            if (t != null) {
                writer.name("subject");
                writer.beginObject();
                for (Map.Entry<String, Object> item : t.entrySet()) {
                    writer.name(item.getKey());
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
     * Reads and writes Forum.Category as {"id": long, "name": string, "display_name": string}.
     */
    private static class CategoryTypeAdapter extends TypeAdapter<Forum.Category> {
        CategoryTypeAdapter(Gson gson) {
        }

        static boolean accepts(TypeToken<?> type) {
            return Forum.Category.class == type.getRawType() || CategoryFactory.class == type.getRawType();
        }

        private void readName(JsonReader reader, CategoryFactory.CategoryBuilder builder) throws IOException {
            builder.setName(reader.nextString());
        }

        private void readId(JsonReader reader, CategoryFactory.CategoryBuilder builder) throws IOException {
            // nextLong accepts a quoted integer too, and throws on a fraction or a value outside
            // long range.
            builder.setId(reader.nextLong());
        }

        private void readDisplayName(JsonReader reader, CategoryFactory.CategoryBuilder builder) throws IOException {
            builder.setDisplayName(reader.nextString());
        }

        private void readField(JsonReader reader, CategoryFactory.CategoryBuilder builder) throws IOException {
            String fieldName = reader.nextName();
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

        private Forum.Category readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            CategoryFactory.CategoryBuilder builder = CategoryFactory.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Forum.Category read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * All three fields are always written; a null name or display name goes out as JSON null.
         */
        private void writeObject(JsonWriter writer, Forum.Category value) throws IOException {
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
        public void write(JsonWriter writer, Forum.Category value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }

    /**
     * Reads and writes CallToAction: text is required, while style and url are optional.
     */
    private static class CallToActionRespTypeAdapter extends TypeAdapter<CallToAction> {
        CallToActionRespTypeAdapter(Gson gson) {
        }

        static boolean accepts(TypeToken<?> type) {
            return CallToAction.class == type.getRawType() || CallToActionFactory.class == type.getRawType();
        }

        /**
         * text has no null check, so JSON null here throws. Only style and url tolerate null.
         */
        private void readText(JsonReader reader, CallToActionFactory.CallToActionBuilder builder) throws IOException {
            builder.setText(reader.nextString());
        }

        private void readStyle(JsonReader reader, CallToActionFactory.CallToActionBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setStyle(reader.nextString());
            }
        }

        private void readUrl(JsonReader reader, CallToActionFactory.CallToActionBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setUrl(reader.nextString());
            }
        }

        private void readField(JsonReader reader, CallToActionFactory.CallToActionBuilder builder) throws IOException {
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

        private CallToAction readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            CallToActionFactory.CallToActionBuilder builder = CallToActionFactory.newBuilder();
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
         * text is always written, while style and url follow the writer's null setting.
         */
        private void writeObject(JsonWriter writer, CallToAction value) throws IOException {
            writer.beginObject();
            writer.name("text");
            writer.value(value.getText());
            String s = value.getStyle();
            if (s != null) {
                writer.name("style");
                writer.value(s);
            } else if (writer.getSerializeNulls()) {
                writer.name("style");
                writer.nullValue();
            }
            String s2 = value.getUrl();
            if (s2 != null) {
                writer.name("url");
                writer.value(s2);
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
     * Reads and writes MessagePostBody with a body string and a list of asset ids, each id handled
     * by Gson's AssetId adapter.
     */
    private static class MessagePostBodyTypeAdapter extends TypeAdapter<MessagePostBody> {
        private final TypeAdapter<AssetId> assetIdAdapter;

        MessagePostBodyTypeAdapter(Gson gson) {
            this.assetIdAdapter = gson.getAdapter(AssetId.class);
        }

        static boolean accepts(TypeToken<?> type) {
            return MessagePostBody.class == type.getRawType() || MessagePostBodyFactory.class == type.getRawType();
        }

        /**
         * A JSON null body throws here; the field must be a string or a number.
         */
        private void readBody(JsonReader reader, MessagePostBodyFactory.MessagePostBodyBuilder builder) throws IOException {
            builder.setBody(reader.nextString());
        }

        /**
         * attachments accepts three shapes: an array of asset ids, JSON null (ignored), or a
         * single bare id, which is added as one attachment.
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
                // A lone value is taken as a one-element list, so {"attachments": X} reads the
                // same as {"attachments": [X]}.
                builder.addAttachment(this.assetIdAdapter.read(reader));
            }
        }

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
         * body and attachments are always written; attachments always goes out as an array, even
         * for a single asset, while reading also accepts the bare form.
         */
        private void writeObject(JsonWriter writer, MessagePostBody value) throws IOException {
            writer.beginObject();
            writer.name("body");
            writer.value(value.body());
            List<AssetId> value2 = value.getAssets();
            writer.name("attachments");
            writer.beginArray();
            for (AssetId item : value2) {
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
     * Reads and writes the member profile. Every field is optional and accepts JSON null, which is
     * consumed and leaves the builder untouched.
     */
    private static class MemberProfileTypeAdapter extends TypeAdapter<Member.MemberProfile> {
        private final TypeAdapter<Member.Address> addressAdapter;
        private final TypeAdapter<Boolean> canBookCxAdapter;
        private final TypeAdapter<Boolean> optedInNotesSharingAdapter;

        /**
         * Both Boolean fields fetch the same adapter type from the Gson instance, so any Boolean
         * adapter registered there applies to them.
         */
        MemberProfileTypeAdapter(Gson gson) {
            this.optedInNotesSharingAdapter = gson.getAdapter(Boolean.class);
            this.addressAdapter = gson.getAdapter(Member.Address.class);
            this.canBookCxAdapter = gson.getAdapter(Boolean.class);
        }

        static boolean accepts(TypeToken<?> type) {
            return Member.MemberProfile.class == type.getRawType() || MemberFactory.MemberProfileFactory.class == type.getRawType();
        }

        private void readColorHex(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setColorHex(reader.nextString());
            }
        }

        private void readState(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setState(reader.nextString());
            }
        }

        private void readPhoneNumber(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setPhoneNumber(reader.nextString());
            }
        }

        private void readTelNumber(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setTelNumber(reader.nextString());
            }
        }

        /**
         * The Boolean goes through Gson's adapter rather than nextBoolean, so any Boolean handling
         * set on the Gson instance applies.
         */
        private void readOptedInNotesSharing(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setOptedInNotesSharing(this.optedInNotesSharingAdapter.read(reader));
            }
        }

        /**
         * The nested address is delegated to Gson's Member.Address adapter, which controls its
         * shape.
         */
        private void readAddress(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setAddress(this.addressAdapter.read(reader));
            }
        }

        private void readCanBookCx(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
            } else {
                builder.setCanBookCx(this.canBookCxAdapter.read(reader));
            }
        }

        /**
         * Names are grouped by first letter: a, c, o, p, s, t. Anything else, or a known letter
         * with a different name, is skipped.
         */
        private void readField(JsonReader reader, MemberFactory.MemberProfileFactory.MemberProfileBuilder builder) throws IOException {
            String fieldName = reader.nextName();
            char c = fieldName.charAt(0);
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

        private Member.MemberProfile readObject(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            MemberFactory.MemberProfileFactory.MemberProfileBuilder builder = MemberFactory.MemberProfileFactory.builder();
            reader.beginObject();
            while (reader.hasNext()) {
                readField(reader, builder);
            }
            reader.endObject();
            return builder.build();
        }

        @Override // com.google.gson.TypeAdapter
        public Member.MemberProfile read(JsonReader reader) throws IOException {
            return readObject(reader);
        }

        /**
         * Every field is optional: when null it is omitted, or written as null if the writer
         * serializes nulls. Non-null Boolean and address values go through the adapters taken from
         * Gson, keeping their format in line with the rest of the Gson setup.
         */
        private void writeObject(JsonWriter writer, Member.MemberProfile value) throws IOException {
            writer.beginObject();
            String value2 = value.getColorHex();
            if (value2 != null) {
                writer.name("color_hex");
                writer.value(value2);
            } else if (writer.getSerializeNulls()) {
                writer.name("color_hex");
                writer.nullValue();
            }
            String value3 = value.getState();
            if (value3 != null) {
                writer.name("state");
                writer.value(value3);
            } else if (writer.getSerializeNulls()) {
                writer.name("state");
                writer.nullValue();
            }
            String value4 = value.getPhoneNumber();
            if (value4 != null) {
                writer.name("phone_number");
                writer.value(value4);
            } else if (writer.getSerializeNulls()) {
                writer.name("phone_number");
                writer.nullValue();
            }
            String value5 = value.getTelNumber();
            if (value5 != null) {
                writer.name("tel_number");
                writer.value(value5);
            } else if (writer.getSerializeNulls()) {
                writer.name("tel_number");
                writer.nullValue();
            }
            Boolean optedIn = value.getOptedInNotesSharing();
            if (optedIn != null) {
                writer.name("opted_in_notes_sharing");
                this.optedInNotesSharingAdapter.write(writer, optedIn);
            } else if (writer.getSerializeNulls()) {
                writer.name("opted_in_notes_sharing");
                writer.nullValue();
            }
            Member.Address address = value.getAddress();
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
        public void write(JsonWriter writer, Member.MemberProfile value) throws IOException {
            if (value == null) {
                writer.nullValue();
            } else {
                writeObject(writer, value);
            }
        }
    }
}
