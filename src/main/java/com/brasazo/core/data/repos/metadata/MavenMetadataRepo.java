package com.brasazo.core.data.repos.metadata;

import com.brasazo.core.data.model.BookingFlowPractitioner;
import com.brasazo.core.data.model.BookingFlowSpecialty;
import com.brasazo.joint.model.VerticalGrouping;
import com.brasazo.joint.model.VerticalObject;
import com.brasazo.joint.model.enums.VerticalGroupingType;
import com.brasazo.joint.model.ids.VerticalId;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Methods taking a Continuation are Kotlin suspend functions; the Object returned is either the
 * result or the suspension marker, with the value delivered later through the continuation.
 */
public interface MavenMetadataRepo {
    Object getBookingFlowSearchSource(Continuation<? super BookingFlowSearchSource> continuation);

    Object getCategories(Continuation<? super List<BookingFlowSpecialty>> continuation);

    /**
     * The only member here that does not suspend; it returns at once.
     */
    long getLastSyncTime();

    Object getSpecialties(Continuation<? super List<BookingFlowPractitioner>> continuation);

    Object getVertical(VerticalId verticalId, Continuation<? super VerticalObject> continuation);

    Object getVerticals(Continuation<? super Set<VerticalObject>> continuation);

    Object getVerticalsByGrouping(VerticalGroupingType verticalGroupingType, Continuation<? super List<VerticalGrouping>> continuation);

    Object refresh(Continuation<? super Unit> continuation);
}
