package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;
import com.brasazo.joint.model.ids.AssetId;

/**
 * Image attachment view. The annotations give the serialized names, such as "download" for the
 * image URL and "file_name" for the original name.
 */
public interface Attachment {
	/**
	 * The id of the attachment.
	 */
	AssetId getId();
	/**
	 * The height of the image.
	 */
	Integer getHeight();
	/**
	 * The url of the image.
	 */
	@SerializedName("download")
	String getImageUrl();
	/**
	 * The width of the image.
	 */
	Integer getWidth();
	/**
	 * The content length of the image.
	 */
	@SerializedName("content_length")
	Long getContentLength();
	/**
	 * The url of the image thumbnail.
	 */
	@SerializedName("thumbnail")
	String getThumbnailUrl();
	/**
	 * The content type of the image.
	 */
	@SerializedName("content_type")
	String getContentType();

	@SerializedName("file_name")
	String getOriginalName();
}
