/*
 * Shows one attachment of a message draft in a zoomable image view, with its description, and lets
 * the user drop it from the draft. The fragment reads a draft id and an attachment id from its
 * arguments, which createArguments builds. onCreate postpones the shared element enter transition,
 * and loadData starts it after fetching the attachment from DraftMessageRepo and handing its image
 * to loadImage. The attachment id string is both the transition name set in onCreateView and the
 * key the enter callback maps to the image view, so the two must stay in step. When the file size
 * reaches the metadata limit, a non-cancelable dialog offers two repo actions, and each one
 * navigates back when it finishes.
 */
package com.brasazo.messages.attachments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.SharedElementCallback
import androidx.transition.TransitionInflater
import com.jsibbold.zoomage.ZoomageView
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.data.repos.files.loadImage
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R
import com.brasazo.utility.ParcelableBundleDelegate
import javax.inject.Inject
import unnamed.Logger
import unnamed.MetadataRepo
import com.brasazo.android.member.R.id as ViewIds

class DraftAttachmentEditFragment(
): BaseFragment() {

    /**
     * Each id is stored in the arguments Bundle as a Parcelable through an extension property, and
     * each property reads and writes through its own delegate.
     */
    companion object {
        private val draftMessageIdDelegate: ParcelableBundleDelegate<DraftMessageId> = ParcelableBundleDelegate()
        var Bundle.draftMessageId: DraftMessageId? by draftMessageIdDelegate

        private val draftAttachmentIdDelegate: ParcelableBundleDelegate<DraftAttachmentId> = ParcelableBundleDelegate()

        var Bundle.draftAttachmentId: DraftAttachmentId? by draftAttachmentIdDelegate

        /**
         * Builds the arguments this fragment expects. readDraftIds returns null unless both ids
         * are present, so leaving out either one leaves the screen without content.
         */
        fun createArguments(draftId: DraftMessageId, attachmentId: DraftAttachmentId): Bundle {
            return Bundle().apply {
                draftMessageId = draftId
                draftAttachmentId = attachmentId
            }
        }
    }

    /**
     * Passed to loadImage to turn the attachment's uri into the image shown in the view.
     */
    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Reads the draft attachment and carries out the reset and remove actions on the draft.
     */
    @Inject
    lateinit var messageCreationRepo: DraftMessageRepo

    /**
     * Supplies assetContentLengthLimit, the size threshold that loadData checks after the image is
     * shown.
     */
    @Inject
    lateinit var metadataRepo: MetadataRepo

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before loadData or any menu action touches the lateinit repos.
        uiInjector()?.inject(this)
        setHasOptionsMenu(true)

        // Both directions use the platform move transition, so the image animates between its
        // place on the previous screen and this one.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        setEnterSharedElementCallback(sharedElementCallback)

        // The enter transition is started in loadData() once the image has been loaded.
        postponeEnterTransition()
    }

    // Maps the attachment's image view as the shared element when no shared
    // element has been mapped yet.
    private val sharedElementCallback =
        object : SharedElementCallback() {
            // Only fills the map when nothing was mapped already, using the attachment id string
            // as the name. For an id whose toString is a1, the map becomes {a1 to the image view},
            // which matches the transition name set in onCreateView.
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?
            ) {
                super.onMapSharedElements(names, sharedElements)
                Logger.e("map elements, name=${names}, map(0)=${sharedElements?.entries?.firstOrNull()?.value}")

                // Map the attachment id to the image view of this fragment's view hierarchy.
                if (sharedElements != null && sharedElements.isEmpty()) {
                    arguments?.let { bundle ->
                        bundle.draftAttachmentId?.let { id ->
                            val nameToImageView = id.toString()
                            view?.apply {
                                val view = findViewById<ZoomageView>(ViewIds.imageView)
                                view?.let {
                                    sharedElements[nameToImageView] = it
                                }
                            }
                        }
                    }
                }

                // Log the resulting mapping.
                Logger.e("mapped: ${sharedElements?.entries?.map { Pair(it.key, it.value) }?.toList()}")
            }
        }

    /**
     * Keeps every other decoration setting from the base spec and only overrides the title and the
     * up affordance.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = getString(R.string.title_attachment),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_attachment_edit, container, false).also {
            // The attachment id is used as the shared element transition name.
            val image = it.findViewById<ZoomageView>(ViewIds.imageView)
            val transitionName = arguments?.let {
                it.draftAttachmentId
            }?.toString() ?: ""
            image.setTransitionName(transitionName)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes any items already in the menu, so only the action from
        // delete_menu is shown.
        menu.clear()
        inflater.inflate(R.menu.delete_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The delete action returns true even when the ids are missing and nothing is launched.
        // Other items fall through to the base class.
        when (item.itemId) {
            R.id.action_delete -> {
                arguments?.apply {
                    readDraftIds(this)?.let { (draftMessageId, draftAttachmentId) ->
                        launchWithDefaultErrorOverlay {
                            messageCreationRepo.resetAttachmentUpload(
                                draftMessageId,
                                draftAttachmentId
                            )
                            // navigateBack runs only after resetAttachmentUpload returns. If that
                            // call throws, the block stops there and the screen stays open.
                            navigateBack()
                        }
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Checks the message id first and then the attachment id. If either is missing, the result is
     * null.
     */
    private fun readDraftIds(arguments: Bundle): Pair<DraftMessageId, DraftAttachmentId>? {
        val draftId = arguments.draftMessageId ?: return null
        val attachmentId = arguments.draftAttachmentId ?: return null
        return Pair(draftId, attachmentId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, because loadData needs the root view to find
        // the image and description views.
        loadData()
    }

    private fun loadData() {
        // The root view is captured here, and the coroutine below looks up its child views from
        // this reference.
        val rootView = view ?: return
        val arguments = arguments ?: run { startPostponedEnterTransition(); return }

        val (draftId, attachmentId) = readDraftIds(arguments) ?: run { startPostponedEnterTransition(); return }

        // Without both ids or the attachment, the postponed enter transition is started before
        // returning.
        launchWithDefaultErrorOverlay {
            val attachment =
                messageCreationRepo.getDraftAttachment(draftId, attachmentId)
                    ?: run { startPostponedEnterTransition(); return@launchWithDefaultErrorOverlay }
            val data = attachment.uri
            val image = rootView.findViewById<ZoomageView>(ViewIds.imageView)

            // Requests a width of 1200 and passes the attachment's exif data along with its uri.
            loadImage(
                assetRepo = assetRepo,
                uri = data,
                view = image,
                size = Size(1200, 0),
                exif = attachment.exif
            )

            // Start the postponed transition once the image has been loaded into the view.
            startPostponedEnterTransition()

            rootView.findViewById<TextView>(ViewIds.descriptionView)
                .apply {
                    text = attachment.description
                }

            // The comparison is inclusive. With a limit of 5000000, a fileSize of exactly 5000000
            // already shows the dialog. The check runs only after the image and description have
            // been set.
            if (attachment.fileSize >= metadataRepo.getMetadata().assetContentLengthLimit) {
                showResizeDialog(draftId, attachment)
            }
        }
    }

    private fun showResizeDialog(
        draftId: DraftMessageId,
        attachment: DraftAttachment
    ) {
        // Because the dialog is non-cancelable, it can only be closed through one of its two
        // buttons. Each button launches its repo action and dismisses the dialog right away,
        // without waiting for that action to finish.
        AlertDialog.Builder(context)
            .setMessage(R.string.message_image_too_large)
            .setPositiveButton(R.string.button_label_resize) { dialog, _ ->
                resizeImage(draftId, attachment)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.button_label_delete) { dialog, _ ->
                deleteAttachment(draftId, attachment.id)
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Removes the attachment from the draft through removeAttachment, then navigates back once
     * that call returns.
     */
    private fun resizeImage(draftId: DraftMessageId, attachment: DraftAttachment) {
        launchWithDefaultErrorOverlay {
            messageCreationRepo.removeAttachment(draftId, attachment.id)
            navigateBack()
        }
    }

    /**
     * Uses the same resetAttachmentUpload call as the toolbar delete action, then navigates back
     * once it returns.
     */
    private fun deleteAttachment(draftId: DraftMessageId, attachmentId: DraftAttachmentId) {
        launchWithDefaultErrorOverlay {
            messageCreationRepo.resetAttachmentUpload(draftId, attachmentId)
            navigateBack()
        }
    }

    /**
     * Only defers to the base class.
     */
    override fun onResume() {
        super.onResume()
    }

}
