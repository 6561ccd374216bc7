/*
 * Two HTTP channel kinds, transaction and upload, as plain constants.
 */
package com.brasazo.joint.api.client;

public enum HttpChannelType {
    TRANSACTION,
    UPLOAD
}
