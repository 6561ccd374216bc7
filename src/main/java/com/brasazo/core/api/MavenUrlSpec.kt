/*
 * Lists the selectable backends, each bundling string resource IDs for its API URL, site URL, host
 * authorities and the preference keys its tokens are stored under. The URL and authority getters
 * resolve their resource through backendString, so each of them gets the same localhost port
 * rewrite, while the token key IDs are exposed raw for callers to resolve themselves.
 */
package com.brasazo.core.api

import android.content.Context
import androidx.annotation.StringRes
import com.brasazo.android.member.R

enum class MavenUrlSpec(
    @StringRes private val apiUrlSid: Int,
    @StringRes private val siteUrlSid: Int,
    @StringRes private val authoritySid: Int,
    @StringRes private val wwwAuthoritySid: Int,
    @StringRes val userTokenKeySid: Int,
    @StringRes val persistentTokenKeySid: Int) {

    PROD(
        apiUrlSid = R.string.maven_api_production_url,
        siteUrlSid = R.string.maven_site_production_url,
        authoritySid = R.string.maven_production_authority,
        wwwAuthoritySid = R.string.maven_production_www_authority,
        userTokenKeySid = R.string.preference_key_user_token_prod,
        persistentTokenKeySid = R.string.preference_key_persistent_token_prod
    ),

    QA1(
        apiUrlSid = R.string.maven_api_qa_url,
        siteUrlSid = R.string.maven_site_qa_url,
        authoritySid = R.string.maven_qa_authority,
        wwwAuthoritySid = R.string.maven_qa_www_authority,
        userTokenKeySid = R.string.preference_key_user_token_qa1,
        persistentTokenKeySid = R.string.preference_key_persistent_token_qa1
    ),

    QA2(
        apiUrlSid = R.string.maven_api_qa2_url,
        siteUrlSid = R.string.maven_site_qa2_url,
        authoritySid = R.string.maven_qa2_authority,
        wwwAuthoritySid = R.string.maven_qa2_www_authority,
        userTokenKeySid = R.string.preference_key_user_token_qa2,
        persistentTokenKeySid = R.string.preference_key_persistent_token_qa2
    ),

    QA3(
        apiUrlSid = R.string.maven_api_qa3_url,
        siteUrlSid = R.string.maven_site_qa3_url,
        authoritySid = R.string.maven_qa3_authority,
        wwwAuthoritySid = R.string.maven_qa3_www_authority,
        userTokenKeySid = R.string.preference_key_user_token_qa3,
        persistentTokenKeySid = R.string.preference_key_persistent_token_qa3
    ),

    LOCALHOST(
        apiUrlSid = R.string.maven_api_localhost_url,
        siteUrlSid = R.string.maven_site_localhost_url,
        authoritySid = R.string.maven_localhost_authority,
        wwwAuthoritySid = R.string.maven_localhost_www_authority,
        userTokenKeySid = R.string.preference_key_user_token_localhost,
        persistentTokenKeySid = R.string.preference_key_persistent_token_prod
);

    /**
     * This is the base URL that KotlinApiServiceFactory passes to KotlinRetrofitFactory.
     */
    fun getApiUrl(context: Context): String = context.backendString(apiUrlSid)

    /**
     * Returned as resolved; the two path variants below append to it without inserting any
     * separator.
     */
    fun getSiteUrl(context: Context): String = context.backendString(siteUrlSid)

    fun getSiteUrlWithPathSid(context: Context, @StringRes pathSid: Int): String {
        // The path resource is read with plain getString, so only the site part goes through the
        // port rewrite.
        return getSiteUrl(context) + context.getString(pathSid)
    }

    /**
     * Plain concatenation: a site "a/" with path "b" gives "a/b", but a site "a" with path "b"
     * gives "ab", so callers supply any slash.
     */
    fun getSiteUrlWithPath(context: Context, path: String): String {
        return getSiteUrl(context) + path
    }
    fun getAuthority(context: Context): String {
        return context.backendString(authoritySid)
    }

    fun getWwwAuthority(context: Context): String {
        return context.backendString(wwwAuthoritySid)
    }
}

/**
 * The resources name the replacement backend on this machine at its default port 8080; the
 * setting backend.port (system property, else environment variable BACKEND_PORT) moves it.
 */
fun Context.backendString(@StringRes sid: Int): String {
    val port = System.getProperty("backend.port") ?: System.getenv("BACKEND_PORT")
    // An empty value counts as unset. With port "9090", text containing localhost:8080/api/
    // becomes localhost:9090/api/, every occurrence is replaced, and strings without the exact
    // text localhost:8080 come back unchanged.
    return getString(sid).let { if (port.isNullOrEmpty()) it else it.replace("localhost:8080", "localhost:$port") }
}
