package com.brasazo.core.data.model.messaging;

import android.net.Uri;

import com.brasazo.core.data.repos.files.ParcelExif;
import com.brasazo.joint.model.ids.AssetId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A draft attachment; only exif and assetId may be null, and every other getter returns non-null.
 */
public interface DraftAttachment2 {
  @NotNull
  DraftAttachmentId getAttachmentId();

  @NotNull
  Uri getContentUri();

  @Nullable
  ParcelExif getExif();

  @NotNull
  String getKey();

  @NotNull
  String getDescription();

  @Nullable
  AssetId getAssetId();

  @NotNull
  Uri getThumbnailUri();

}
