/*
 * Serialises the kid ids of InvitationFormInput as a list of strings, with one writeString call
 * for each entry, in order.
 */
package com.brasazo.android.module.parenting.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class InvitationFormKidIdsWriter(
  private val kidIds: List<String?>,
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    for (listItem in kidIds) {
      listItemWriter.writeString(listItem)
    }
  }
}
