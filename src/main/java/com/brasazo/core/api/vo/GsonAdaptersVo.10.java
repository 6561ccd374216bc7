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
 * Gson factory holding hand-written adapters for API value types. Each adapter reads through a
 * generated builder and writes fields by their snake_case JSON names.
 */
public final class GsonAdaptersVo implements TypeAdapterFactory {

	/**
	 * Reads any JSON field order. When writing, it leaves out null fields unless the writer has
	 * serializeNulls on.
	 */
	private static class ActionRespTypeAdapter extends TypeAdapter<ActionResp> {
		private final TypeAdapter<Object> subjectValueAdapter;
		private final TypeAdapter<Long> idAdapter;
		private final TypeAdapter<Integer> specialtyIdAdapter;
		private final TypeAdapter<Long> channelIdAdapter;
		private final TypeAdapter<Long> appointmentIdAdapter;
		private final TypeAdapter<Long> assessmentIdAdapter;
		private final TypeAdapter<Long> practitionerIdAdapter;
		private final TypeAdapter<CallToAction> ctaAdapter;
		/**
		 * Adapters are looked up once from the Gson context, so any adapter registered there for
		 * Long, Integer, Object or CallToAction is the one used here.
		 */
		ActionRespTypeAdapter(Gson context) {
			// Subject values go through Gson's Object adapter. With default settings a JSON number
			// comes back as a Double, so 3 reads as 3.0.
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
		 * Compares raw types with ==, so only the interface and its value class match. Subclasses
		 * and other implementations do not.
		 */
		static boolean supports(TypeToken<?> type) {
			return (ActionResp.class == type.getRawType() || ActionRespValue.class == type.getRawType());
		}
		
		/**
		 * Each call must consume exactly one name and one value. Otherwise the hasNext and
		 * endObject calls in readAction fall out of step with the stream.
		 */
		private void readField(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			String field = reader.nextName();
			// The first character narrows which names are compared. A name that matches no case
			// falls through to skipValue below.
			switch (field.charAt(0)) {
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

			// Unknown fields are skipped, value and all, so extra keys in a response are ignored
			// rather than rejected.
			reader.skipValue();
		}
		/**
		 * A JSON null yields null. An object yields a built value, even when none of its fields
		 * were set.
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
		private void readAppointmentId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setAppointmentId(appointmentIdAdapter.read(reader));
		}
		private void readAssessmentId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setAssessmentId(assessmentIdAdapter.read(reader));
		}
		private void readAssessmentSlug(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setAssessmentSlug(reader.nextString());
		}
		private void readAssessmentType(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setAssessmentType(reader.nextString());
		}
		private void readChannelId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setChannelId(channelIdAdapter.read(reader));
		}
		private void readCta(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setCta(ctaAdapter.read(reader));
		}
		private void readId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setId(idAdapter.read(reader));
		}
		private void readPractitionerId(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setPractitionerId(practitionerIdAdapter.read(reader));
		}
		/**
		 * A JSON null leaves specialty ids unset on the builder, which is not the same as an empty
		 * list.
		 */
		private void readSpecialtyIds(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			// Accepts either an array or a single bare value; nothing read means an explicitly empty list
			boolean empty = true;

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
				// A bare number is taken as a one-element list, so "specialty_ids": 7 reads as
				// [7]. nextInt also accepts a quoted "7", but throws on 7.5.
				builder.addSpecialtyId(reader.nextInt());
				empty = false;
			}
			if (empty) builder.addAllSpecialtyIds(Collections.emptyList());
		}
		/**
		 * A JSON null leaves subject unset. An object, including {}, sets it.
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

			boolean empty = true;
			reader.beginObject();
			while (reader.hasNext()) {
				// Keys come through as written. Each value may be any JSON shape the Object
				// adapter can read, such as a nested map or a list.
				builder.putSubject(reader.nextName(), subjectValueAdapter.read(reader));
				empty = false;
			}
			// An empty object still records an empty map, so {} differs from an absent or null
			// subject.
			if (empty) builder.putAllSubject(Collections.emptyMap());
			reader.endObject();
		}
		private void readType(JsonReader reader, ActionRespValue.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setType(reader.nextString());
		}

		/**
		 * Field order here does not matter to readers, because reading dispatches on names. A
		 * present but empty specialty list is written as [] and a present but empty subject as {}.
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

		/**
		 * A null value is written as a JSON literal null, and read returns null for the same
		 * input. So null round-trips.
		 */
		@Override
		public void write(JsonWriter writer, ActionResp value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeAction(writer, value);
		}
	}

