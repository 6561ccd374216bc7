/*
 * Uploaded-image accessors; id is a primitive long, width and height are boxed.
 */
package com.brasazo.core.api.vo;

public interface ImageUploadResponse {
  String getUrl();
  long getId();
  Integer getWidth();
  Integer getHeight();
  String getFiletype();
}
