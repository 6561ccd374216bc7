/*
 * Hands a MessageSubmitWorker both the draft message repo and the message repo by assigning its
 * fields; the two setters touch separate fields and neither reads the other.
 */
package com.brasazo.core.data.repos.messages.work;

import com.brasazo.core.data.repos.messages.DraftMessageRepo;
import com.brasazo.core.data.repos.messages.MessageRepo;

public final class MessageSubmitWorkerInjector {

    public static void setMessageCreationRepo(MessageSubmitWorker instance,
                                              DraftMessageRepo messageCreationRepo) {
        instance.messageCreationRepo = messageCreationRepo;
    }

    public static void setMessageRepo(MessageSubmitWorker instance, MessageRepo messageRepo) {
        instance.messageRepo = messageRepo;
    }
}
