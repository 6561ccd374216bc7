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

import org.threeten.bp.ZonedDateTime;

/**
 * Gson factory holding hand-written adapters that map the JSON's snake_case keys onto builders for
 * CurriculumStep2, Post, Channel and Pagination. Each adapter's static matches decides which
 * requested types it handles.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

    /**
     * Reads into CurriculumStepImpl through its builder and writes from the CurriculumStep2
     * getters. The same eight keys are read and written.
     */
    private static class CurriculumStepRespTypeAdapter extends TypeAdapter<CurriculumStep2> {
        private final TypeAdapter<ZonedDateTime> seenAtAdapter;
        private final TypeAdapter<ZonedDateTime> completedAtAdapter;
        private final TypeAdapter<Image> imageAdapter;
        private final TypeAdapter<ActionResp> actionAdapter;

        /**
         * Nested adapters are resolved once, from the supplied Gson. Whatever that Gson has
         * registered for these types decides their JSON shape.
         */
        CurriculumStepRespTypeAdapter(Gson gson) {
            // Both timestamp fields use whatever adapter Gson resolves for ZonedDateTime, so
            // seen_at and completed_at share one wire format.
            this.seenAtAdapter = gson.getAdapter(ZonedDateTime.class);
            this.completedAtAdapter = gson.getAdapter(ZonedDateTime.class);
            this.imageAdapter = gson.getAdapter(Image.class);
            this.actionAdapter = gson.getAdapter(ActionResp.class);
        }

        @Override
        public CurriculumStep2 read(JsonReader jsonReader) throws IOException {
            return readCurriculumStep(jsonReader);
        }

        private void readField(JsonReader jsonReader, CurriculumStepImpl.Builder builder) throws IOException {
            String key = jsonReader.nextName();
            // Dispatches on the first character, then confirms the exact key. A name that only
            // shares its first letter falls through to skipValue. An empty key makes charAt(0)
            // throw StringIndexOutOfBoundsException, which fails the whole read.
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
            // The value of an unknown key must be consumed here. Otherwise the next nextName()
            // call would land on a value token and throw IllegalStateException.
            jsonReader.skipValue();
        }

        private CurriculumStep2 readCurriculumStep(JsonReader jsonReader) throws IOException {
            // A top-level JSON null is consumed with nextNull and yields null, which leaves the
            // reader positioned after it.
            if (jsonReader.peek() != JsonToken.NULL) {
                CurriculumStepImpl.Builder curriculumStepRespBuilder = CurriculumStepImpl.builder();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    readField(jsonReader, curriculumStepRespBuilder);
                }
                jsonReader.endObject();
                // Fields absent from the JSON are never passed to the builder, so build() sees
                // them unset.
                return curriculumStepRespBuilder.build();
            }
            jsonReader.nextNull();
            return null;
        }

        private void readAction(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setAction(actionAdapter.read(reader));
        }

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

        private void readId(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            // There is no null check, so a JSON null makes nextInt throw. nextInt also accepts a
            // quoted number such as "12". It throws NumberFormatException when the value has a
            // fraction or does not fit an int.
            builder.setId(reader.nextInt());
        }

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

        private void readSubhead(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            // Only fields guarded by peek() accept null, and for this one a JSON null makes
            // nextString throw IllegalStateException. A number token is accepted and returned as
            // its text.
            builder.setSubhead(reader.nextString());
        }

        private void readTitle(JsonReader reader, CurriculumStepImpl.Builder builder) throws IOException {
            builder.setTitle(reader.nextString());
        }

        private void writeCurriculumStep(JsonWriter writer, CurriculumStep2 curriculumStep) throws IOException {
            writer.beginObject();
            writer.name("id");
            writer.value(curriculumStep.getId());
            writer.name("title");
            writer.value(curriculumStep.getTitle());
            writer.name("subhead");
            // The description is written under the "subhead" key, which is the same key that is
            // read back into setSubhead.
            writer.value(curriculumStep.getDescription());

            ZonedDateTime zonedDateTime = curriculumStep.getSeenAt();
            if (zonedDateTime != null) {
                writer.name("seen_at");
                this.seenAtAdapter.write(writer, zonedDateTime);
            } else if (writer.getSerializeNulls()) {
                writer.name("seen_at");
                writer.nullValue();
            }
            ZonedDateTime zonedDateTime1 = curriculumStep.getCompletedAt();
            if (zonedDateTime1 != null) {
                writer.name("completed_at");
                this.completedAtAdapter.write(writer, zonedDateTime1);
            } else if (writer.getSerializeNulls()) {
                writer.name("completed_at");
                writer.nullValue();
            }
            String string = curriculumStep.getBackgroundColor();
            if (string != null) {
                writer.name("background_color");
                writer.value(string);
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
            // Written even when getAction() returns null. What appears in that case is up to the
            // ActionResp adapter.
            writer.name("action");
            this.actionAdapter.write(writer, curriculumStep.getAction());
            writer.endObject();
        }

        @Override
        public void write(JsonWriter jsonWriter, CurriculumStep2 curriculumStep2) throws IOException {
            // A null step becomes a JSON null, so null elements inside arrays are kept when
            // serialized.
            if (curriculumStep2 == null) {
                jsonWriter.nullValue();
            } else {
                writeCurriculumStep(jsonWriter, curriculumStep2);
            }
        }

        /**
         * Matches only the exact interface or implementation class, because raw types are compared
         * with ==. Any other subclass of CurriculumStep2 is not handled here.
         */
        static boolean matches(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(CurriculumStep2.class == rawType || CurriculumStepImpl.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Reads into PostResponse through its builder and writes from the Post getters. The same ten
     * keys are read and written.
     */
    private static class PostResponseTypeAdapter extends TypeAdapter<Post> {
        private final TypeAdapter<Post.Author> authorAdapter;
        private final TypeAdapter<Post.Category> categoryAdapter;
        private final TypeAdapter<Post.ReplyCounts> replyCountsAdapter;

        PostResponseTypeAdapter(Gson gson) {
            this.authorAdapter = gson.getAdapter(Post.Author.class);
            this.categoryAdapter = gson.getAdapter(Post.Category.class);
            this.replyCountsAdapter = gson.getAdapter(Post.ReplyCounts.class);
        }

        @Override
        public Post read(JsonReader jsonReader) throws IOException {
            return readPostResponse(jsonReader);
        }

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

        private void readAuthor(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setAuthor(authorAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        private void readBody(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setBody(reader.nextString());
        }

        private void readCategoryObjects(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            // Accepts either an array or a single bare object, and both end up as entries added to
            // the builder. Because addCategory appends, a repeated "category_objects" key adds to
            // the earlier entries rather than replacing them. An empty array adds nothing at all.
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

        private void readCreatedAt(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            // Kept as the raw string, with no date parsing done here.
            builder.setCreatedAt(reader.nextString());
        }

        private void readId(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            // Read with nextLong and no null check, so a JSON null throws. A quoted whole number
            // is accepted.
            builder.setId(reader.nextLong());
        }

        private void readImage(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setImage(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

        private void readParentId(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            // parent_id has no null check either, so a post without a parent must send a number or
            // omit the key.
            builder.setParentId(reader.nextLong());
        }

        private void readReplyCounts(JsonReader reader, PostResponse.PostResponseBuilder builder) throws IOException {
            builder.setReplyCounts(replyCountsAdapter.read(reader));
        }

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

        private void writePostResponse(JsonWriter writer, Post postResponse) throws IOException {
            writer.beginObject();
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
            // The array is written unconditionally, so getCategoryObjects() must not return null,
            // or the for-each throws NullPointerException. An empty list is written as [].
            List<Post.Category> list = postResponse.getCategoryObjects();
            writer.name("category_objects");
            writer.beginArray();
            for (Post.Category category : list) {
                this.categoryAdapter.write(writer, category);
            }
            writer.endArray();
            writer.name("reply_counts");
            // Written even when getReplyCounts() returns null. What appears in that case is up to
            // the ReplyCounts adapter.
            this.replyCountsAdapter.write(writer, postResponse.getReplyCounts());
            String image = postResponse.getImage();
            if (image != null) {
                writer.name("image");
                writer.value(image);
            } else if (writer.getSerializeNulls()) {
                writer.name("image");
                writer.nullValue();
            }
            String tag = postResponse.getTag();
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
            if (postResponse == null) {
                jsonWriter.nullValue();
            } else {
                writePostResponse(jsonWriter, postResponse);
            }
        }

        /**
         * Compares raw types with ==, so only Post and PostResponse themselves are matched.
         */
        static boolean matches(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Post.class == rawType || PostResponse.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Reads into ChannelResp through its builder and writes from the Channel getters. The same
     * eight keys are read and written.
     */
    private static class ChannelRespTypeAdapter extends TypeAdapter<Channel> {
        private final TypeAdapter<ChannelParticipant> participantAdapter;
        private final TypeAdapter<Message> lastMessageAdapter;

        ChannelRespTypeAdapter(Gson gson) {
            this.participantAdapter = gson.getAdapter(ChannelParticipant.class);
            this.lastMessageAdapter = gson.getAdapter(Message.class);
        }

        @Override
        public Channel read(JsonReader jsonReader) throws IOException {
            return readChannel(jsonReader);
        }

        private void readField(JsonReader jsonReader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            String key = jsonReader.nextName();
            switch (key.charAt(0)) {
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

        private Channel readChannel(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() != JsonToken.NULL) {
                ChannelResp.ChannelRespBuilder channelRespBuilder = ChannelResp.builder();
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

        private void readId(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            builder.setId(reader.nextLong());
        }

        private void readInternal(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            // nextBoolean accepts only a true or false token. A quoted "true" or a null throws
            // IllegalStateException.
            builder.setInternal(reader.nextBoolean());
        }

        private void readLastMessage(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setLastMessage(lastMessageAdapter.read(reader));
            } else {
                reader.nextNull();
            }
        }

        private void readName(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            builder.setName(reader.nextString());
        }

        private void readNewMessages(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            // new_messages and total_messages are read as longs with no null check.
            builder.setNewMessages(reader.nextLong());
        }

        /**
         * Unlike category_objects, an empty array here still records the participant list
         * explicitly, as an empty list. A repeated "participants" key appends to the earlier
         * entries.
         */
        private void readParticipants(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                // Stays true until at least one participant has been added.
                boolean flag = true;
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        builder.addParticipant(participantAdapter.read(reader));
                        flag = false;
                    }
                    reader.endArray();
                } else if (reader.peek() != JsonToken.NULL) {
                    builder.addParticipant(participantAdapter.read(reader));
                    flag = false;
                } else {
                    reader.nextNull();
                }
                // No participant was read: store an empty list rather than leaving it unset
                if (flag) {
                    builder.addAllParticipants(Collections.<ChannelParticipant>emptyList());
                }
                return;
            }
            reader.nextNull();
        }

        private void readTotalMessages(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            builder.setTotalMessages(reader.nextLong());
        }

        private void readWalletId(JsonReader reader, ChannelResp.ChannelRespBuilder builder) throws IOException {
            if (reader.peek() != JsonToken.NULL) {
                builder.setWalletId(reader.nextString());
            } else {
                reader.nextNull();
            }
        }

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
            // A null participant list is either left out or written as null, depending on
            // serializeNulls. An empty list is written as [].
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

        static boolean matches(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Channel.class == rawType || ChannelResp.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Needs no nested adapters, since all four fields are numbers or strings read directly.
     */
    private static class PaginationInfoTypeAdapter extends TypeAdapter<Pagination> {
        PaginationInfoTypeAdapter(Gson gson) {
        }

        @Override
        public Pagination read(JsonReader jsonReader) throws IOException {
            return readPagination(jsonReader);
        }

        private void readField(JsonReader jsonReader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            String key = jsonReader.nextName();
            switch (key.charAt(0)) {
                case 'l':
                    if ("limit".equals(key)) {
                        readLimit(jsonReader, builder);
                        return;
                    }
                    break;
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

        private void readLimit(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setLimit(reader.nextLong());
        }

        private void readOffset(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setOffset(reader.nextLong());
        }

        /**
         * order_direction is kept as a plain string, with no check on its value.
         */
        private void readOrderDirection(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setOrderDirection(reader.nextString());
        }

        private void readTotal(JsonReader reader, PaginationInfo.PaginationInfoBuilder builder) throws IOException {
            builder.setTotal(reader.nextLong());
        }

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

        private void writePagination(JsonWriter writer, Pagination pagination) throws IOException {
            writer.beginObject();
            writer.name("limit");
            writer.value(pagination.getLimit());
            writer.name("offset");
            writer.value(pagination.getOffset());
            writer.name("total");
            // getTotalCount() is written under "total", the key that readTotal handles on the way
            // back in.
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
         * Compares raw types with ==, so only Pagination and PaginationInfo themselves are
         * matched.
         */
        static boolean matches(TypeToken<?> typeToken) {
            Class<?> rawType = typeToken.getRawType();
            if (!(Pagination.class == rawType || PaginationInfo.class == typeToken.getRawType())) {
                return false;
            }
            return true;
        }
    }

}
