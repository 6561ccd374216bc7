package com.brasazo.video;

import com.brasazo.joint.utility.coroutines.ObservableValue;

public interface PipModeSource {

    /**
     * Observers receive whether the activity is in picture-in-picture mode, each time that changes.
     */
    ObservableValue<Boolean> observePipMode();

}
