package com.brasazo.video;

import com.brasazo.joint.utility.coroutines.ObservableValue;

public interface VideoAvailability {

    /**
     * Observers receive a readiness flag that can change while they are subscribed.
     */
    ObservableValue<Boolean> observeReady();

}
