/*
 * Models one conversation message and adapts it to the ModelObject and Timestamped interfaces.
 */
package com.brasazo.core.data.model

import com.brasazo.core.data.model.messaging.MessageId
import com.brasazo.joint.model.ModelObject
import com.brasazo.joint.model.user.PractitionerAccount
import com.brasazo.messages.conversation.Timestamped
import org.threeten.bp.ZonedDateTime

data class Message(
    val id: MessageId,
    val fromMe: Boolean,
    @get:JvmName("timeCreatedOrNull") val timeCreated: ZonedDateTime?,
    @get:JvmName("bodyText") val body: String,
    val author: PractitionerAccount,
    val attachments: List<Attachment>,
    val status: Map<Long, MessageStatus>,
) : ModelObject, Timestamped {
  override fun isFromMe() = fromMe
  override fun getTimeCreated() = timeCreated
  override fun getBody() = body

  /**
   * Both ids come from the wrapped MessageId.
   */
  override fun getModelId(): Long = id.id

  override fun getIdString(): String = id.toString()
}
