package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.f

class InvitationFormKidIdsWriter(
  private val kidIds: List<String?>,
) : f.b {
  /**
   * Emits the ids in list order, with null entries included.
   */
  override fun a(listItemWriter: f.a_2) {
    for (listItem in kidIds) {
      listItemWriter.b(listItem)
    }
  }
}
