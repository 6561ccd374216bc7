/*
 * Describes a message channel as read from the API: identity, wallet, unread and total counts,
 * participants and last message, with snake_case keys named by @SerializedName.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Channel {
    long getId();
    @SerializedName("wallet_id")
    String getWalletId();
    boolean isInternal();
    @SerializedName("new_messages")
    long getNewMessages();
    @SerializedName("total_messages")
    long getTotalMessages();
    List<ChannelParticipant> getParticipants();
    @SerializedName("last_message")
    Message getLastMessage();
    String name();
}
