package com.brasazo.core.data.repos.messages;

import com.brasazo.core.data.model.ChannelStatus;
import com.brasazo.core.data.model.Message;
import com.brasazo.core.data.model.messaging.DraftMessage;
import com.brasazo.core.data.model.messaging.RecipientInfo;
import com.brasazo.joint.model.ids.ChannelId;
import com.brasazo.joint.model.ids.PractitionerId;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * All methods suspend. Results arrive through the continuation, and the returned Object may be the
 * suspension marker.
 */
public interface MessageRepo {
    Object getChannels(Continuation<? super List<ChannelStatus>> continuation);

    Object getChannelIdForPractitioner(PractitionerId practitionerId, Continuation<? super ChannelId> continuation);

    Object getChannelStatus(ChannelId channelId, Continuation<? super ChannelStatus> continuation);

    Object getRecipients(Continuation<? super List<RecipientInfo>> continuation);

    /**
     * scope and forceRefresh are separate inputs, and both are passed on every call.
     */
    Object getMessages(ChannelId channelId, Scope scope, boolean forceRefresh, Continuation<? super List<Message>> continuation);

    Object sendDraftMessage(DraftMessage draftMessage, Continuation<? super Message> continuation);

    Object invalidate(ChannelId channelId, Continuation<? super Unit> continuation);

    public static enum Scope {
        RECENT,
        REFRESH_PAST;

    }
}
