/*
 * URI safety rules for in-app use. A plain http scheme can be upgraded to https, and only the
 * https and file schemes are accepted. An https URL must also match a host list or a Maven
 * authority, both looked up for the given Context. The String helpers parse the text and then
 * delegate to the Uri versions.
 */
package com.brasazo.core.api

import android.content.Context
import android.net.Uri
import android.util.Patterns
import unnamed.Logger

private val safeSchemes = listOf("https", "file")

internal fun Uri.ensureSsl(): Uri =
    if (scheme == "http") {
        buildUpon().scheme("https").build()
    } else {
        this
    }

internal fun String.ensureSslUri(): String {
    // If it's a non-HTTPS URL, ensure we're using SSL protocol
    return Uri.parse(this).ensureSsl().toString()
}

internal fun Uri.isDangerous(): Boolean =
    scheme !in safeSchemes

/**
 * The checks run in order and stop at the first true one: a recognized safe URL, then an exact
 * match in the whitelist, then an https URL whose authority belongs to a Maven spec.
 */
internal fun Uri.isInAppViewableUrl(context: Context): Boolean =
    isSafeUrl(context) ||
    SafeUrl.whiteListedUrls.getOrCreate(context).any { it == this } ||
    scheme.equals("https", true) && isValidMavenAuthority(context)

internal fun Uri.isSafeUrl(context: Context): Boolean {
    // File URIs are accepted before any host lookup.
    if (scheme == "file") {
        return true
    }

    if (scheme !in safeSchemes) {
        return false
    }

    // Reaching this point means the scheme is https, and the host must equal a listed host,
    // ignoring case.
    val isRecognized =
        SafeUrl.hosts.getOrCreate(context)
            .any { safeUrl ->
                safeUrl.equals(host, ignoreCase = true)
            }

    if (!isRecognized) {
        Logger.log("Unrecognized external URL authority $this")
    }

    return isRecognized
}

internal fun String.isSafeUrl(context: Context): Boolean =
    (startsWith("file:///", true) || Patterns.WEB_URL.toRegex().matches(this)) &&
        Uri.parse(this).isSafeUrl(context)

/**
 * The authority includes any port, so host:8443 matches only a spec authority string that is
 * exactly equal to it, ignoring case.
 */
internal fun Uri.isValidMavenAuthority(context: Context): Boolean {
    val isWwwSubdomain = MavenUrlSpec.values()
        .any { it.getWwwAuthority(context).equals(authority, ignoreCase = true) }
    if (isWwwSubdomain) {
        return true
    }
    return MavenUrlSpec.values()
        .any { it.getAuthority(context).equals(authority, ignoreCase = true) }
}

internal fun String.isValidMavenAuthorityString(context: Context): Boolean =
    Uri.parse(this).isValidMavenAuthority(context)

/**
 * Any text that is not a MavenUrlSpec constant name falls back to QA1 instead of throwing.
 */
internal fun String.toMavenApiSpec(): MavenUrlSpec = try {
    MavenUrlSpec.valueOf(this)
} catch (_: Throwable) {
    MavenUrlSpec.QA1
}
