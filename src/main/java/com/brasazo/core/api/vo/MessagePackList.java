/*
 * Lists message packs, each with an id, a message count under number_messages and a Money price.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;
import com.brasazo.joint.model.types.Money;

import java.util.List;

public interface MessagePackList {
    List<MessagePack> getMessagePacks();

    interface MessagePack {
        @SerializedName("number_messages")
        int getNumberMessages();
        @SerializedName("price")
        Money getPrice();
        @SerializedName("id")
        int getId();
    }
}
