/*
 * Static setter that assigns an AssetLoader directly to an AttachmentThumbnailItem view's field.
 */
package com.brasazo.messages.conversation;

import com.brasazo.core.data.repos.AssetLoader;

public final class AttachmentThumbnailItemInjector {

    public static void injectAssetLoader(
            AttachmentThumbnailItem view,
            AssetLoader assetLoader) {
        view.assetLoader = assetLoader;
    }
}
