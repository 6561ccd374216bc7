package com.brasazo.messages.conversation;

import org.threeten.bp.ZonedDateTime;

/**
 * Returns the time zone along with the instant.
 */
public interface Timestamped {
    ZonedDateTime getTimestamp();
}
