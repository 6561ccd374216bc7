package com.brasazo.core.data.repos.credentials;

/**
 * Source of a client id and secret.
 */
public interface TokenSource {
    /**
     * Read together with getClientSecret as one pair.
     */
    String getClientId();

    String getClientSecret();
}
