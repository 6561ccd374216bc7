package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.f

class FollowTopicKidIdsWriter(
  private val kidIds: List<String?>,
) : f.b {
  /**
   * Emits the ids in list order, passing null entries through unchanged.
   */
  override fun a(listItemWriter: f.a_2) {
    for (listItem in kidIds) {
      listItemWriter.b(listItem)
    }
  }
}
