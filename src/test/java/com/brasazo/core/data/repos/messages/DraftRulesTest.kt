/*
 * Drives the draft message repo through a MemberSession: draft states on submit, attachment type
 * and count limits, the order of the upload, submit and cleanup work, upload retries, and the
 * composer's character limit. Drafts are made by newDraft. Suspend calls go through session.await,
 * and queued work runs only when session.runWork is called, so a test can observe states both
 * before and after the work runs.
 */
package com.brasazo.core.data.repos.messages

import android.net.Uri
import android.widget.EditText
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.testing.TestListenableWorkerBuilder
import com.brasazo.android.member.R
import com.brasazo.core.api.vo.FileUploadResponse
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.data.model.errors.RetryableNetworkExeption
import com.brasazo.core.data.model.errors.TooManyAttachmentsException
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.repos.files.AssetUploadRepo
import com.brasazo.core.data.repos.messages.errors.UnsupportedAttachmentTypeException
import com.brasazo.core.data.repos.messages.work.AssetUploadWorker
import com.brasazo.core.data.repos.messages.work.FileUploadParameters
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.user.UserId
import com.brasazo.messages.allWork
import com.brasazo.messages.creation.CreateMessageFragment
import com.brasazo.messages.driveWork
import com.brasazo.messages.picture
import com.brasazo.messages.runWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException

/** Draft states, attachment limits and types, the work chain's order and retries, the character limit. */
@RunWith(RobolectricTestRunner::class)
class DraftRulesTest {
    /**
     * The rule sets up the member session, and the repo below depends on it.
     */
    @get:Rule
    val session = MemberSession()
    private val channel = ChannelId(4001)
    /**
     * The repo is taken from a fragment after the session's injector fills it. It is lazy, so
     * injection waits until a test first uses it, after the rule is in place.
     */
    private val repo: DraftMessageRepo by lazy { CreateMessageFragment().also { session.injector().inject(it) }.messageCreateRepo }

    @Before
    fun work() = session.driveWork()

