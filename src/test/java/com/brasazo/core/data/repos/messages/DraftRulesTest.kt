package com.brasazo.core.data.repos.messages

import android.widget.EditText
import androidx.work.WorkInfo
import com.brasazo.android.member.R
import com.brasazo.core.MavenApplication
import com.brasazo.core.data.model.errors.TooManyAttachmentsException
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.repos.messages.errors.UnsupportedAttachmentTypeException
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.messages.MessagesSession
import com.brasazo.messages.creation.CreateMessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Draft states, attachment limits and types, the work chain's order, the character limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MavenApplication::class)
class DraftRulesTest {
    @get:Rule
    val session = MessagesSession()
    private val channel = ChannelId(4001)
    private val repo: DraftMessageRepo by lazy { CreateMessageFragment().also { session.injector().inject(it) }.messageCreateRepo }

    private fun newDraft(body: String) = session.await {
        val id = repo.createDraftId()
        repo.getDraftMessage(channel, id)
        repo.updateDraftText(id, body)
        id
    }

    @Test
    fun aDraftIsPendingThenSendingThenCompleteOrFailedWithTheBackendsReason() {
        val sent = newDraft("hello")
        val rejected = newDraft("x".repeat(2001)) // over the backend's messaging_member_character_limit
        assertEquals(DraftMessageState.PENDING, session.await { repo.getDraftById(sent)!!.state })
        session.await { repo.submitDraft(sent); repo.submitDraft(rejected) }
        assertEquals(DraftMessageState.SUBMITTING, session.await { repo.getDraftById(sent)!!.state })
        session.runWork()
        assertEquals(DraftMessageState.COMPLETE, session.await { repo.getDraftById(sent)!!.state })
        val failed = session.await { repo.getDraftById(rejected)!! }
        assertEquals(DraftMessageState.FAILED, failed.state)
        assertTrue(!failed.error.isNullOrEmpty())
    }

    @Test
    fun attachmentsAreImagesOnlyAndAtMostTheLimit() {
        val id = newDraft("")
        val max = session.app.resources.getInteger(R.integer.max_message_attachments)
        val error = runCatching { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture("doc.pdf"), AttachmentType.PDF)) } }
        assertTrue(error.exceptionOrNull() is UnsupportedAttachmentTypeException)
        repeat(max) { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture("p$it.png"), AttachmentType.IMAGE)) } }
        val over = runCatching { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) } }
        assertTrue(over.exceptionOrNull() is TooManyAttachmentsException)
        assertEquals(max, session.await { repo.getDraftById(id)!!.attachments.size })
    }

    @Test
    fun theMessageIsSubmittedOnlyAfterItsUploadsThenTheStoreIsCleaned() {
        val id = newDraft("with picture")
        session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) }
        session.await { repo.submitDraft(id) }
        val before = session.allWork().associate { it.tags.first { t -> t.contains("Worker") }.substringAfterLast('.') to it.state }
        assertEquals(mapOf("AssetUploadWorker" to WorkInfo.State.ENQUEUED, "MessageSubmitWorker" to WorkInfo.State.BLOCKED), before)
        session.runWork()
        val after = session.allWork().associate { it.tags.first { t -> t.contains("Worker") }.substringAfterLast('.') to it.state }
        assertEquals(WorkInfo.State.SUCCEEDED, after["AssetUploadWorker"])
        assertEquals(WorkInfo.State.SUCCEEDED, after["MessageSubmitWorker"])
        assertTrue(after.containsKey("DraftStoreCleanupWorker"))
        assertTrue(session.await { repo.getDraftById(id)!!.attachments.single().uploadResults!!.isSuccess })
    }

    @Test
    fun theComposerCutsTextAtTheBackendsCharacterLimit() {
        val main = session.open(NavVector.CreateMessage(channelId = channel))
        val field = main.findViewById<EditText>(R.id.messageEditText)
        session.waitFor("the field to be enabled") { field.isEnabled }
        field.setText("y".repeat(2500))
        assertEquals(2000, field.text.length)
    }
}
