package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.i
import com.apollographql.apollo.api.internal.e
import com.apollographql.apollo.api.j

data class InvitationFormInput(
  val kidIds: i<List<String?>?> = i.c.a()
) : j {
  /**
   * kidIds is written only when its b flag is true. A null list passes null, not a writer.
   */
  override fun a(): e = e { writer ->
    if (kidIds.b) {
      writer.b("kidIds", kidIds.a?.let { InvitationFormKidIdsWriter(it) })
    }
  }
}
