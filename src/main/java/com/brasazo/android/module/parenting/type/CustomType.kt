/*
 * Maps three GraphQL custom scalar names to the Kotlin class each is handled as: Date and JSON map
 * to kotlin.Any, and ID maps to kotlin.String.
 */
package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType  : ScalarType {
  DATE {
    override fun typeName(): String = "Date"

    override fun className(): String = "kotlin.Any"
  },
  ID {
    override fun typeName(): String = "ID"

    override fun className(): String = "kotlin.String"
  },
  JSON {
    override fun typeName(): String = "JSON"

    override fun className(): String = "kotlin.Any"
  }
}
