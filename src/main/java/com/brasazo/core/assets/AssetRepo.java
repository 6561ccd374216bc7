package com.brasazo.core.assets;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Image loading contract. loadImage and resolveUri take a Continuation and return Object,
 * following the coroutine calling convention, so their result may arrive through the callback.
 */
public interface AssetRepo {
  void loadDrawable(ImageView view, String url, String mediaContentId,
      Integer placeholderRes, Size size, Float scaleFactorX,
      Drawable placeholder, Drawable errorDrawable);

  Object loadImage(ImageView view, String url, String mediaContentId,
      Integer placeholderRes, Size size, Float scaleFactorX,
      Drawable placeholder, Continuation<? super Unit> callback);

  Object resolveUri(Uri uri, Continuation<? super String> callback);

  void preload(String mediaContentId);

  public static final class AssetRepoDefaults {
    // Bits 4..128 of the mask mark the optional arguments that fall back to null.
    public static void loadDrawable$default(AssetRepo repo, ImageView view, String url,
        String mediaContentId, Integer placeholderRes, Size size, Float scaleFactorX,
        Drawable placeholder, Drawable errorDrawable, int mask, Object handler) {
      // A non-null handler always throws, so these defaults never serve a super call.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadDrawable");
      } else {
        // Only bits 4 through 128 are read. view and url have no default and pass through
        // unchanged. For example, mask 12 (4 + 8) nulls mediaContentId and placeholderRes only.
        if ((mask & 4) != 0) {
          mediaContentId = null;
        }

        if ((mask & 8) != 0) {
          placeholderRes = null;
        }

        if ((mask & 16) != 0) {
          size = null;
        }

        if ((mask & 32) != 0) {
          scaleFactorX = null;
        }

        if ((mask & 64) != 0) {
          placeholder = null;
        }

        if ((mask & 128) != 0) {
          errorDrawable = null;
        }

        repo.loadDrawable(view, url, mediaContentId, placeholderRes, size, scaleFactorX, placeholder, errorDrawable);
      }
    }

    /**
     * Same mask scheme as loadDrawable, but with no bit 128, because there is no errorDrawable
     * here. The callback is always forwarded as given.
     */
    public static Object loadImage$default(AssetRepo repo, ImageView view, String url, String mediaContentId,
        Integer placeholderRes, Size size, Float scaleFactorX, Drawable placeholder, Continuation callback, int mask,
        Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
      } else {
        if ((mask & 4) != 0) {
          mediaContentId = null;
        }

        if ((mask & 8) != 0) {
          placeholderRes = null;
        }

        if ((mask & 16) != 0) {
          size = null;
        }

        if ((mask & 32) != 0) {
          scaleFactorX = null;
        }

        if ((mask & 64) != 0) {
          placeholder = null;
        }

        return repo.loadImage(view, url, mediaContentId, placeholderRes, size, scaleFactorX, placeholder, callback);
      }
    }
  }
}
