package com.brasazo.joint.model.user;

import com.brasazo.joint.model.ids.PractitionerId;

public interface PractitionerAccount {
    PractitionerId getId();

    String getDisplayName();

    String getAvatarUrl();

    public static final class PractitionerAccountHelpers {
        public static PractitionerId findPractitionerId(PractitionerAccount account) {
            return null;
        }
    }
}
