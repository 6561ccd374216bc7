/*
 * Decodes a list of categories from JSON, where the categories field may be null.
 */
package com.brasazo.api.bookingflow

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesApiResp(val categories: List<CategoryApiResp>?)
