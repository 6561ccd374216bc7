package com.brasazo.video;

public interface SystemUiFlagsModifier {

    /**
     * Returns the system UI visibility flags to set, given the flags the activity would set.
     */
    int modifySystemUiFlags(int flags);

}
