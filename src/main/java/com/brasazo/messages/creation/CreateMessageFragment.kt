/*
 * Composes a message draft. onCreate sets up a private working argument bundle. Once a channel id
 * is known, from those arguments or the channel picker dialog, loadData creates a draft id if
 * needed, reads the draft and channel status, and fills the text field, thumbnail grid and
 * buttons. Camera and file picker results are uploaded into the draft one by one, then the draft
 * is re-read to refresh the buttons and to open the attachment editor for a file over the service
 * size limit. Text edits are written to the draft as they happen. Up and back delete an empty
 * draft or ask about discarding it, and sending submits the draft and leaves the screen.
 */
package com.brasazo.messages.creation

import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.ItemClickListener
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.SharedElementCallback
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.brasazo.core.data.repos.AssetLoader
import unnamed.BundleParcelableDelegate
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.messages.SelectMessageChannelDialog
import com.brasazo.messages.attachments.DraftAttachmentEditFragment
import com.brasazo.messages.conversation.AttachmentThumbnailItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.databinding.FragmentCreateMessageBinding
import androidx.appcompat.app.AlertDialog
import com.brasazo.core.data.repos.payment.PaymentRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.data.repos.messages.MessageRepo
import unnamed.MetadataRepo
import com.brasazo.core.ui.support.files.CameraPicker
import com.brasazo.core.ui.support.files.FilePicker
import com.brasazo.android.member.R.dimen as Dimens
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.integer as Integers
import com.brasazo.android.member.R.string as Strings
import android.text.util.Linkify
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.core.data.repos.files.AssetTooLargeException
import com.brasazo.joint.utility.extensions.summary
import timber.log.Timber
import com.brasazo.core.data.model.errors.FileUploadException
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.hideKeyboard
import unnamed.getSquarePixelSize

// Create a draft first
// Loop through attachments (camera captured) and attach to draft
// Send :)
//
// Updating the draft (attachment or content) should result in a new UI with the latest draft
// from the service

class CreateMessageFragment : BaseFragment(), SelectMessageChannelDialog.ChannelSelectionListener {
    /**
     * These lateinit repos must be assigned before first use; onCreate hands the fragment to the
     * UI injector right after super.onCreate.
     */
    lateinit var messageRepo: MessageRepo
    lateinit var paymentRepo: PaymentRepo
    lateinit var messageCreateRepo: DraftMessageRepo
    lateinit var metadataRepo: MetadataRepo
    lateinit var assetLoader: AssetLoader

    /**
     * Last status given to updateChannelStatus; navigateBackWithToast shows the sent toast only
     * when this is non-null.
     */
    private var channelStatus: ChannelStatus? = null
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so the binding getter's !! throws
     * outside the view lifecycle.
     */
    private var _binding: FragmentCreateMessageBinding? = null
    /**
     * Created together with the view and cleared with it, like the binding.
     */
    private var _attachmentAdapter: ItemListAdapter<ItemViewHolder>? = null

    /**
     * Built as a field initializer so it exists from construction; when a photo is ready it calls
     * onCameraImageReady, which reads the image uri back from this picker.
     */
    private val cameraLauncher = CameraPicker(
        this,
        Strings.camera_permission_message,
        ::onCameraImageReady
    )

    /**
     * When files are picked, onFileReady receives the chosen type and reads the uris back from
     * this picker.
     */
    private val filePicker = FilePicker(
        this,
        ::onFileReady
    )

    /**
     * Private working copy that shadows Fragment.getArguments(): every read of arguments in this
     * class uses this field. onCreate seeds it, updateArguments changes it and onSaveInstanceState
     * stores it.
     */
    private var arguments: Bundle? = null

    /**
     * Lazy because resources need an attached context. With a value of 5, updateSendButtons
     * disables camera and attach once the draft holds 5 attachments.
     */
    private val maxAttachments by lazy { resources.getInteger(Integers.max_message_attachments) }

