/*
 * Describes a chat message with its sender, body, attachments and per-user receipts.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Message {
    /**
     * Boxed Boolean flags let read and acknowledged be null as well as true or false.
     */
    interface MessageReceipt {
        @SerializedName("user_id")
        long getUserId();
        @SerializedName("is_read")
        Boolean isRead();
        @SerializedName("is_acknowledged")
        Boolean isAcknowledged();
    }

    long getId();
    @SerializedName("created_at")
    String getCreatedAt();
    Author getSender();
    String body();
    List<Attachment> getAttachments();
    List<MessageReceipt> getReceipts();
}
