/*
 * Lookup table from each DraftMessageState ordinal to a case number from 1 to 5, so code can
 * branch on draft state by array index.
 */
package com.brasazo.messages.conversation;

import com.brasazo.core.data.model.messaging.DraftMessageState;

public final class DraftMessageStateSwitchMap {
    /**
     * Sized from values(), so every state has a slot; any state not set below keeps 0.
     */
    public static final int[] $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState = new int[DraftMessageState.values().length];

    static {
        // For example, the slot at SUBMITTING's ordinal holds 2 wherever SUBMITTING sits in the
        // enum.
        $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState[DraftMessageState.COMPLETE.ordinal()] = 1;
        $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState[DraftMessageState.SUBMITTING.ordinal()] = 2;
        $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState[DraftMessageState.FAILED.ordinal()] = 3;
        $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState[DraftMessageState.PENDING.ordinal()] = 4;
        $SwitchMap$com$brasazo$core$data$model$messaging$DraftMessageState[DraftMessageState.EDITING.ordinal()] = 5;
    }
}
