/*
 * Walks an adapter's items lazily, in order, as attachment thumbnails.
 */
package com.brasazo.messages.creation

import com.brasazo.messages.conversation.AttachmentThumbnailItem
import unnamed.ItemListAdapter

class AttachmentThumbnailIterator(private val adapter: ItemListAdapter<*>) :
  AbstractIterator<AttachmentThumbnailItem>() {
  private var index = 0
  override fun computeNext() {
    if (index < adapter.itemCount) {
      // The item count is read on every step. Any item of another type makes this cast throw.
      setNext(adapter.getItem(index++) as AttachmentThumbnailItem)
    } else {
      done()
    }
  }
}
