package com.brasazo.joint.model.practitioner;

import com.brasazo.joint.model.VerticalObject;
import com.brasazo.joint.model.ids.PractitionerId;
import com.brasazo.joint.model.ids.VerticalId;
import com.soywiz.klock.DateTimeTz;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public interface Practitioner2 {
    PractitionerId getId();

    List<VerticalId> getVerticalIds();

    String getImageUrl();

    String getName();

    String getBio();

    DateTimeTz getAvailableSince();

    boolean isVerified();

    boolean isActive();

    List<VerticalObject> getVerticals();

    public static final class PractitionerHelpers {
        /**
         * Derives the ids from getVerticals(), keeping order and duplicates; an empty list gives
         * an empty list.
         */
        public static List<VerticalId> getVerticalIds(Practitioner2 practitioner) {
            List<VerticalObject> verticals = practitioner.getVerticals();
            // The capacity is the list's size, because a List is a Collection; the 10 applies only
            // to non-collections.
            ArrayList<VerticalId> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(verticals, 10));

            for (VerticalObject item : verticals) {
                destination.add(item.getId());
            }

            return destination;
        }
    }
}
