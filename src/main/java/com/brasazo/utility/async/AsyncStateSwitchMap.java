/*
 * Maps each AsyncState constant's ordinal to a fixed case number from 1 to 5, so code can branch
 * on a stable int instead of the constant itself; the table is filled once when the class is
 * loaded.
 */
package com.brasazo.utility.async;

public final class AsyncStateSwitchMap {

    public static final int[] $SwitchMap$com$brasazo$utility$async$AsyncState = new int[AsyncState.values().length];

    static {
        $SwitchMap$com$brasazo$utility$async$AsyncState[AsyncState.EMPTY.ordinal()] = 1;
        $SwitchMap$com$brasazo$utility$async$AsyncState[AsyncState.SYNCING.ordinal()] = 2;
        $SwitchMap$com$brasazo$utility$async$AsyncState[AsyncState.DIRTY.ordinal()] = 3;
        $SwitchMap$com$brasazo$utility$async$AsyncState[AsyncState.READY.ordinal()] = 4;
        $SwitchMap$com$brasazo$utility$async$AsyncState[AsyncState.ERROR.ordinal()] = 5;
    }

}
