/*
 * Static setter that assigns an AssetLoader directly to an AttachmentViewFragment's assetLoader
 * field.
 */
package com.brasazo.messages.attachments;

import com.brasazo.core.data.repos.AssetLoader;

public final class AttachmentViewFragmentInjector {

    public static void injectAssetLoader(
            AttachmentViewFragment fragment,
            AssetLoader loader) {
        fragment.assetLoader = loader;
    }
}
