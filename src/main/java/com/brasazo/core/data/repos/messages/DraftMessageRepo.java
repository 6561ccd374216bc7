package com.brasazo.core.data.repos.messages;

import com.brasazo.core.data.model.messaging.AttachmentUploadResults;
import com.brasazo.core.data.model.messaging.DraftAttachment;
import com.brasazo.core.data.model.messaging.DraftAttachmentId;
import com.brasazo.core.data.model.messaging.DraftMessage;
import com.brasazo.core.data.model.messaging.DraftMessageId;
import com.brasazo.core.data.model.messaging.DraftMessageState;
import com.brasazo.core.data.model.messaging.DraftSubmissionResults;
import com.brasazo.core.data.model.messaging.ProspectiveAttachment;
import com.brasazo.joint.model.ids.ChannelId;
import com.brasazo.joint.model.ids.PractitionerId;
import com.brasazo.joint.model.user.UserId;

import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Every method suspends, and its result is delivered through the continuation.
 */
public interface DraftMessageRepo {
    Object addAttachment(DraftMessageId draftId, ProspectiveAttachment prospectiveAttachment, Continuation<? super DraftAttachment> continuation);

    Object createDraftId(Continuation<? super DraftMessageId> continuation);

    Object updateDraftText(DraftMessageId draftId, String text, Continuation<? super DraftMessage> continuation);

    Object getDraftMessage(ChannelId channelId, DraftMessageId messageId, Continuation<? super DraftMessage> continuation);

    Object getDraftForPractitioner(PractitionerId practitionerId, DraftMessageId messageId, Continuation<? super DraftMessage> continuation);

    Object getDraftById(DraftMessageId draftId, Continuation<? super DraftMessage> continuation);

    Object getDraftAttachment(DraftMessageId draftId, DraftAttachmentId attachmentId, Continuation<? super DraftAttachment> continuation);

    Object saveUploadResults(DraftMessageId draftId, DraftAttachmentId attachmentId, AttachmentUploadResults uploadResults, Continuation<? super Unit> continuation);

    Object resetAttachmentUpload(DraftMessageId draftId, DraftAttachmentId attachmentId, Continuation<? super Unit> continuation);

    Object saveDraft(DraftSubmissionResults submissionResults, Continuation<? super Unit> continuation);

    /**
     * userId, channelId and states may each arrive as null when called through findDrafts$default.
     */
    Object findDrafts(UserId userId, ChannelId channelId, Set<? extends DraftMessageState> states, Continuation<? super List<DraftMessageId>> continuation);

    Object discardDraft(DraftMessageId draftId, Continuation<? super Unit> continuation);

    Object removeAttachment(DraftMessageId draftId, DraftAttachmentId attachmentId, Continuation<? super Unit> continuation);

    Object deleteDraft(DraftMessageId draftId, Continuation<? super Unit> continuation);

    public static final class DefaultImpls {
        // Replaces the parameters flagged in mask with their default value (null).
        public static Object findDrafts$default(DraftMessageRepo repo, UserId userId, ChannelId channelId, Set states, Continuation continuation, int mask, Object handle) {
            // A non-null handle marks a super call, which this path rejects rather than applying
            // defaults.
            if (handle != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: findDrafts");
            }
            // Bit 1 nulls userId, 2 nulls channelId and 4 nulls states, and the continuation is
            // passed through untouched. For example, mask 5 gives findDrafts(null, channelId,
            // null, continuation), and mask 0 forwards every argument.
            return repo.findDrafts((mask & 1) != 0 ? null : userId, (mask & 2) != 0 ? null : channelId, (mask & 4) != 0 ? null : states, continuation);
        }
    }
}
