package com.brasazo.video;

import kotlin.collections.CollectionsKt;

public final class VideoAppointmentChecks {

    public static boolean isTerminal(VideoAppointment appointment) {
        // Only these three states count as terminal. A null appointment becomes a null state
        // instead of being dereferenced.
        return CollectionsKt.contains(CollectionsKt.listOf(new VideoAppointment.State[]{
                VideoAppointment.State.COMPLETED,
                VideoAppointment.State.FEED_BACK_SENT,
                VideoAppointment.State.CANCELLED
        }), appointment == null ? null : appointment.getState());
    }

}
