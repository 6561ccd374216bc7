/*
 * Static setters hand a SelectMessageChannelDialog its message and practitioner repositories by
 * writing its fields directly.
 */
package com.brasazo.messages;

import com.brasazo.core.data.repos.messages.MessageRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

public final class SelectMessageChannelDialogInjector {

    public static void injectMessageRepo(
            SelectMessageChannelDialog fragment,
            MessageRepo messageRepo) {
        // Overwrites any earlier value with no check, so passing null leaves the field null.
        fragment.messageRepo = messageRepo;
    }

    public static void injectPractitionerRepo(
            SelectMessageChannelDialog fragment,
            PractitionerRepo practitionerRepo) {
        fragment.practitionerRepo = practitionerRepo;
    }
}
