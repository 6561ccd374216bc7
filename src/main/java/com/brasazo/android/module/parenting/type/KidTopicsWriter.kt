package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.f

class KidTopicsWriter(
  private val topicIds: List<Int?>,
) : f.b {
  /**
   * Emits topic ids in list order. These Int items use a, unlike the String id writers, which use
   * b.
   */
  override fun a(listItemWriter: f.a_2) {
    for (listItem in topicIds) {
      listItemWriter.a(listItem)
    }
  }
}
