package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.p

/**
 * Pairs each schema scalar name with a Kotlin type name. DATE and JSON both use kotlin.Any.
 */
enum class CustomType  : p {
  DATE {
    override fun a(): String = "Date"

    override fun b(): String = "kotlin.Any"
  },
  ID {
    override fun a(): String = "ID"

    override fun b(): String = "kotlin.String"
  },
  JSON {
    override fun a(): String = "JSON"

    override fun b(): String = "kotlin.Any"
  }
}
