package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class KidInput(
  val dob: Input<Any?> = Input.absent(),
  val gender: Input<String?> = Input.absent(),
  val id: Input<String?> = Input.absent(),
  val name: Input<String?> = Input.absent(),
  val topics: Input<List<Int?>?> = Input.absent()
) : InputType {
  /**
   * Each field is written only when it is defined. dob goes through the DATE custom type, and
   * a null topics list passes null.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (dob.defined) {
      writer.writeCustom("dob", CustomType.DATE, dob.value)
    }
    if (gender.defined) {
      writer.writeString("gender", gender.value)
    }
    if (id.defined) {
      writer.writeString("id", id.value)
    }
    if (name.defined) {
      writer.writeString("name", name.value)
    }
    if (topics.defined) {
      writer.writeList("topics", topics.value?.let { KidTopicsWriter(it) })
    }
  }
}
