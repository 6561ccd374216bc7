/*
 * Static setters place a MessageRepo and an AssetRepo directly into a MessageChannelsFragment's
 * fields. The two calls are independent, so their order does not matter.
 */
package com.brasazo.messages.channels;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.messages.MessageRepo;

public final class MessageChannelsFragmentInjector {

    public static void injectMessageRepo(
            MessageChannelsFragment fragment,
            MessageRepo messageRepo) {
        fragment.messageRepo = messageRepo;
    }

    public static void injectAssetRepo(
            MessageChannelsFragment fragment,
            AssetRepo assetRepo) {
        fragment.assetRepo = assetRepo;
    }
}
