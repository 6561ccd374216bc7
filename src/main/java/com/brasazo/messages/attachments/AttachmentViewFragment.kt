/*
 * Shows one message attachment as a large image that animates in from the screen that opened it,
 * and lets the user share it. The attachment comes from the arguments built by the companion
 * helpers, either a sent Attachment or a DraftAttachment. onCreate holds back the enter
 * transition, onCreateView tags the image with the attachment key, and onActivityCreated starts
 * the async load. Loading then lets the transition run on both success and failure. The share menu
 * item looks up the asset's local uri and mime type and opens a chooser.
 */
package com.brasazo.messages.attachments

import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.transition.TransitionInflater
import com.brasazo.core.data.model.Attachment
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.ui.support.fragments.BaseFragment
import unnamed.BundleParcelableDelegate
import com.brasazo.android.member.R
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import com.brasazo.android.member.databinding.AttachmentViewBinding
import com.brasazo.core.data.model.messaging.MessageAttachment
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.joint.utility.extensions.summary
import timber.log.Timber
import com.brasazo.core.data.repos.AssetLoader

class AttachmentViewFragment : BaseFragment() {

    @Inject
    lateinit var assetLoader: AssetLoader

    /**
     * Non-null only between onCreateView and onDestroyView, so requireBinding may only be read
     * while the view exists.
     */
    private var binding: AttachmentViewBinding? = null
    private val requireBinding: AttachmentViewBinding
        get() = binding!!

    /**
     * A sent attachment wins over a draft. If neither argument is set this is null: loadData then
     * does nothing, and sharing shows the "not available" toast.
     */
    private val attachmentKey: MessageAttachment?
        get() = arguments?.attachment
            ?: arguments?.draftAttachment

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            showTitle = true,
            title = getString(R.string.attachment_view_title)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
        setHasOptionsMenu(true)

        Timber.i("Postponing enter transition")

        // Both directions use the platform move transition. The enter animation is postponed so
        // the shared image moves to its final place only after it has content.
        setSharedElementEnterTransition(TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move))
        setSharedElementReturnTransition(TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move))
        postponeEnterTransition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AttachmentViewBinding.inflate(inflater, container, false)
        // The shared-element transition pairs views by transitionName, so this must equal the name
        // set on the source view for the same attachment key.
        requireBinding.imageView.transitionName = attachmentKey?.key
        return requireBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadData()
    }

    private fun loadData() {
        Timber.i("LoadData, view=$view")
        // Skips loading when there is no view, which also keeps requireBinding from being read
        // while binding is null.
        if (view != null) {
            val attachmentKey = attachmentKey ?: return
            // startPostponedEnterTransition is called in both the action and the error handler.
            // Without it a failed load would leave the postponed transition waiting and the screen
            // would never appear.
            launchWithErrorHandler(
                action = {
                    assetLoader.loadAsset(attachmentKey, requireBinding.imageView, Size(1200, 0))

                    Timber.d("---- load done")
                    // Do postponed enterTransition
                    startPostponedEnterTransition()
                },
                errorHandler = {
                    Timber.e("Error during attachment load: ${it.summary()}")
                    // Do postponed enterTransition
                    startPostponedEnterTransition()
                    showDefaultApiErrorOverlay(it)
                }
            )
        }
    }

    private fun shareAttachment() {
        launch {
            try {
                val attachmentKey = attachmentKey
                val content = if (attachmentKey != null) assetLoader.getAssetInfo(attachmentKey) else null
                if (content != null) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = content.attachmentType.mimeType()
                    // The stream extra carries the locally cached content uri. The read-permission
                    // flag gives the chosen app temporary access to that uri.
                    intent.putExtra(Intent.EXTRA_STREAM, content.localUri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    ContextCompat.startActivity(requireContext(), Intent.createChooser(intent, "Share via..."), null)
                } else {
                    Toast.makeText(requireContext(), "This attachment is not available.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: CancellationException) {
                // Cancellation is ignored
            } catch (e: Exception) {
                // CancellationException is caught first, so a lookup cancelled with its scope is
                // not reported to the user as a sharing failure.
                Timber.e("Error getting asset content uri: ${e.summary()}")
                Toast.makeText(requireContext(), "There was an error sharing this attachment.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu, so only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.attachment_view, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the share item as handled. Any other item goes to the default
        // handling.
        return if (item.itemId == R.id.action_share) {
            shareAttachment()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here and does not keep the
        // old view hierarchy.
        binding = null
    }

    companion object {
        /**
         * Each helper below sets only one of these two extension properties, which is what the
         * attachmentKey fallback expects.
         */
        var Bundle.attachment: Attachment? by BundleParcelableDelegate()
        var Bundle.draftAttachment: DraftAttachment? by BundleParcelableDelegate()

        fun createArgs(attachment: Attachment): Bundle {
            val bundle = Bundle()
            bundle.attachment = attachment
            return bundle
        }

        fun draftAttachmentArgs(draftAttachment: DraftAttachment): Bundle {
            val bundle = Bundle()
            bundle.draftAttachment = draftAttachment
            return bundle
        }
    }
}
