/*
 * Pairs an optional API key with an optional dashboard URI.
 */
package com.brasazo.core.data.model

data class TestOptions(val apiKey: String?, val dashboardUri: String?)
