/*
 * Saves MessageItemState values and finds them again by a string key.
 */
package com.brasazo.messages.conversation;

public interface MessageItemStore {
    MessageItemState findState(String key);

    void saveState(MessageItemState state);
}
