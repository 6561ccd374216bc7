/*
 * Models the help response, whose JSON "data" array holds the articles.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalletGetHelpResp(
    @SerialName("data")
    val articlesList: List<WalletHelpArticleResp>
)
