package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class InvitationFormInput(
  val kidIds: Input<List<String?>?> = Input.absent()
) : InputType {
  /**
   * kidIds is written only when it is defined. A null list passes null, not a writer.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (kidIds.defined) {
      writer.writeList("kidIds", kidIds.value?.let { InvitationFormKidIdsWriter(it) })
    }
  }
}
