/*
 * Anything that can be told to refresh itself through one no-argument method.
 */
package com.brasazo.messages.conversation;

public interface Refreshable {
    void refresh();
}
