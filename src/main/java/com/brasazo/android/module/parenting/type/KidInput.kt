package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.i
import com.apollographql.apollo.api.internal.e
import com.apollographql.apollo.api.j

data class KidInput(
  val dob: i<Any?> = i.c.a(),
  val gender: i<String?> = i.c.a(),
  val id: i<String?> = i.c.a(),
  val name: i<String?> = i.c.a(),
  val topics: i<List<Int?>?> = i.c.a()
) : j {
  /**
   * Each field is written only when its b flag is true. dob goes through the DATE custom type, and
   * a null topics list passes null.
   */
  override fun a(): e = e { writer ->
    if (dob.b) {
      writer.a("dob", CustomType.DATE, dob.a)
    }
    if (gender.b) {
      writer.e("gender", gender.a)
    }
    if (id.b) {
      writer.e("id", id.a)
    }
    if (name.b) {
      writer.e("name", name.a)
    }
    if (topics.b) {
      writer.b("topics", topics.a?.let { KidTopicsWriter(it) })
    }
  }
}
