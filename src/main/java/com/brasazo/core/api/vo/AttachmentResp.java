package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.brasazo.joint.model.ids.AssetId;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachment object response.
 */
public final class AttachmentResp implements Attachment {

	/**
	 * id is the only required attribute and is never null. Every other field may be null.
	 */
	private final AssetId id;
	private final Integer height;
	private final Integer width;
	private final String contentType;
	private final Long contentLength;
	private final String originalName;
	private final String imageUrl;
	private final String thumbnailUrl;

	public static AttachmentRespBuilder newBuilder() {
		return new AttachmentRespBuilder();
	}

	private boolean equalTo(AttachmentResp another) {
		// id is compared directly because the builder guarantees it is not null. The optional
		// fields go through Objects.equal, which treats two nulls as equal.
		return id.equals(another.id) && Objects.equal(height, another.height)
				&& Objects.equal(width, another.width)
				&& Objects.equal(contentType, another.contentType)
				&& Objects.equal(contentLength, another.contentLength)
				&& Objects.equal(originalName, another.originalName)
				&& Objects.equal(imageUrl, another.imageUrl)
				&& Objects.equal(thumbnailUrl, another.thumbnailUrl);
	}

	@Override
	public AssetId getId() {
		return id;
	}

	@Override
	public Integer getHeight() {
		return height;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public Integer getWidth() {
		return width;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof AttachmentResp && equalTo((AttachmentResp) another);
	}

	@Override
	public Long getContentLength() {
		return contentLength;
	}

	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public int hashCode() {
		int h = 5381;
		// Each step computes h * 33 + fieldHash. Objects.hashCode wraps its argument in an array,
		// so a null field contributes 31 rather than 0, and a value x contributes 31 +
		// x.hashCode().
		h += (h << 5) + id.hashCode();
		h += (h << 5) + Objects.hashCode(height);
		h += (h << 5) + Objects.hashCode(width);
		h += (h << 5) + Objects.hashCode(contentType);
		h += (h << 5) + Objects.hashCode(contentLength);
		h += (h << 5) + Objects.hashCode(originalName);
		h += (h << 5) + Objects.hashCode(imageUrl);
		h += (h << 5) + Objects.hashCode(thumbnailUrl);
		return h;
	}

	@Override
	public String getOriginalName() {
		return originalName;
	}

	@Override
	public String toString() {
		// Null optional fields are left out, so an attachment with only an id prints just the id
		// entry.
		return MoreObjects.toStringHelper("AttachmentResp")
				.omitNullValues()
				.add("id", id)
				.add("height", height)
				.add("width", width)
				.add("contentType", contentType)
				.add("contentLength", contentLength)
				.add("originalName", originalName)
				.add("imageUrl", imageUrl)
				.add("thumbnailUrl", thumbnailUrl)
				.toString();
	}

	private AttachmentResp(AssetId id, Integer height, Integer width, String contentType, Long contentLength,
			String originalName, String imageUrl, String thumbnailUrl) {
		this.id = id;
		this.height = height;
		this.width = width;
		this.contentType = contentType;
		this.contentLength = contentLength;
		this.originalName = originalName;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Creates {@code Builder} instances for {@code AttachmentResp}.
	 */
	public static final class AttachmentRespBuilder {

		private AssetId id;
		private Integer height;
		private Integer width;
		private String contentType;
		private Long contentLength;
		private String originalName;
		private String imageUrl;
		private String thumbnailUrl;
		// bit flags of the required attributes that are not set yet
		private long initBits = 1L;

		private String formatRequiredAttributesMessage() {
			List<String> attributes = new ArrayList<>();
			if ((initBits & 1L) != 0L) {
				attributes.add("id");
			}
			return "Cannot build AttachmentResp, some of required attributes are not set " + attributes;
		}

		/**
		 * Builds a new {@code AttachmentResp} object.
		 * @return new {@code AttachmentResp} object
		 */
		public AttachmentResp build() {
			// Only bit 1 (id) is tracked. A builder that never had setId called throws, with [id]
			// in the message.
			if (initBits != 0L) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new AttachmentResp(id, height, width, contentType, contentLength, originalName, imageUrl,
					thumbnailUrl);
		}

		/**
		 * Sets the contentLength value for {@code this}.
		 * @param contentLength the contentLength value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setContentLength(Long contentLength) {
			// Optional setters accept null and may be called repeatedly. The last call wins,
			// including a null that clears an earlier value.
			this.contentLength = contentLength;
			return this;
		}

		/**
		 * Sets the contentType value for {@code this}.
		 * @param contentType the contentType value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setContentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		/**
		 * Sets the height value for {@code this}.
		 * @param height the height value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setHeight(Integer height) {
			this.height = height;
			return this;
		}

		/**
		 * Sets the id value for {@code this}.
		 * @param id the id value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setId(AssetId id) {
			// The null check runs before the bit is cleared, so a rejected call leaves the builder
			// still missing id.
			Preconditions.checkNotNull(id, "id");
			this.id = id;
			initBits &= ~1L;
			return this;
		}

		/**
		 * Sets the imageUrl value for {@code this}.
		 * @param imageUrl the imageUrl value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		/**
		 * Sets the originalName value for {@code this}.
		 * @param originalName the originalName value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setOriginalName(String originalName) {
			this.originalName = originalName;
			return this;
		}

		/**
		 * Sets the thumbnailUrl value for {@code this}.
		 * @param thumbnailUrl the thumbnailUrl value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setThumbnailUrl(String thumbnailUrl) {
			this.thumbnailUrl = thumbnailUrl;
			return this;
		}

		/**
		 * Sets the width value for {@code this}.
		 * @param width the width value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AttachmentRespBuilder setWidth(Integer width) {
			this.width = width;
			return this;
		}

		private AttachmentRespBuilder() {
		}
	}
}
