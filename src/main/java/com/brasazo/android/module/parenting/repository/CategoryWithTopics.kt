/*
 * Groups one category with a list of topics as two read-only properties and no behaviour.
 */
package com.brasazo.android.module.parenting.repository

import com.brasazo.android.module.parenting.GetContentQuery

class CategoryWithTopics(
    val category: GetContentQuery.Category,
    val topics: List<GetContentQuery.Topic>,
)
