package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

/**
 * Participant entry. is_initiator and is_anonymous are the wire keys for its two flags.
 */
public interface ChannelParticipant {
    Author getUser();

    @SerializedName("is_initiator")
    boolean isInitiator();

    @SerializedName("is_anonymous")
    boolean isAnonymous();
}
