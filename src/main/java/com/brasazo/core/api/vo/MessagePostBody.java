/*
 * Holds outgoing message content: body text plus the ids of attached assets.
 */
package com.brasazo.core.api.vo;

import com.brasazo.joint.model.ids.AssetId;

import java.util.List;

public interface MessagePostBody {
    List<AssetId> getAssets();
    String body();
}