    /**
     * Builds a draft in three steps: a fresh id, the draft read for that channel and id, and then
     * its text. The id is returned so that tests can look up the draft.
     */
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
        // Both drafts are submitted before any work runs, so the single runWork below settles both
        // of them.
        session.await { repo.submitDraft(sent); repo.submitDraft(rejected) }
        // Submission only queues work, so the draft stays in SUBMITTING until runWork runs the
        // queue.
        assertEquals(DraftMessageState.SUBMITTING, session.await { repo.getDraftById(sent)!!.state })
        session.runWork()
        assertEquals(DraftMessageState.COMPLETE, session.await { repo.getDraftById(sent)!!.state })
        val failed = session.await { repo.getDraftById(rejected)!! }
        assertEquals(DraftMessageState.FAILED, failed.state)
        // The failed draft carries a non-empty error text.
        assertTrue(!failed.error.isNullOrEmpty())
    }

    @Test
    fun attachmentsAreImagesOnlyAndAtMostTheLimit() {
        val id = newDraft("")
        val max = session.app.resources.getInteger(R.integer.max_message_attachments)
        // A PDF is refused for its type even while the draft has no attachments.
        val error = runCatching { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture("doc.pdf"), AttachmentType.PDF)) } }
        assertTrue(error.exceptionOrNull() is UnsupportedAttachmentTypeException)
        // Fills the draft with exactly the configured number of images; with a limit of 5, five
        // adds succeed and the sixth below throws.
        repeat(max) { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture("p$it.png"), AttachmentType.IMAGE)) } }
        val over = runCatching { session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) } }
        assertTrue(over.exceptionOrNull() is TooManyAttachmentsException)
        // The count stays at the limit, so the refused add stored nothing.
        assertEquals(max, session.await { repo.getDraftById(id)!!.attachments.size })
    }

    @Test
    fun theMessageIsSubmittedOnlyAfterItsUploadsThenTheStoreIsCleaned() {
        val id = newDraft("with picture")
        session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) }
        session.await { repo.submitDraft(id) }
        // Maps each work item tagged with this draft's id to its state, keyed by the simple class
        // name in its Worker tag; for example, a tag ending in .AssetUploadWorker gives the key
        // AssetUploadWorker.
        fun chain() = session.allWork().filter { id.toString() in it.tags }.associate { it.tags.first { t -> t.contains("Worker") }.substringAfterLast('.') to it.state }
        val before = chain()
        // The submit work is BLOCKED while the upload is ENQUEUED, so the message cannot be sent
        // before its attachment is uploaded.
        assertEquals(mapOf("AssetUploadWorker" to WorkInfo.State.ENQUEUED, "MessageSubmitWorker" to WorkInfo.State.BLOCKED), before)
        session.runWork()
        val after = chain()
        assertEquals(WorkInfo.State.SUCCEEDED, after["AssetUploadWorker"])
        assertEquals(WorkInfo.State.SUCCEEDED, after["MessageSubmitWorker"])
        // The cleanup work is only required to exist; its state is not checked.
        assertTrue(after.containsKey("DraftStoreCleanupWorker"))
        // After the chain runs, the attachment holds a successful upload result.
        assertTrue(session.await { repo.getDraftById(id)!!.attachments.single().uploadResults!!.isSuccess })
    }

    /** An upload that times out is tried again while attempts are left, then recorded on the draft as failed. */
    @Test
    fun aTimedOutUploadIsRetriedUpToTheLimitThenRecordedAsFailed() {
        val id = newDraft("")
        val attachment = session.await { repo.addAttachment(id, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) }
        val maxRetries = session.app.resources.getInteger(R.integer.image_upload_max_retries)
        // The worker's input names the draft, the attachment and the retry limit, and it is passed
        // to the worker through its map.
        val input = FileUploadParameters().apply { setDraftMessageId(id); setDraftAttachmentId(attachment.id); this.maxRetries = maxRetries }
        // An upload repo that always throws the retryable timeout error, standing in for the real
        // upload.
        val timingOut = object : AssetUploadRepo {
            override suspend fun uploadFile(file: Uri, fileName: String, userId: UserId?): FileUploadResponse =
                throw RetryableNetworkExeption("Timeout exception", SocketTimeoutException())
        }
        // Runs one worker built with the given run attempt count, with the failing repo swapped in
        // before doWork.
        fun attempt(count: Int) = TestListenableWorkerBuilder<AssetUploadWorker>(session.app)
            .setInputData(Data.Builder().putAll(input.map).build()).setRunAttemptCount(count).build()
            .also { it.assetUploadRepo = timingOut }.let { session.await { it.doWork() } }
        // At an attempt count equal to the limit the worker still asks for a retry and records
        // nothing; with a limit of 3, counts up to 3 retry and count 4 fails.
        assertEquals(ListenableWorker.Result.retry(), attempt(maxRetries))
        assertEquals(null, session.await { repo.getDraftById(id)!!.attachments.single().uploadResults })
        // One attempt past the limit gives failure, and the failure is then written to the
        // attachment's upload result.
        assertEquals(ListenableWorker.Result.failure(), attempt(maxRetries + 1))
        assertFalse(session.await { repo.getDraftById(id)!!.attachments.single().uploadResults!!.isSuccess })
    }

    @Test
    fun theComposerCutsTextAtTheBackendsCharacterLimit() {
        // Opens the composer screen for the test channel through navigation, as a member would
        // reach it.
        val main = session.open(NavVector.CreateMessage(channelId = channel))
        val field = main.findViewById<EditText>(R.id.messageEditText)
        // The text is set only once the field is enabled, so the input is not made before the
        // composer is ready.
        session.waitFor("the field to be enabled") { field.isEnabled }
        field.setText("y".repeat(2500))
        // 2500 characters are typed and 2000 are kept, the same limit the 2001-character draft
        // above goes over.
        assertEquals(2000, field.text.length)
    }
}
