package com.brasazo.core.data.storage

import android.net.Uri

/**
 * A link the app opens itself, moved to the active Maven site.
 */
fun AppStorage.resolveUri(uri: Uri): Uri = ensureActiveMavenAuthority(uri)

/**
 * A library resource's page, moved to the active Maven site.
 */
fun AppStorage.ensureResourceViewUrl(uri: Uri): Uri = ensureActiveMavenAuthority(uri)

/**
 * A page shown to the signed-in member, moved to the active Maven site.
 */
fun AppStorage.ensureAuthorizedUri(uri: Uri): Uri = ensureActiveMavenAuthority(uri)
