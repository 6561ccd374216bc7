/*
 * Keeps MessageItemState parcelables in the wrapped Bundle under each state's key; saving a key
 * again overwrites it, and a missing key returns null.
 */
package com.brasazo.messages.conversation

import android.os.Bundle

class MessageItemStateStore(val bundle : Bundle) : MessageItemStore {
    override fun findState(key: String): MessageItemState? {
        return bundle.getParcelable(key)
    }

    override fun saveState(state: MessageItemState) {
        bundle.putParcelable(state.key, state)
    }
}
