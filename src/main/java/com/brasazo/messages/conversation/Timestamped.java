/*
 * Message-like items expose their sender side, creation time, body and id; getTimestamp defaults
 * to the creation time.
 */
package com.brasazo.messages.conversation;

import org.threeten.bp.ZonedDateTime;

public interface Timestamped {
    boolean isFromMe();

    ZonedDateTime getTimeCreated();

    String getBody();

    String getIdString();

    default ZonedDateTime getTimestamp() {
        return getTimeCreated();
    }
}
