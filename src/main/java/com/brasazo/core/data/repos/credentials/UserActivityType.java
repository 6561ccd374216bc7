package com.brasazo.core.data.repos.credentials;

/**
 * A hint about a user activity.
 */
public enum UserActivityType {
    // Interaction with the app.
    INTERACTION,

    // Resuming the app.
    RESUME,

    /**
     * Passed to CredentialsRepo.recordActivity like the other values.
     */
    TOKEN_CHANGE,
}
