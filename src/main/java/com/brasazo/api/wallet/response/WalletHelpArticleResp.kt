/*
 * Holds one serializable help article; its three string fields have no defaults.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable

@Serializable
data class WalletHelpArticleResp(
    val id: String,
    val title: String,
    val slug: String
)
