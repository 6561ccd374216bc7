/*
 * Five I/O logging levels: ALL, HEADERS, BODY, INFO and NONE.
 */
package com.brasazo.joint.api.client;

public enum IOLoggingLevel {
    ALL,
    HEADERS,
    BODY,
    INFO,
    NONE
}
