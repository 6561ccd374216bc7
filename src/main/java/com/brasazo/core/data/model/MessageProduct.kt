/*
 * Describes a purchasable bundle: how many messages it grants and its price.
 */
package com.brasazo.core.data.model

import com.brasazo.joint.model.types.Money

data class MessageProduct(
    val productId: Int,
    val numberMessages: Int,
    val price: Money,
)
