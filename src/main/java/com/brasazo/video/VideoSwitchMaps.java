/*
 * Holds lookup tables that turn enum constants into small case numbers. Each array is indexed by a
 * constant's ordinal, and its slot holds that constant's 1-based case position; slots never
 * written stay 0, meaning no matching case. Every table is built once in the static initializer.
 * The tables cover VideoAppointment.State, VideoSession$State and UserRole, with several tables
 * per enum, each listing its own set of constants.
 */
package com.brasazo.video;

import com.brasazo.joint.model.user.UserRole;
import com.brasazo.video.service.VideoSession$State;

public final class VideoSwitchMaps {

    /**
     * Sized by values().length so every constant has a slot; this one table is allocated here, and
     * the rest are allocated inside the static block.
     */
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State = new int[VideoAppointment.State.values().length];
    /**
     * The remaining tables are blank finals, so each must be assigned exactly once in the static
     * block before the class finishes loading.
     */
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State$;
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State$$;
    public static final int[] $SwitchMap$com$brasazo$video$service$VideoSession$State;
    public static final int[] $SwitchMap$com$brasazo$video$service$VideoSession$State$;
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State$$$;
    public static final int[] $SwitchMap$com$brasazo$video$service$VideoSession$State$$;
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$;
    public static final int[] $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$$;
    public static final int[] $SwitchMap$com$brasazo$joint$model$user$UserRole;
    public static final int[] $SwitchMap$com$brasazo$joint$model$user$UserRole$;

    static {
        // Constants used in several tables are read into locals once and reused below. In this
        // first table STARTED holds 1, and every other state's slot stays 0.
        VideoAppointment.State started = VideoAppointment.State.STARTED;
        $SwitchMap$com$brasazo$video$VideoAppointment$State[started.ordinal()] = 1;
        // Example: here FEED_BACK_SENT gives 1, CANCELLED 2, COMPLETED 3, STARTED 4 and
        // NOT_STARTED 5, so each of the five listed states has its own nonzero entry.
        $SwitchMap$com$brasazo$video$VideoAppointment$State$ = new int[VideoAppointment.State.values().length];
        $SwitchMap$com$brasazo$video$VideoAppointment$State$[VideoAppointment.State.FEED_BACK_SENT.ordinal()] = 1;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$[VideoAppointment.State.CANCELLED.ordinal()] = 2;
        VideoAppointment.State completed = VideoAppointment.State.COMPLETED;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$[completed.ordinal()] = 3;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$[started.ordinal()] = 4;
        VideoAppointment.State notStarted = VideoAppointment.State.NOT_STARTED;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$[notStarted.ordinal()] = 5;
        // Only COMPLETED (1) and STARTED (2) get entries here; any other state looks up 0.
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$ = new int[VideoAppointment.State.values().length];
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$[completed.ordinal()] = 1;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$[started.ordinal()] = 2;
        // Session-state tables are sized from VideoSession$State, not from the appointment enum,
        // because their indexes are session ordinals.
        $SwitchMap$com$brasazo$video$service$VideoSession$State = new int[VideoSession$State.values().length];
        VideoSession$State sessionConnected = VideoSession$State.CONNECTED;
        $SwitchMap$com$brasazo$video$service$VideoSession$State[sessionConnected.ordinal()] = 1;
        // COMPLETED maps to 1 and ERROR to 2; the same locals are reused in the longer session
        // table below.
        $SwitchMap$com$brasazo$video$service$VideoSession$State$ = new int[VideoSession$State.values().length];
        VideoSession$State sessionCompleted = VideoSession$State.COMPLETED;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$[sessionCompleted.ordinal()] = 1;
        VideoSession$State sessionError = VideoSession$State.ERROR;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$[sessionError.ordinal()] = 2;
        // NOT_STARTED gives 1 and STARTED gives 2.
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$ = new int[VideoAppointment.State.values().length];
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$[notStarted.ordinal()] = 1;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$[started.ordinal()] = 2;
        // Lists thirteen session states, numbered 1 to 13 in the order written; any state left out
        // would still read 0.
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$ = new int[VideoSession$State.values().length];
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.IDLE.ordinal()] = 1;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.CONNECTING.ordinal()] = 2;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.CONNECTING_TO_FINISH.ordinal()] = 3;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.WAIT_INCOMING.ordinal()] = 4;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[sessionConnected.ordinal()] = 5;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.RECONNECTING.ordinal()] = 6;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.ENDING_SESSION.ordinal()] = 7;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.DISCONNECTING.ordinal()] = 8;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[sessionCompleted.ordinal()] = 9;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[sessionError.ordinal()] = 10;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.RETRY_DELAY.ordinal()] = 11;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.ABORTING.ordinal()] = 12;
        $SwitchMap$com$brasazo$video$service$VideoSession$State$$[VideoSession$State.WAITING_FOR_NETWORK.ordinal()] = 13;
        // These two tables each mark only NOT_STARTED, with 1; they are separate arrays, so
        // writing to one does not change the other.
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$ = new int[VideoAppointment.State.values().length];
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$[notStarted.ordinal()] = 1;
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$$ = new int[VideoAppointment.State.values().length];
        $SwitchMap$com$brasazo$video$VideoAppointment$State$$$$$[notStarted.ordinal()] = 1;
        // Both role tables give MEMBER 1 and PRACTITIONER 2; any other role present in UserRole
        // keeps 0.
        $SwitchMap$com$brasazo$joint$model$user$UserRole = new int[UserRole.values().length];
        UserRole member = UserRole.MEMBER;
        $SwitchMap$com$brasazo$joint$model$user$UserRole[member.ordinal()] = 1;
        UserRole practitioner = UserRole.PRACTITIONER;
        $SwitchMap$com$brasazo$joint$model$user$UserRole[practitioner.ordinal()] = 2;
        $SwitchMap$com$brasazo$joint$model$user$UserRole$ = new int[UserRole.values().length];
        $SwitchMap$com$brasazo$joint$model$user$UserRole$[member.ordinal()] = 1;
        $SwitchMap$com$brasazo$joint$model$user$UserRole$[practitioner.ordinal()] = 2;
    }

}
