/*
 * Runs the messaging jobs end to end through a MemberSession. The real activities, fragments,
 * injected repositories and work chain run against the session's backend, while waitFor polls
 * until the UI or a repository reaches the expected state. The session is a JUnit rule, so each
 * test gets a fresh one, and its seed edit sets one member's first credit to 5.00. Tests either
 * open screens by NavVector, or build ShareInterceptActivity or PurchaseMessagesActivity with
 * Robolectric and replay the intent it starts into a MainActivity. The draft id in the composer's
 * arguments is what the tests use to read a draft back from messageCreateRepo.
 */
package com.brasazo.messages

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brasazo.android.member.R
import com.brasazo.core.MainActivity
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.texts
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.sharing.ShareInterceptActivity
import com.brasazo.core.ui.payments.messages.PurchaseMessagesActivity
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerIdFactory
import com.brasazo.messages.attachments.AttachmentViewFragment
import com.brasazo.messages.creation.CreateMessageFragment
import com.brasazo.messages.creation.CreateMessageFragment.Args.draftId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The messages jobs through the real screens, repos and work chain against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest {
    /** The self-paying member's credit covers one message and no more. */
    @get:Rule
    val session = MemberSession { seed ->
        seed.getAsJsonArray("users").map { it.asJsonObject }.first { it["email"].asString == CARLA }
            .getAsJsonArray("_credits")[0].asJsonObject.addProperty("amount", "5.00")
    }

    /**
     * The channel used by the compose, conversation and pull tests.
     */
    private val channel = ChannelId(4001)

    private companion object {
        // The member whose credit the rule's seed edit changes and who logs in for the last test.
        const val CARLA = "carla@example.com"
    }

    @Test
    fun theChannelListOpensTheChannelsConversation() {
        // open's result is cast so that views can be looked up on it.
        val main = session.open(NavVector.MessageChannels()) as FragmentActivity
        session.waitFor("the channel row") { "Sam Lee" in texts(main) }
        // The first row is clicked; the heading checked next names Sam Lee, the member listed
        // above.
        main.findViewById<RecyclerView>(R.id.channelsList).getChildAt(0).performClick()
        session.waitFor("the conversation") { "Your conversation with Sam Lee" in texts(main) }
    }

    /**
     * Opening the messages and a conversation sends their telemetry events to the collector the metadata names
     * (read, as the start's device check reads it, before the member opens a screen).
     */
    @Test
    fun theMessageScreensSendTheirEventsToTheCollector() {
        // A composer created only for injection supplies the metadata repository; loading the
        // metadata here happens before any screen opens.
        val metadataRepo = CreateMessageFragment().also { session.injector().inject(it) }.metadataRepo
        session.await { metadataRepo.getMetadata() }
        val main = session.open(NavVector.MessageChannels()) as FragmentActivity
        session.waitFor("the channel row") { "Sam Lee" in texts(main) }
        main.findViewById<RecyclerView>(R.id.channelsList).getChildAt(0).performClick()
        // Both screens' event names must reach the collector, in any order and alongside any other
        // events.
        session.waitFor("the events in the collector") { session.collectedEvents().map { it["event_name"]?.asString }.containsAll(listOf("messages", "conversation")) }
        // Every collected event carries the app's package as app_id.
        assertEquals(setOf("com.brasazo.android.member"), session.collectedEvents().map { it["app_id"].asString }.toSet())
    }

    /**
     * Writes text, adds a picture, sends; the work chain runs as on a device (charged battery, connected
     * network), uploads it and posts it; the conversation shows it and its picture opens.
     */
    @Test
    fun aMessageSentWithAPictureShowsInTheConversationAndThePictureOpens() {
        val main = session.open(NavVector.CreateMessage(channelId = channel)) as FragmentActivity
        val compose = screen(main) as CreateMessageFragment
        main.findViewById<EditText>(R.id.messageEditText).setText("Here is the rash photo")
        // settle(500) lets the typed text be handled before the draft is read and changed below.
        session.settle(500)
        // The draft id comes from the composer's own arguments.
        val draftId = compose.requireArguments().draftId!!
        // The picture is attached through the repository, not through the picker UI.
        session.await { compose.messageCreateRepo.addAttachment(draftId, ProspectiveAttachment(session.picture(), AttachmentType.IMAGE)) }
        main.findViewById<TextView>(R.id.sendButton).performClick()
        // Polls the stored draft until it reaches COMPLETE, meaning the work chain has finished
        // with it.
        session.waitFor("the message to be sent") { session.await { compose.messageCreateRepo.getDraftById(draftId)!!.state } == DraftMessageState.COMPLETE }

        // The conversation is opened fresh after the send, so it shows what has just been posted.
        val conversation = session.open(NavVector.ChannelConversation(channel)) as FragmentActivity
        session.waitFor("the sent message") { "Here is the rash photo" in texts(conversation) }
        // thumbnail searches the whole window for the first child of a thumbnailList.
        session.waitFor("the picture's thumbnail") { thumbnail(conversation.window.decorView) != null }
        thumbnail(conversation.window.decorView)!!.performClick()
        session.waitFor("the viewer") { screen(conversation) is AttachmentViewFragment }
        // The viewer counts as loaded only once its ImageView has a drawable.
        session.waitFor("the picture") { conversation.findViewById<ImageView>(R.id.imageView).drawable != null }
    }

    /** A pull down on the conversation reloads it; once reloaded, the spinner goes. */
    @Test
    fun pullingTheConversationDownReloadsItAndTheSpinnerGoes() {
        val conversation = session.open(NavVector.ChannelConversation(channel)) as FragmentActivity
        session.waitFor("the conversation") { "Your conversation with Sam Lee" in texts(conversation) }
        val swipe = conversation.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val x = swipe.width / 2f
        val start = SystemClock.uptimeMillis()
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // A straight drag down from near the top: 20 moves of 60 px each, 1200 px in total, ending
        // at y 1210 with the up event below.
        for (step in 1..20) swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, 10f + step * 60, 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + 210, MotionEvent.ACTION_UP, x, 1210f, 0))
        assertTrue("the pull starts the spinner", swipe.isRefreshing)
        // The layout tells its listener when the spinner's animation ends, which Robolectric doesn't run: end it as it ends.
        (SwipeRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(swipe) as Animation.AnimationListener)
            .onAnimationEnd(null)
        session.settle()
        // Once the animation end has been replayed and the work settles, the reload is finished
        // and the spinner is off.
        assertFalse(swipe.isRefreshing)
    }

    /** The first picture thumbnail the screen shows (each message row has its thumbnail list). */
    private fun thumbnail(view: View): View? = (view as? RecyclerView)?.takeIf { it.id == R.id.thumbnailList }?.getChildAt(0)
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { thumbnail(g.getChildAt(it)) } }

    @Test
    fun aPictureSharedIntoTheAppBecomesADraftInTheComposer() {
        // The share carries both a picture and text, so the draft should get a body and an
        // attachment.
        val share = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, session.picture())
            .putExtra(Intent.EXTRA_TEXT, "from the gallery")
        val activity = Robolectric.buildActivity(ShareInterceptActivity::class.java, share).setup().get()
        // The share screen finishes after handing off, so its finishing marks the hand-off.
        session.waitFor("the composer to open") { activity.isFinishing }
        // Robolectric does not launch the activity a screen starts, so the intent is taken from
        // the application's shadow and used to build MainActivity here.
        val next = shadowOf(session.app).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        session.settle()
        val compose = screen(main) as CreateMessageFragment
        val draft = session.await { compose.messageCreateRepo.getDraftById(compose.requireArguments().draftId!!)!! }
        assertEquals("from the gallery", draft.body)
        // The shared text becomes the body and the stream becomes the one attachment.
        assertEquals(1, draft.attachments.size)
    }

    @Test
    fun aTextSharedIntoTheAppOpensTheComposerWithItAndSendingItClosesTheComposer() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Is this normal at week 12?")
        val taker = session.app.packageManager.resolveActivity(share, 0)!!.activityInfo.name
        // The manifest resolves a text/plain ACTION_SEND to the share screen.
        assertEquals(ShareInterceptActivity::class.java.name, taker)
        val activity = Robolectric.buildActivity(ShareInterceptActivity::class.java, share).setup().get()
        session.waitFor("the composer to open") { activity.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(session.app).nextStartedActivity).setup().get()
        // The composer asks whom the shared text goes to: Dana Reyes, of the care team, has no conversation yet.
        session.waitFor("the care team") { ShadowDialog.getLatestDialog()?.let { "Dana Reyes" in texts(it.window!!.decorView) } == true }
        // find returns the view holding the name, which may be a child of the row; the loop below
        // climbs to the first clickable ancestor.
        var row = MemberSession.find(ShadowDialog.getLatestDialog().window!!.decorView, "Dana Reyes")
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        session.settle()
        // After the pick, the shared text is already in the composer's field.
        assertEquals("Is this normal at week 12?", main.findViewById<EditText>(R.id.messageEditText).text.toString())
        main.findViewById<TextView>(R.id.sendButton).performClick()
        // Sending closes the composer's activity.
        session.waitFor("the composer to close") { main.isFinishing }
        // The conversation with practitioner 2001 then holds the sent text.
        val conversation = session.open(NavVector.Conversation(PractitionerIdFactory.fromLong(2001))) as FragmentActivity
        session.waitFor("the sent message") { "Is this normal at week 12?" in texts(conversation) }
    }

    /** A second share that reaches the share screen still open is the one its next start takes into the composer. */
    @Test
    fun aSecondShareToTheOpenShareScreenIsTheOneItsNextStartTakes() {
        fun share(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The controller is kept, not just the activity, so its lifecycle can be driven
        // afterwards.
        val activity = Robolectric.buildActivity(ShareInterceptActivity::class.java, share("first question")).setup()
        session.waitFor("the composer to open") { activity.get().isFinishing }
        // newIntent hands the second share to the share screen while it is still open.
        activity.newIntent(share("second question"))
        session.settle()
        // The restart is the next start; the intent it then hands off carries the second text, not
        // the first.
        activity.pause().stop().restart()
        session.settle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(session.app).nextStartedActivity).setup().get()
        session.settle()
        val compose = screen(main) as CreateMessageFragment
        assertEquals("second question", session.await { compose.messageCreateRepo.getDraftById(compose.requireArguments().draftId!!)!! }.body)
    }

    /** Cancel leaves the composer for the conversations; back returns to it, it asks again, and a pick closes the question. */
    @Test
    fun aCancelledRecipientQuestionIsGoneOnceTheMemberPicksOnReturning() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Is this normal at week 12?")
        val activity = Robolectric.buildActivity(ShareInterceptActivity::class.java, share).setup().get()
        session.waitFor("the composer to open") { activity.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(session.app).nextStartedActivity).setup().get()
        session.waitFor("the care team") { ShadowDialog.getLatestDialog()?.let { "Dana Reyes" in texts(it.window!!.decorView) } == true }
        // Cancel closes the question and the composer gives way to the conversations.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton).performClick()
        session.settle()
        // Back returns to the composer, which asks again.
        main.onBackPressed()
        // isShowing is checked because the latest dialog could still be the cancelled one.
        session.waitFor("the question again") { ShadowDialog.getLatestDialog()?.let { it.isShowing && "Dana Reyes" in texts(it.window!!.decorView) } == true }
        var row = MemberSession.find(ShadowDialog.getLatestDialog().window!!.decorView, "Dana Reyes")
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        session.settle()
        // No dialog shown during the test is still visible, the cancelled first one included.
        assertEquals(0, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun buyingFiveMessagesRaisesTheBalance() {
        val activity = Robolectric.buildActivity(PurchaseMessagesActivity::class.java).setup().get()
        // Before any login, the member's balance reads 3.
        session.waitFor("the balance") { activity.findViewById<TextView>(R.id.countView).text.toString() == "3" }
        val options = activity.findViewById<RadioGroup>(R.id.productGroup)
        // Exactly two products are offered; the second one adds five.
        assertEquals(2, options.childCount)
        (options.getChildAt(1) as RadioButton).isChecked = true
        // Paying for the second option raises the balance from 3 to 8.
        activity.findViewById<TextView>(R.id.payButton).performClick()
        session.waitFor("the new balance") { activity.findViewById<TextView>(R.id.countView).text.toString() == "8" }
    }

    /** The processor stand-in leaves the card charge unpaid: the card is declined, and Update card opens her cards. */
    @Test
    fun aSelfPayingMemberBuysOneMessageWithCreditsAndADeclinedCardPurchaseLeadsToHerCards() {
        // Switches the session to the member whose credit the rule set to 5.00.
        session.login(CARLA, "Meadow#Paths42")
        // Picks the first product and pays, then returns the activity so its balance and dialogs
        // can be read.
        fun buyOne(): FragmentActivity = Robolectric.buildActivity(PurchaseMessagesActivity::class.java).setup().get().also { activity ->
            session.waitFor("the options") { activity.findViewById<RadioGroup>(R.id.productGroup).childCount == 2 }
            (activity.findViewById<RadioGroup>(R.id.productGroup).getChildAt(0) as RadioButton).isChecked = true
            activity.findViewById<TextView>(R.id.payButton).performClick()
            session.settle()
        }
        // The 5.00 credit pays for the first purchase: the balance is 1.
        assertEquals("1", buyOne().findViewById<TextView>(R.id.countView).text.toString())

        // The credit is now spent, so this charge goes to her card and is declined; the balance
        // stays at 1.
        val unpaid = buyOne()
        assertEquals("1", unpaid.findViewById<TextView>(R.id.countView).text.toString())
        val declined = ShadowDialog.getLatestDialog() as AlertDialog
        // The first text in the dialog is the declined-card message.
        assertEquals(listOf(unpaid.getString(R.string.api_error_credit_card_declined)), texts(declined.window!!.decorView).take(1))
        declined.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // follow is given the purchase activity after Update card, and the screen it returns lists
        // her cards.
        val cards = session.follow(unpaid)
        session.waitFor("her cards") { "Visa ending in 4242" in texts(cards) }
    }
}
