package com.brasazo.messages

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.MavenApplication
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.sharing.ShareInterceptActivity
import com.brasazo.core.ui.payments.messages.PurchaseMessagesActivity
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.messages.MessagesSession.Companion.find
import com.brasazo.messages.MessagesSession.Companion.texts
import com.brasazo.messages.attachments.AttachmentViewFragment
import com.brasazo.messages.conversation.ConversationBackgroundFragment
import com.brasazo.messages.creation.CreateMessageFragment
import com.brasazo.messages.creation.CreateMessageFragment.Args.draftId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The messages jobs through the real screens, repos and work chain against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MavenApplication::class)
class MessagesJobsTest {
    @get:Rule
    val session = MessagesSession()

    private val channel = ChannelId(4001)
    private val seededBody = "Hi Alice, I'm Sam, your care advocate. Message me any time."

    @Test
    fun channelListShowsTheMembersChannelAndOpensItsConversation() {
        val main = session.open(NavVector.MessageChannels())
        session.waitFor("the channel row") { "Sam Lee" in texts(main.window.decorView) }
        find(main.window.decorView, "Sam Lee").performClick()
        session.waitFor("the conversation") { seededBody in texts(main.window.decorView) }
        assertTrue(session.screen(main) is ConversationBackgroundFragment)
    }

    /** Writes text, adds a picture, sends; the work chain uploads it and posts the message. */
    private fun sendWithPicture(text: String): MainActivity {
        val main = session.open(NavVector.CreateMessage(channelId = channel))
        val compose = session.screen(main) as CreateMessageFragment
        main.findViewById<EditText>(R.id.messageEditText).setText(text)
        session.settle(500)
        val draftId = compose.requireArguments().draftId!!
        session.await { compose.messageCreateRepo.addAttachment(draftId, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) }
        main.findViewById<TextView>(R.id.sendButton).performClick()
        session.settle(500)
        session.runWork()
        assertEquals(DraftMessageState.COMPLETE, session.await { compose.messageCreateRepo.getDraftById(draftId)!!.state })
        sent = compose.messageRepo
        return main
    }

    private lateinit var sent: MessageRepo

    @Test
    fun composeAndSendWithAnAttachmentPostsTheMessage() {
        sendWithPicture("Here is the rash photo")
        val last = session.await { sent.invalidate(channel); sent.getMessages(channel, MessageRepo.Scope.RECENT, false) }.last()
        assertEquals("Here is the rash photo", last.body)
        assertEquals(1, last.attachments.size)
    }

    @Test
    fun aSentAttachmentOpensInTheViewer() {
        sendWithPicture("photo")
        val main = session.open(NavVector.ChannelConversation(channel))
        session.waitFor("the sent message") { "photo" in texts(main.window.decorView) }
        val thumbs = MessagesSession.views(main.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.thumbnailList }
        thumbs.getChildAt(0).performClick()
        session.waitFor("the viewer") { session.screen(main) is AttachmentViewFragment }
        session.waitFor("the picture") { main.findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    @Test
    fun aPictureSharedIntoTheAppBecomesADraftInTheComposer() {
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, session.picture())
            .putExtra(Intent.EXTRA_TEXT, "from the gallery")
        val activity = Robolectric.buildActivity(ShareInterceptActivity::class.java, share).setup().get()
        session.waitFor("the composer to open") { activity.isFinishing }
        val next = shadowOf(session.app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        session.settle()
        val compose = session.screen(main) as CreateMessageFragment
        val draftId = compose.requireArguments().draftId!!
        val draft = session.await { compose.messageCreateRepo.getDraftById(draftId)!! }
        assertEquals("from the gallery", draft.body)
        assertEquals(1, draft.attachments.size)
    }

    @Test
    fun buyingFiveMessagesWithCreditRaisesTheBalance() {
        val activity = Robolectric.buildActivity(PurchaseMessagesActivity::class.java).setup().get()
        session.waitFor("the balance") { activity.findViewById<TextView>(R.id.countView).text.toString() == "3" }
        val options = activity.findViewById<RadioGroup>(R.id.productGroup)
        assertEquals(2, options.childCount)
        (options.getChildAt(1) as RadioButton).isChecked = true
        activity.findViewById<TextView>(R.id.payButton).performClick()
        session.waitFor("the new balance") { activity.findViewById<TextView>(R.id.countView).text.toString() == "8" }
        assertNotNull(activity.window.decorView.findViewById<TextView>(R.id.messageText))
    }
}
