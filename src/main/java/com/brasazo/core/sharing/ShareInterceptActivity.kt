/*
 * Accepts share intents (single or multiple streams), turns the shared URIs into attachments whose
 * type comes from the intent's MIME type, and saves them into a new message draft. Any shared text
 * is also stored on the draft. The attachments are saved concurrently, and then the composer opens
 * for that draft, behind a login screen if no access token is stored. handleIntent runs from both
 * onStart and onNewIntent, so each delivered intent is processed. Intents that yield no usable
 * attachment list close the activity, going home only when this activity is the task root.
 */
package com.brasazo.core.sharing

import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.ACTION_SEND_MULTIPLE
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.widget.Toast
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.data.model.errors.TooManyAttachmentsException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.android.member.R.layout as Layout
import com.brasazo.android.member.R.string as Strings
import timber.log.Timber

class ShareInterceptActivity : BaseDecoratedActivity() {

    @Inject lateinit var preferences: AppStorage
    @Inject lateinit var messageCreationRepo: DraftMessageRepo

    /**
     * With no access token, the target vector is wrapped in a Login vector so that login can
     * continue to it; the activity finishes in both branches so it does not stay behind the
     * composer.
     */
    private fun navigateWithCredentialCheck(m: NavVector) {
        launchWithDefaultErrorOverlay {
            if (preferences.accessToken == null) {
                navigateTo(
                    NavVector.Login(m.asNavInstance(this@ShareInterceptActivity))
                )
                finish()
            } else {
                navigateTo(m)
                finish()
            }
        }
    }

    /**
     * A null result from extractAttachments means the intent is unusable and leads to
     * finishToHome, while an empty list (text/ types) still creates a draft holding just the
     * shared text, since mapping an empty list gives nothing for awaitAll to wait on.
     */
    private fun handleIntent(intent: Intent?) {
        Timber.i("Intent action=${intent?.action}")
        val keys = intent?.extras
            ?.keySet()
            ?.toList()

        Timber.i("Intent extra keys=$keys")
        Timber.i("type=${intent?.type}")

        if (intent != null) {
            val attachments = extractAttachments(intent)
            if (attachments != null) {
                // Attachments are saved to a new draft before navigating to the composer
                launchWithDefaultErrorOverlay {
                    // Held outside the IO block so that a draft created before
                    // TooManyAttachmentsException is thrown is still opened after the toast; other
                    // exceptions are not caught here.
                    var id: DraftMessageId? = null
                    try {
                        withContext(Dispatchers.IO) {
                            val messageSource = MessageSource(
                                MessageSource.Screen.SHARE_ATTACHMENT
                            )
                            val draftId = messageCreationRepo.createDraftId()
                            id = draftId

                            // The text is stored only when EXTRA_TEXT is present, and for any MIME
                            // type that reached this point.
                            intent.getStringExtra(Intent.EXTRA_TEXT)
                                ?.also { text -> messageCreationRepo.updateDraftText(draftId, text) }

                            // save each attachment
                            attachments.map {
                                // Attachments are saved concurrently. awaitAll rethrows the first
                                // failure, so a TooManyAttachmentsException from any save reaches the
                                // catch below.
                                async(Dispatchers.Default) {
                                    messageCreationRepo.addAttachment(draftId, it)
                                }
                            }.awaitAll()
                        }
                    } catch (maxException: TooManyAttachmentsException) {
                        // The toast message is formatted with the limit carried by the exception.
                        Timber.w("Max number of attachments exceeded, outer block")
                        Toast.makeText(
                            this@ShareInterceptActivity,
                            getString(
                                Strings.max_attachments_exceeded,
                                maxException.limit
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    // move to main thread for navigation
                    withContext(Dispatchers.Main) {
                        // Navigation happens only once a draft id has been assigned.
                        id?.also {
                            navigateWithCredentialCheck(
                                NavVector.CreateMessage(
                                    it
                                )
                            )
                        }
                    }
                }

                // return early, the navigation finishes this activity
                return
            }
        }

        // Reached for a null intent or when extractAttachments returns null.
        finishToHome()
    }

    /**
     * The home redirect applies only when nothing earlier in the task would be shown after
     * finishing.
     */
    private fun finishToHome() {
        // if something went wrong with the intent we should redirect home and close
        if (isTaskRoot) {
            // only redirect home if this activity was opened first in this task
            navigateTo(NavVector.Home)
        }

        finish()
    }

    /**
     * All streams share one type derived from intent.type, and the MIME checks decide the result
     * even when streams are present. For example, image/png with two URIs gives two IMAGE
     * attachments, text/plain gives an empty list, video/mp4 gives null, and a missing type gives
     * null.
     */
    private fun extractAttachments(intent: Intent): List<ProspectiveAttachment>? {
        val streams = when (intent.action) {
            ACTION_SEND -> listOf(
                if (Build.VERSION.SDK_INT < TIRAMISU) {
                    intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                } else {
                    intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                }
            )

            ACTION_SEND_MULTIPLE -> {
                if (Build.VERSION.SDK_INT < TIRAMISU) {
                    intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                } else {
                    intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                }
            }

            else -> emptyList()
        }

        val mimeType = intent.type ?: return null

        if (mimeType.startsWith("text/")) {
            // return empty list so handling continues as plain text without attachments
            return emptyList()
        }

        val type = when {
            mimeType.startsWith("image/") -> AttachmentType.IMAGE
            mimeType == "application/pdf" -> AttachmentType.PDF
            else -> return null
        }

        // A null list, as when SEND_MULTIPLE has no EXTRA_STREAM, rejects the intent, while null
        // entries are only dropped.
        val uris = streams?.filterNotNull() ?: return null

        return uris.map { ProspectiveAttachment(it, type) }
    }

    /**
     * The screen has no toolbar or shadow; the title comes from share_title.
     */
    override fun getDecorationSpec(): ActivityDecorationSpec {
        return ActivityDecorationSpec(
            title = getString(Strings.share_title),
            showToolbar = false,
            showToolbarShadow = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills the lateinit repo and storage fields before onStart calls handleIntent,
        // which reads them.
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)

        // The share layout is inflated into the contentsFrame container found in the base
        // activity's view.
        layoutInflater.inflate(Layout.activity_share_intercept, findViewById(com.brasazo.android.member.R.id.contentsFrame))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes the next onStart read this newest intent rather than
        // the original one.
        setIntent(intent)

        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        handleIntent(getIntent())
    }
}