	/**
	 * Here id, upload_url and upload_form_data are written unconditionally. On read, only
	 * upload_form_data accepts a JSON null.
	 */
	private static class CreateAssetDataTypeAdapter extends TypeAdapter<CreateAssetResult.AssetUpload> {
		private final TypeAdapter<AssetId> assetIdAdapter;
		CreateAssetDataTypeAdapter(Gson context) {
			this.assetIdAdapter = context.getAdapter(AssetId.class);
		};
		
		/**
		 * Matches the AssetUpload interface and the nested value class by exact raw type only.
		 */
		static boolean supports(TypeToken<?> type) {
			return (CreateAssetResult.AssetUpload.class == type.getRawType() || CreateAssetResultValue.CreateAssetData.class == type.getRawType());
		}
		
		/**
		 * Unknown names are skipped below, so this also tolerates keys added to the upload
		 * response.
		 */
		private void readField(JsonReader reader, CreateAssetResultValue.CreateAssetData.CreateAssetDataBuilder builder) throws IOException {
			String field = reader.nextName();
			switch (field.charAt(0)) {
			case 'i':
				if ("id".equals(field)) {
					readId(reader, builder);
					return;
				} 

				break;
				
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
		private CreateAssetResult.AssetUpload readAssetData(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			CreateAssetResultValue.CreateAssetData.CreateAssetDataBuilder builder = CreateAssetResultValue.CreateAssetData.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * There is no null check here. What a JSON null becomes is up to the AssetId adapter from
		 * the context.
		 */
		private void readId(JsonReader reader, CreateAssetResultValue.CreateAssetData.CreateAssetDataBuilder builder) throws IOException {
			builder.setAssetId(assetIdAdapter.read(reader));
		}
		/**
		 * Every value must be a string or a number. JsonReader turns a number into its text, so 10
		 * becomes "10". A nested object or array throws.
		 */
		private void readUploadFormData(JsonReader reader, CreateAssetResultValue.CreateAssetData.CreateAssetDataBuilder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			reader.beginObject();
			while (reader.hasNext()) {
				builder.putUploadFormData(reader.nextName(), reader.nextString());
			}
			reader.endObject();
		}
		/**
		 * upload_url must be a string or a number. A JSON null makes nextString throw
		 * IllegalStateException.
		 */
		private void readUploadUrl(JsonReader reader, CreateAssetResultValue.CreateAssetData.CreateAssetDataBuilder builder) throws IOException {
			builder.setUploadUrl(reader.nextString());
		}

		/**
		 * The writer always emits all three keys. upload_form_data must be non-null, because its
		 * entries are iterated directly.
		 */
		private void writeAssetData(JsonWriter writer, CreateAssetResult.AssetUpload value) throws IOException {
			writer.beginObject();

			writer.name("id");
			assetIdAdapter.write(writer, value.getId());

			writer.name("upload_url");
			writer.value(value.getUploadUrl());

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
	 * id and url are read without null checks, while width, height and filetype may be null or
	 * absent.
	 */
	private static class ImageUploadResponseTypeAdapter extends TypeAdapter<ImageUploadResponse> {
		private final TypeAdapter<Integer> widthAdapter;
		private final TypeAdapter<Integer> heightAdapter;
		ImageUploadResponseTypeAdapter(Gson context) {
			this.widthAdapter = context.getAdapter(Integer.class);
			this.heightAdapter = context.getAdapter(Integer.class);
		};
		
		static boolean supports(TypeToken<?> type) {
			return (ImageUploadResponse.class == type.getRawType() || ImageUploadResponseValue.class == type.getRawType());
		}
		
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
		 * id must be numeric. nextLong accepts a quoted "42" but throws NumberFormatException on
		 * 4.2 or on a value outside long range, and IllegalStateException on null.
		 */
		private void readId(JsonReader reader, ImageUploadResponseValue.Builder builder) throws IOException {
			builder.setId(reader.nextLong());
		}
		/**
		 * url has no null check, so a JSON null makes nextString throw.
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
		 * url and id are written even when serializeNulls is off. The optional dimensions and
		 * filetype follow the same null rule as the other adapters.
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
	 * This adapter needs no delegate adapters, so its constructor ignores the Gson context.
	 */
	private static class CreateAssetBodyTypeAdapter extends TypeAdapter<CreateAssetRequest> {
		CreateAssetBodyTypeAdapter(Gson context) {
		};
		
		static boolean supports(TypeToken<?> type) {
			return (CreateAssetRequest.class == type.getRawType() || CreateAssetBody.class == type.getRawType());
		}
		
		/**
		 * Only file_name and content_length are read. Any other key is skipped.
		 */
		private void readField(JsonReader reader, CreateAssetBody.CreateAssetBodyBuilder builder) throws IOException {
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
		private CreateAssetRequest readAssetBody(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			CreateAssetBody.CreateAssetBodyBuilder builder = CreateAssetBody.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		/**
		 * content_length must be an integral number that fits in a long. A fraction such as 1.5 or
		 * a JSON null throws.
		 */
		private void readContentLength(JsonReader reader, CreateAssetBody.CreateAssetBodyBuilder builder) throws IOException {
			builder.setContentLength(reader.nextLong());
		}
		/**
		 * file_name must be a string or a number. A JSON null makes nextString throw.
		 */
		private void readFileName(JsonReader reader, CreateAssetBody.CreateAssetBodyBuilder builder) throws IOException {
			builder.setFileName(reader.nextString());
		}

		/**
		 * Both fields are always written, in this order.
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
	 * All three fields are optional strings. A JSON null or a missing key leaves the builder field
	 * unset.
	 */
	private static class WalletResourceRespTypeAdapter extends TypeAdapter<Wallet.Resource> {
		WalletResourceRespTypeAdapter(Gson context) {
		};
		
		static boolean supports(TypeToken<?> type) {
			return (Wallet.Resource.class == type.getRawType() || WalletValue.WalletResource.class == type.getRawType());
		}
		
		private void readField(JsonReader reader, WalletValue.WalletResource.Builder builder) throws IOException {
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
		private Wallet.Resource readWalletResource(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}

			WalletValue.WalletResource.Builder builder = WalletValue.WalletResource.builder();
			reader.beginObject();
			while (reader.hasNext()) {
				readField(reader, builder);
			}
			reader.endObject();
			return builder.build();
		}
		private void readId(JsonReader reader, WalletValue.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			// id is read as text, so a numeric id such as 12 is kept as "12".
			builder.setId(reader.nextString());
		}
		private void readTitle(JsonReader reader, WalletValue.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setTitle(reader.nextString());
		}
		private void readUrl(JsonReader reader, WalletValue.WalletResource.Builder builder) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}

			builder.setUrl(reader.nextString());
		}

		private void writeWalletResource(JsonWriter writer, Wallet.Resource value) throws IOException {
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
		public Wallet.Resource read(JsonReader reader) throws IOException {
			return readWalletResource(reader);
		}

		@Override
		public void write(JsonWriter writer, Wallet.Resource value) throws IOException {
			if (value == null) {
				writer.nullValue();
				return;
			}

			writeWalletResource(writer, value);
		}
	}
}
