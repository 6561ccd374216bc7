package com.brasazo.core.data.repos.credentials

/**
 * Source of a client id and secret, read together as one pair.
 */
interface TokenSource {
    val clientId: String

    val clientSecret: String?
}