    /**
     * Returns true to consume the event. Navigation happens later through updateIfNeeded's action,
     * which calls the base back handling for both up and back.
     */
    override fun onUpClicked(): Boolean {
        updateIfNeeded { super.onBackPressed() }
        return true
    }

    override fun onBackPressed(): Boolean {
        updateIfNeeded { super.onBackPressed() }
        return true
    }

    /**
     * Runs [action] right away when the draft has no content (the empty draft is deleted), else
     * asks the user whether to discard the draft first.
     */
    private fun updateIfNeeded(action: () -> Unit) {
        // runBlocking holds the calling thread until the repo read and any delete finish, so the
        // choice between acting and asking is made within this call.
        val isEmptyDraft = runBlocking {
            val arguments = this@CreateMessageFragment.arguments ?: return@runBlocking false
            val draftId = arguments.draftId ?: return@runBlocking false
            val draft = messageCreateRepo.getDraftById(draftId)
            // A missing draft counts as empty, the same as one without content: it is deleted and
            // the action runs with no dialog.
            if (draft != null && draft.hasContent) {
                false
            } else {
                messageCreateRepo.deleteDraft(draftId)
                true
            }
        }
        if (isEmptyDraft) {
            action()
        } else {
            // Keep only closes the dialog and leaves the user here. Discard deletes the draft and
            // then runs the action.
            AlertDialog.Builder(requireContext())
                .setMessage(Strings.discard_draft_message)
                .setPositiveButton(Strings.discard_draft_keep, onDiscardCancel)
                .setNegativeButton(Strings.discard_draft_discard) { dialog, _ ->
                    discardDraft()
                    // discardDraft only launches the delete, so the action runs without waiting
                    // for it to finish.
                    action()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding: FragmentCreateMessageBinding
        get() = _binding!!

    private val attachmentAdapter: ItemListAdapter<ItemViewHolder>
        get() = _attachmentAdapter!!

    /**
     * Set by the shared-element callback when a transition name is mapped onto the preview image;
     * loadData then loads that attachment into the preview.
     */
    private var draftAttachmentId: DraftAttachmentId? = null

    /**
     * Bundle extension properties that read and write typed values through
     * BundleParcelableDelegate; createArguments builds the starting bundle.
     */
    companion object Args {
        var Bundle.channelId: ChannelId? by BundleParcelableDelegate()

        var Bundle.draftId: DraftMessageId? by BundleParcelableDelegate()

        var Bundle.messageSource: MessageSource? by BundleParcelableDelegate()

        /**
         * Nests the whole working bundle inside the saved instance state so onCreate can restore
         * it.
         */
        var Bundle.revisedArguments: Bundle? by BundleParcelableDelegate()

        /**
         * Both ids may be null. A null draft makes loadData create one, and a null channel makes
         * onStart show the channel dialog. The source defaults to the UNKNOWN screen.
         */
        fun createArguments(
            draftId: DraftMessageId?,
            channelId: ChannelId?,
            messageSource: MessageSource = MessageSource(MessageSource.Screen.UNKNOWN)
        ): Bundle {
            val bundle = Bundle()
            bundle.draftId = draftId
            bundle.channelId = channelId
            bundle.messageSource = messageSource
            return bundle
        }
    }

    /**
     * Installed as the exit callback in onCreate. When the framework maps nothing, the first
     * requested name is mapped onto previewImage and parsed as an attachment id. The name must be
     * a decimal long: "42" gives DraftAttachmentId(42).
     */
    private val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(
            names: List<String?>?,
            sharedElements: MutableMap<String, View>?
        ) {
            super.onMapSharedElements(names, sharedElements)
            Timber.i("map elements, name=$names, map(0)=${sharedElements?.keys?.toList()}")
            // Only an empty map is changed. The id is reset first, so with no names no stale id
            // stays behind.
            if (sharedElements?.isEmpty() == true) {
                draftAttachmentId = null
                names?.getOrNull(0)?.let { name ->
                    val view = binding.previewImage
                    sharedElements[name] = view
                    view.transitionName = name
                    draftAttachmentId = DraftAttachmentId(name.toLong())
                }
            }

            // Log.
            val mapped = sharedElements?.map { it.key to it.value }
            Timber.i("mapped: $mapped")
        }
    }

    /**
     * Appends rather than replaces, so each finished upload adds one thumbnail; loadData replaces
     * the whole list instead.
     */
    private fun updateAttachmentItems(attachments: List<DraftAttachment>) {
        attachmentAdapter.addAll(
            attachments.map { draft ->
                AttachmentThumbnailItem(
                    draft,
                    this@CreateMessageFragment
                )
            }
        )
    }

    /**
     * Shows the open text and icon for any status passed in; only channelStatus keeps the value
     * itself. Without a view, only the field is set.
     */
    private fun updateChannelStatus(status: ChannelStatus) {
        Timber.i("Channel Status=$status")
        channelStatus = status
        view?.let {
            with(binding) {
                emergencyAdviceText.visibility = View.GONE
                channelStatusText.text = it.context.getString(Strings.channel_status_open)
                statusIcon.visibility = View.VISIBLE
            }
        }
    }

    /** Deletes the draft set in the arguments. */
    private fun discardDraft() {
        // Runs in the error-overlay launcher. Missing arguments or a missing draft id end the
        // block silently.
        launchWithDefaultErrorOverlay {
            val arguments = this@CreateMessageFragment.arguments ?: return@launchWithDefaultErrorOverlay
            val draftId = arguments.draftId ?: return@launchWithDefaultErrorOverlay
            messageCreateRepo.deleteDraft(draftId)
        }
    }

    /** Adds the image captured by the camera. */
    private fun onCameraImageReady() {
        // Nothing is added when the picker has no image uri.
        cameraLauncher.getImageUri()?.let { addAttachments(listOf(ProspectiveAttachment(it, AttachmentType.IMAGE))) }
    }

    /** Adds the files picked by the user. */
    private fun onFileReady(types: AttachmentType) {
        // An empty uri list becomes null, so no upload job is started. Every picked uri gets the
        // same type.
        filePicker.uris.ifEmpty { null }?.map { ProspectiveAttachment(it, types) }?.let { addAttachments(it) }
    }

    /** Upload attachments and add to view. */
    private fun addAttachments(attachments: List<ProspectiveAttachment>): Job = launchWithDefaultErrorOverlay {
        val arguments = this@CreateMessageFragment.arguments ?: return@launchWithDefaultErrorOverlay
        val draftId = arguments.draftId ?: return@launchWithDefaultErrorOverlay
        try {
            for (attachment in attachments) {
                val uploaded = messageCreateRepo.addAttachment(draftId, attachment)
                // Adapter changes must run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    addAttachmentOnMain(uploaded)
                }
            }
            // The button state comes from a fresh read of the draft, so its attachment count
            // includes every upload.
            messageCreateRepo.getDraftById(draftId)?.let { updateSendButtons(it) }
        } catch (e: FileUploadException) {
            Toast.makeText(context, this@CreateMessageFragment.getString(Strings.attachment_upload_error, e.code), Toast.LENGTH_LONG)
                .show()
        }
        // Outside the try, so the size check also runs after a failed upload, against whatever the
        // draft holds.
        messageCreateRepo.getDraftById(draftId)?.let { checkAttachmentLimit(it) }
    }

    private suspend fun addAttachmentOnMain(data: DraftAttachment) {
        withContext(Dispatchers.Main) {
            updateAttachmentItems(listOf(data))
        }
    }

    /**
     * Sizes at or above the service limit count as too large. Only the first such attachment opens
     * the editor. With a limit of 1000 and sizes 200, 1000 and 5000, the second one is opened and
     * the scan stops.
     */
    private suspend fun checkAttachmentLimit(draft: DraftMessage) {
        val maxLength = metadataRepo.getMetadata().assetContentLengthLimit
        Timber.i("asset length limit=$maxLength")
        draft.attachments.forEach {
            Timber.i("Checking attachment: ${it.fileName}, length=${it.fileSize}")
            if (it.fileSize >= maxLength) {
                navigateTo(
                    NavVector.DraftAttachmentEdit(
                        draft.id,
                        it.id,
                        Ids.action_createMessageFragment_to_draftAttachmentEditFragment
                    )
                )
                return // abort
            }
        }
    }

    /** Sets the draft arguments and loads the draft. */
    private fun loadData() {
        // Order matters. The draft id must exist before the draft is read, the preview is set up
        // before the postponed transition starts, and the size and length checks come last. A
        // missing value raises IllegalStateException inside the overlay launcher.
        launchWithDefaultErrorOverlay {
            // Throws when the bundle lacks a message source, before any draft is created.
            val messageSource = arguments?.messageSource ?: error("Required value was null.")

            // Create a draft if none is set yet.
            if (arguments?.draftId == null) {
                val newDraftId = messageCreateRepo.createDraftId()
                // Stored in the working bundle so later calls, and the saved state, reuse the same
                // draft.
                updateArguments { it.draftId = newDraftId }
            }

            // Construct key and load current draft content.
            val draftId = arguments?.draftId ?: error("Required value was null.")
            val channelId = arguments?.channelId ?: error("Channel ID not set")
            val draft = messageCreateRepo.getDraftMessage(channelId, draftId) ?: error("Draft not found: $draftId")

            // Sync channel status and update UI.
            messageRepo.getChannelStatus(channelId)?.let { status ->
                updateChannelStatus(status)
                Timber.i("loadData, group adapter count=${attachmentAdapter.itemCount}, attachments=${draft.attachments.size} ")
                binding.messageEditText.setText(draft.body)

                // Set the adapter items.
                attachmentAdapter.update(
                    draft.attachments.map {
                        AttachmentThumbnailItem(
                            it,
                            this@CreateMessageFragment
                        )
                    }
                )
                updateSendButtons(draft)
            }

            // Load image into preview (if available)
            draftAttachmentId?.let { id ->
                val view = binding.previewImage
                val requestedSize = resources.getSquarePixelSize(Dimens.message_attachment_thumbnail_size)
                assetLoader.loadDraftAttachment(id, view, requestedSize)
                // Ends INVISIBLE rather than GONE, so by Android layout rules the view keeps its
                // place.
                view.hide(endVisibility = View.INVISIBLE)
            }

            // Defer transition until we have data
            startPostponedEnterTransition()

            // Check attachment limit
            checkAttachmentLimit(draft)

            // Check limit from service
            val limit = metadataRepo.getMetadata().messagingMemberCharacterLimit
            // A limit of 0 or below falls back to the resource value in applyMessageLength.
            applyMessageLength(limit)
        }
    }

    /**
     * Adds to the existing filters rather than replacing them, so each call adds one more
     * LengthFilter and the smallest one limits input. A limit of 500 caps input at 500, and 0 uses
     * message_max_length. The field is enabled only after the filter is set.
     */
    private suspend fun applyMessageLength(length: Int) = withContext(Dispatchers.Main) {
        val existing = binding.messageEditText.getFilters()
        val newFilter = InputFilter.LengthFilter(if (length > 0) length else resources.getInteger(Integers.message_max_length))
        binding.messageEditText.setFilters(existing + newFilter)
        binding.messageEditText.setEnabled(true)
    }

    /**
     * Items that are not draft attachments are ignored. PDFs open in an outside app. Other types
     * open the attachment editor, with the thumbnail as a shared element named from
     * draftAttachmentId when a thumbnail view exists.
     */
    private val onAttachmentClicked = ItemClickListener { item, _ ->
        val draft = (item as? AttachmentThumbnailItem)?.attachment as? DraftAttachment
        if (draft != null) {
            if (draft.type == AttachmentType.PDF) {
                openPdf(draft)
            } else {
                this.arguments?.let { args ->
                    val draftId = args.draftId ?: return@let
                    val imageView = (item as? AttachmentThumbnailItem)?.thumbnailView
                    val extras = if (imageView != null) {
                        FragmentNavigatorExtras(imageView to draft.draftAttachmentId.toString())
                    } else null
                    findNavController().navigate(
                        Ids.action_createMessageFragment_to_draftAttachmentEditFragment,
                        DraftAttachmentEditFragment.createArguments(draftId, draft.id), null,
                        extras
                    )
                }
            }
        }
    }

    /** Opens a PDF attachment in the viewer app the user picks. */
    private fun openPdf(draft: DraftAttachment) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the draft's local uri.
        startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(draft.localUri, draft.mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    /**
     * Opens one picker per type in the list.
     */
    private val onAttachTypesClicked: (List<AttachmentType>, View) -> Unit =
        { types, _ ->
            types.forEach { filePicker.launchPicker(it, true) }
        }

    private val onCameraClicked = { _: View ->
        cameraLauncher.openCamera()
    }

    private val onSendClicked: (View) -> Unit = { _: View ->
        sendMessage()
    }

    /**
     * Submits the draft, then hides the keyboard and leaves. AssetTooLargeException names the
     * draft and attachment to open in the editor; other failures go to the launcher.
     */
    private fun sendMessage() {
        launchWithDefaultErrorOverlay {
            val arguments = this@CreateMessageFragment.arguments ?: return@launchWithDefaultErrorOverlay
            val draftId = arguments.draftId ?: return@launchWithDefaultErrorOverlay
            try {
                // send message.
                messageCreateRepo.submitDraft(draftId)

                activity?.hideKeyboard()

                navigateBackWithToast()
            } catch (e: AssetTooLargeException) {
                navigateTo(NavVector.DraftAttachmentEdit(
                    e.draftId,
                    e.attachmentId,
                    Ids.action_createMessageFragment_to_draftAttachmentEditFragment
                ))
            }
        }
    }

    /**
     * The tag matches the lookup in onStart, which stops a second dialog from being shown.
     */
    private fun showChannelDialog() {
        SelectMessageChannelDialog()
            .show(
                childFragmentManager,
                "SELECT_MESSAGE_CHANNEL"
            )
    }

    private val onDiscardCancel = { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }

    /**
     * Creates and assigns a bundle when none exists, so the action's change is kept in the field.
     */
    private fun updateArguments(action: (Bundle) -> Unit) {
        val arguments = this.arguments ?: Bundle().also { this.arguments = it }
        action(arguments)
        val keys = this.arguments?.keySet()?.toList()
        Timber.i("updated arguments=$keys")
    }

    /**
     * Send is enabled by text or by any attachment: an empty body with 1 attachment still enables
     * it.
     */
    private fun updateSendButtons(message: DraftMessage) {
        val canAddAttachments = message.attachments.size < maxAttachments
        with(binding) {
            cameraButton.isEnabled = canAddAttachments
            attachButton.isEnabled = canAddAttachments
            sendButton.isEnabled = message.body.isNotEmpty() || message.attachments.isNotEmpty()
        }
    }

    /**
     * Stores the channel and reloads; loadData also creates a draft when none exists yet.
     */
    override fun onChannelSelected(channelId: ChannelId) {
        Timber.i("Channel selected, id=$channelId")
        updateArguments { it.channelId = channelId }
        loadData()
    }

    override fun onError(t: Throwable) {
        Timber.e("Select dialog return error: ${t.summary()}")
        showDefaultApiErrorOverlay(t)
    }

    /**
     * Cancelling the picker leads to the message channel list instead of this composer.
     */
    override fun onDialogCancelled() {
        navigateTo(NavVector.MessageChannels())
    }

    /**
     * The sent toast depends on channelStatus, which loadData sets only when the repo returns a
     * status.
     */
    private fun navigateBackWithToast() {
        // Opened on its own (a share), the composer has nothing under it: its screen closes.
        if (!findNavController().popBackStack()) activity?.finish()

        // Display appropriate toast based on the channel status.
        channelStatus?.let {
            // The sent toast is skipped when the fragment no longer has a context.
            Toast.makeText(
                context ?: return,
                Strings.message_sent,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Shows the toolbar, with its shadow, and an up affordance.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            showToolbar = true,
            showToolbarShadow = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    /**
     * Injection comes before any repo use. Postponing the enter transition is undone in loadData,
     * or in onViewCreated when no channel is known.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        uiInjector()?.inject(this)

        // Restore the revised arguments written in onSaveInstanceState, else use the fragment
        // arguments.
        this.arguments = savedInstanceState?.revisedArguments ?: getArguments()

        setExitSharedElementCallback(sharedElementCallback)
        postponeEnterTransition()
    }

    /**
     * Each new view gets a fresh adapter, filled again by loadData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCreateMessageBinding.inflate(inflater, container, false)
        _attachmentAdapter = ItemListAdapter()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _attachmentAdapter = null
    }

    override fun onResume() {
        super.onResume()
        Timber.i("onResume")
    }

    /**
     * Stores the working bundle before super saves the fragment's own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.revisedArguments = arguments
        super.onSaveInstanceState(outState)
    }

    /**
     * Shows the channel picker when no channel is set. The tag check stops a second picker when
     * the child fragment manager already holds one, for example after the screen is recreated.
     */
    override fun onStart() {
        super.onStart()
        Timber.i("OnStart, channelId=${arguments?.channelId}")
        if (arguments?.channelId == null && childFragmentManager.findFragmentByTag("SELECT_MESSAGE_CHANNEL") == null) {
            showChannelDialog()
        }
    }

    /**
     * Configure UI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("onViewCreated")
        with(binding) {
            Timber.i("onCreateView")
            channelStatusText.text = getString(Strings.channel_status_default)
            // Makes web URLs and phone numbers in the status text tappable.
            Linkify.addLinks(channelStatusText, Linkify.WEB_URLS or Linkify.PHONE_NUMBERS)

            // Attachments list.
            attachmentsList.adapter = attachmentAdapter
            attachmentsList.layoutManager = GridLayoutManager(context, resources.getInteger(Integers.message_thumbnail_list_columns))

            // Set listener.
            attachmentAdapter.setOnItemClickListener(onAttachmentClicked)

            // Only images are offered through the attach button.
            val attachmentTypesSupported = listOf(AttachmentType.IMAGE)
            attachButton.setOnClickListener { onAttachTypesClicked(attachmentTypesSupported, it) }
            cameraButton.setOnClickListener { onCameraClicked(it) }
            sendButton.setOnClickListener { onSendClicked(it) }

            // Add a text watcher to always update the draft with the latest input.
            with(messageEditText) {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Each edit starts its own update and sets the send button from the returned
                    // draft. It also fires when loadData calls setText, which writes the loaded
                    // body back to the draft.
                    override fun afterTextChanged(s: Editable?) {
                        val arguments = this@CreateMessageFragment.arguments ?: return
                        val draftId = arguments.draftId ?: return
                        launch {
                            val draft = messageCreateRepo.updateDraftText(draftId, s.toString())
                            sendButton.setEnabled(draft.body.isNotEmpty() || draft.attachments.isNotEmpty())
                        }
                    }
                })
            }
        }

        // With a channel, loading starts and later resumes the transition. Without one, the
        // transition resumes at once so the screen is not held back while the dialog waits.
        if (arguments?.channelId != null) loadData() else startPostponedEnterTransition()
    }
}
