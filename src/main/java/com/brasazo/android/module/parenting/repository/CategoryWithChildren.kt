/*
 * Holds a main category together with a list of child categories, with no logic of its own.
 */
package com.brasazo.android.module.parenting.repository

import com.brasazo.android.module.parenting.GetContentQuery

class CategoryWithChildren(
  val mainCategory: GetContentQuery.Category,
  val childCategories: List<GetContentQuery.Category>,
)
