package com.brasazo.messages.creation

import adapters.PractitionerAdapter
import adapters.PractitionerListItem
import analytics.AnalyticsTracker
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.SharedElementCallback
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import assets.AssetLoader
import bundles.BundleDelegate
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.core.legacy.android.data.model.messages.AttachmentType
import com.brasazo.core.legacy.android.data.model.messages.DraftAttachment
import com.brasazo.core.legacy.android.data.model.messages.DraftAttachmentId
import com.brasazo.core.legacy.android.data.model.messages.DraftMessage
import com.brasazo.core.legacy.android.data.model.messages.DraftMessageId
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.messages.SelectMessageChannelDialog
import com.brasazo.feature.messages.attachments.DraftAttachmentEditFragment
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.FragmentCreateMessageBinding
import dialogs.AlertDialogBuilder
import editing.MessageEditRepository
import injection.PermissionComponent
import items.AttachmentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import messagemodel.ChannelStatus
import messagemodel.PendingAttachment
import messaging.MessageCreationRepo
import messaging.MessageRepository
import metadata.MetadataRepository
import notifications.NotificationPermissionController
import pdf.PdfUtil
import permissions.NotificationPermissionPrompt
import pickers.CameraLauncher
import pickers.FilePicker
import com.brasazo.android.member.R.dimen as Dimens
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.integer as Integers
import com.brasazo.android.member.R.string as Strings
import screens.NavigationAffordance
import screens.ScreenSpec
import screens.launchSafely
import screens.showError
import sending.AttachmentRejectedException
import support.describeError
import support.launchInScope
import theme.AppTheme
import timber.log.Timber
import toolbar.ToolbarStyle
import uploads.AttachmentUploadException
import viewutils.animateVisibility
import viewutils.enableLinks
import viewutils.formatStringRes
import viewutils.getDimensionSize
import viewutils.hideKeyboard
import viewutils.showToast
import viewutils.stringRes

// Create a draft first
// Loop through attachments (camera captured) and attach to draft
// Send :)
//
// Updating the draft (attachment or content) should result in a new UI with the latest draft
// from the service

class CreateMessageFragment : BaseFragment(), SelectMessageChannelDialog.SelectionListener {
    lateinit var messageRepo: MessageRepository
    lateinit var messageEditRepo: MessageEditRepository
    lateinit var messageCreateRepo: MessageCreationRepo
    lateinit var metadataRepo: MetadataRepository
    lateinit var assetLoader: AssetLoader
    lateinit var notificationPermissionController: NotificationPermissionController
    lateinit var attachmentLoader: AnalyticsTracker
    lateinit var pdfUtil: PdfUtil

    private var channelStatus: ChannelStatus? = null
    private var _binding: FragmentCreateMessageBinding? = null
    private var _attachmentAdapter: PractitionerAdapter? = null

    private val cameraLauncher = CameraLauncher(
        this,
        Strings.camera_permission_message,
        ::onCameraImageReady
    )

    private val filePicker = FilePicker(
        this,
        ::onFileReady
    )

    private var arguments: Bundle? = null

    /**
     * Lazy because resources are only usable once the fragment is attached.
     */
    private val maxAttachments by lazy { resources.getInteger(Integers.max_attachments) }

    /**
     * Always reports handled; the close itself runs through updateIfNeeded, either at once or
     * after the user chooses discard.
     */
    override fun isNavigationEnabled(): Boolean {
        updateIfNeeded { close() }
        return true
    }

    override fun isBackHandled(): Boolean {
        updateIfNeeded { super.isBackHandled() }
        return true
    }

    /**
     * Runs [action] right away when the draft has no content (the empty draft is deleted), else
     * asks the user whether to discard the draft first.
     */
    private fun updateIfNeeded(action: () -> Unit) {
        // Blocks until the draft is checked, so the choice between acting and asking is made
        // before this returns. A missing arguments bundle or draft id counts as not empty, so the
        // dialog is shown.
        val isEmptyDraft = runBlocking {
            val arguments = this@CreateMessageFragment.arguments ?: return@runBlocking false
            val draftId = arguments.draftId ?: return@runBlocking false
            val draft = messageCreateRepo.getDraft(draftId)
            // A draft the repository no longer returns is treated as empty, and its id is still
            // deleted.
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
            AlertDialogBuilder(requireContext())
                .setMessage(Strings.discard_draft_message)
                .setPositiveButton(Strings.discard_draft_keep, onDiscardCancel)
                .setNegativeButton(Strings.discard_draft_discard) { dialog, _ ->
                    loadDraftArguments()
                    action()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding: FragmentCreateMessageBinding
        get() = _binding!!

    private val attachmentAdapter: PractitionerAdapter
        get() = _attachmentAdapter!!

    private var draftAttachmentId: DraftAttachmentId? = null

    companion object Args {
        var Bundle.channelId: ChannelId? by BundleDelegate()

        var Bundle.draftId: DraftMessageId? by BundleDelegate()

        var Bundle.messageSource: MessageSource? by BundleDelegate()

        var Bundle.revisedArguments: Bundle? by BundleDelegate()

        fun createArguments(
            draftId: DraftMessageId?,
            channelId: ChannelId?,
            messageSource: MessageSource
        ): Bundle {
            // A null draft id makes loadData create a new draft, and a null channel id makes
            // onStart ask for a channel.
            val bundle = Bundle()
            bundle.draftId = draftId
            bundle.channelId = channelId
            bundle.messageSource = messageSource
            return bundle
        }
    }

    private val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(
            names: List<String?>?,
            sharedElements: MutableMap<String, View>?
        ) {
            super.onMapSharedElements(names, sharedElements)
            Timber.i("map elements, name=$names, map(0)=${sharedElements?.keys?.toList()}")
            // Runs only when the system mapped no shared element, which is the case when returning
            // from attachment editing. The first name is bound to the preview image and parsed as
            // an attachment id, so a name that is not a number makes toLong throw.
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

    private fun updateAttachmentItems(attachments: List<DraftAttachment>) {
        // Appends items, while loadData replaces the whole list with update.
        attachmentAdapter.addAll(
            attachments.map { draft ->
                AttachmentItem(
                    draft,
                    draft.type == AttachmentType.PDF,
                    activityHelper
                )
            }
        )
    }

    private fun updateChannelStatus(status: ChannelStatus) {
        Timber.i("Channel Status=$status")
        channelStatus = status
        // Without a view, only the status is stored; navigateBackWithToast reads it later.
        view?.let {
            with(binding) {
                if (status.isAvailable) {
                    emergencyAdviceText.visibility = View.GONE
                    channelStatusText.text = stringRes(it, Strings.channel_status_open)
                    statusIcon.visibility = View.VISIBLE
                } else {
                    emergencyAdviceText.visibility = View.VISIBLE
                    channelStatusText.text = formatStringRes(it, Strings.channel_status_closed, status.availabilityText)
                    statusIcon.visibility = View.GONE
                }
            }
        }
    }

    /** Deletes the draft set in the arguments. */
    private fun loadDraftArguments() {
        launchSafely {
            val arguments = this@CreateMessageFragment.arguments ?: return@launchSafely
            val draftId = arguments.draftId ?: return@launchSafely
            messageCreateRepo.deleteDraft(draftId)
        }
    }

    /** Adds the image captured by the camera. */
    private fun onCameraImageReady() {
        cameraLauncher.capturedImageUri?.let { addAttachments(listOf(PendingAttachment(it, AttachmentType.IMAGE))) }
    }

    /** Adds the files picked by the user. */
    private fun onFileReady(types: AttachmentType) {
        filePicker.selectedUris.ifEmpty { null }?.map { PendingAttachment(it, types) }?.let { addAttachments(it) }
    }

    /** Upload attachments and add to view. */
    private fun addAttachments(attachments: List<PendingAttachment>): Job = launchSafely {
        val arguments = this@CreateMessageFragment.arguments ?: return@launchSafely
        val draftId = arguments.draftId ?: return@launchSafely
        // Attachments upload one at a time, in list order, and each is shown as soon as it
        // uploads. An upload error skips the rest and shows a toast with the error code.
        try {
            for (attachment in attachments) {
                val uploaded = messageCreateRepo.addAttachment(draftId, attachment)
                withContext(Dispatchers.Main) {
                    addAttachmentOnMain(uploaded)
                }
            }
            messageCreateRepo.getDraft(draftId)?.let { updateSendButtons(it) }
        } catch (e: AttachmentUploadException) {
            Toast.makeText(context, this@CreateMessageFragment.getString(Strings.attachment_upload_error, e.errorCode), Toast.LENGTH_LONG)
                .show()
        }
        // Runs whether or not the uploads succeeded, so an oversized file that did upload still
        // leads to editing.
        messageCreateRepo.getDraft(draftId)?.let { checkAttachmentLimit(it) }
    }

    private suspend fun addAttachmentOnMain(data: DraftAttachment) {
        withContext(Dispatchers.Main) {
            updateAttachmentItems(listOf(data))
        }
    }

    private suspend fun checkAttachmentLimit(draft: DraftMessage) {
        val maxLength = metadataRepo.getMetadata().maxAssetLength
        Timber.i("asset length limit=$maxLength")
        draft.attachments.forEach {
            Timber.i("Checking attachment: ${it.sourceName}, length=${it.contentLength}")
            // The check uses >=, so an attachment exactly at the limit also goes to editing. Only
            // the first oversized attachment is opened, then the check stops.
            if (it.contentLength >= maxLength) {
                navigateTo(
                    NavVector.EditAttachment(
                        draft.draftId,
                        it.id,
                        Ids.draft_attachment_edit
                    )
                )
                return // abort
            }
        }
    }

    /** Sets the draft arguments and loads the draft. */
    private fun loadData() {
        launchSafely {
            // The message source has no fallback, so loading stops with an error when it is
            // missing.
            val messageSource = arguments?.messageSource ?: error("Required value was null.")

            // Create a draft if none is set yet.
            if (arguments?.draftId == null) {
                // A draft is created only when the arguments hold no draft id; later loads reuse
                // that id.
                val newDraftId = messageCreateRepo.createDraft(messageSource)
                updateArguments { it.draftId = newDraftId }
            }

            // Construct key and load current draft content.
            val draftId = arguments?.draftId ?: error("Required value was null.")
            // onStart shows the channel dialog while this is unset, and onViewCreated calls
            // loadData only when it is set.
            val channelId = arguments?.channelId ?: error("Channel ID not set")
            val draft = messageCreateRepo.loadDraft(channelId, draftId, messageSource)

            // Sync channel status and update UI.
            messageRepo.getChannelStatus(channelId)?.let { status ->
                updateChannelStatus(status)
                Timber.i("loadData, group adapter count=${attachmentAdapter.itemCount}, attachments=${draft.attachments.size} ")
                binding.messageEditText.text = draft.body

                // Set the adapter items.
                attachmentAdapter.update(
                    draft.attachments.map {
                        AttachmentItem(
                            it,
                            it.type == AttachmentType.PDF,
                            activityHelper
                        )
                    }
                )
                updateSendButtons(draft)
            }

            // Load image into preview (if available)
            draftAttachmentId?.let { id ->
                val view = binding.previewImage
                val requestedSize = getDimensionSize(resources, Dimens.attachment_preview_size)
                assetLoader.load(id, view, requestedSize)
                animateVisibility(view, visibility = View.INVISIBLE)
            }

            // Defer transition until we have data
            startPostponedEnterTransition()

            // Check attachment limit
            checkAttachmentLimit(draft)

            // Check limit from service
            val limit = metadataRepo.getMetadata().maxMessageLength
            applyMessageLength(limit)
        }
    }

    private suspend fun applyMessageLength(length: Int) = withContext(Dispatchers.Main) {
        val existing = binding.messageEditText.getFilters()
        // A limit of zero or less from the service falls back to the resource default. Each call
        // appends another LengthFilter, and every filter applies, so the smallest limit wins.
        val newFilter = InputFilter.LengthFilter(if (length > 0) length else resources.getInteger(Integers.max_message_length))
        binding.messageEditText.setFilters(existing + newFilter)
        // The field is enabled only once a length limit is in place.
        binding.messageEditText.setEnabled(true)
    }

    private val onAttachmentClicked: (PractitionerListItem, View) -> Unit = { item, _ ->
        val draft = (item as? AttachmentItem)?.attachment as? DraftAttachment
        if (draft != null) {
            if (draft.type == AttachmentType.PDF) {
                pdfUtil.open(draft.localUri)
            } else {
                this.arguments?.let { args ->
                    val draftId = args.draftId ?: return@let
                    // The transition name is the attachment id as a string, which is what the exit
                    // callback parses back with toLong when this screen is returned to.
                    val imageView = (item as? AttachmentItem)?.imageView
                    val extras = if (imageView != null) {
                        FragmentNavigatorExtras(imageView to draft.draftAttachmentId.toString())
                    } else null
                    findNavController().navigate(
                        Ids.draft_attachment_edit,
                        DraftAttachmentEditFragment.createArguments(draftId, draft.id), null,
                        extras
                    )
                }
            }
        }
    }

    private val onAttachTypesClicked: (List<AttachmentType>, View) -> Unit =
        { types, _ ->
            filePicker.launch(types.toTypedArray(), true)
        }

    private val onCameraClicked = { _: View ->
        cameraLauncher.launch()
    }

    private val onSendClicked: (View) -> Unit = { _: View ->
        sendMessage()
    }

    private fun sendMessage() {
        launchSafely {
            val arguments = this@CreateMessageFragment.arguments ?: return@launchSafely
            val draftId = arguments.draftId ?: return@launchSafely
            try {
                // send message.
                messageCreateRepo.sendDraft(draftId)

                activity?.let { hideKeyboard(it) }

                // With no prompt due, the screen goes back at once. Otherwise the Compose prompt
                // is shown, and the screen goes back after its result.
                if (!notificationPermissionController.shouldShowPrompt(
                        NotificationPermissionController.Trigger.MESSAGE_SENT
                    )
                ) {
                    navigateBackWithToast()
                } else {
                    binding.composeView.visibility = View.VISIBLE
                    binding.composeView.setContent {
                        AppTheme {
                            // The application context must implement ComponentProvider, or this
                            // cast throws.
                            val componentProvider = LocalContext.current.applicationContext as ComponentProvider
                            NotificationPermissionPrompt(
                                componentProvider.getComponent(PermissionComponent::class.java)
                                    .notificationPermissionHandler(),
                                NotificationPermissionController.Trigger.MESSAGE_SENT,
                                onResult = { navigateBackWithToast() }
                            )
                        }
                    }
                }
            } catch (e: AttachmentRejectedException) {
                NavVector.EditAttachment(
                    e.draftId,
                    e.attachmentId,
                    Ids.draft_attachment_edit
                )
            }
        }
    }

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

    private fun updateArguments(action: (Bundle) -> Unit) {
        val arguments = this.arguments ?: Bundle().also { it.revisedArguments = it }
        action(arguments)
        val keys = this.arguments?.keySet()?.toList()
        Timber.i("updated arguments=$keys")
    }

    private fun updateSendButtons(message: DraftMessage) {
        // The limit is exclusive. For example, with a maximum of 5, a draft holding 5 attachments
        // disables both camera and attach.
        val canAddAttachments = message.attachments.size < maxAttachments
        with(binding) {
            cameraButton.isEnabled = canAddAttachments
            attachButton.isEnabled = canAddAttachments
            // Sending needs either body text or at least one attachment.
            sendButton.isEnabled = message.body.isNotEmpty() || message.attachments.isNotEmpty()
        }
    }

    override fun onChannelSelected(channelId: ChannelId?) {
        Timber.i("Channel selected, id=$channelId")
        // A null channel means none was chosen, so the screen closes.
        if (channelId == null) {
            // Exit on null.
            close()
        } else {
            updateArguments { it.channelId = channelId }
            loadData()
        }
    }

    override fun onError(t: Throwable) {
        Timber.b("Select dialog return error: ${describeError(t)}")
        showError(t)
    }

    override fun onCancelled() {
        navigateTo(NavVector.Messages)
    }

    private fun navigateBackWithToast() {
        findNavController().g0()

        // Display appropriate toast based on the channel status.
        channelStatus?.let {
            // The sent toast appears only for an available channel. It is also skipped when the
            // fragment no longer has a context.
            if (it.isAvailable) {
                showToast(
                    context ?: return,
                    Strings.message_sent
                )
            }
        }
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            toolbarStyle = ToolbarStyle.ME,
            isImmersiveFrieze = false,
            toolbarShowUpAffordance = true,
            showScrimBelowToolbar = true,
            upAffordance = NavigationAffordance.UP_AFFORDANCE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")
        injector?.inject(this)

        // Restore the revised arguments written in onSaveInstanceState, else use the fragment
        // arguments.
        this.arguments = savedInstanceState?.revisedArguments ?: getArguments()

        setExitSharedElementCallback(sharedElementCallback)
        postponeEnterTransition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCreateMessageBinding.inflate(inflater, container, false)
        _attachmentAdapter = PractitionerAdapter()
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

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the working arguments, including a draft id or channel id set after creation.
        outState.revisedArguments = arguments
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("OnStart, channelId=${arguments?.channelId}")
        // Runs on every start, so the dialog comes back until a channel is set.
        if (arguments?.channelId == null) {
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
            enableLinks(channelStatusText)

            // Attachments list.
            attachmentsList.adapter = attachmentAdapter
            attachmentsList.layoutManager = GridLayoutManager(context, resources.getInteger(Integers.attachment_grid_columns))

            // Set listener.
            attachmentAdapter.setOnItemClickListener(onAttachmentClicked)

            val attachmentTypesSupported = listOf(AttachmentType.IMAGE, AttachmentType.IMAGE_PNG, AttachmentType.PDF)
            attachButton.setOnClickListener { onAttachTypesClicked(attachmentTypesSupported, it) }
            cameraButton.setOnClickListener { onCameraClicked(it) }
            sendButton.setOnClickListener { onSendClicked(it) }

            // Add a text watcher to always update the draft with the latest input.
            with(messageEditText) {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Every edit sends the whole body to the repository, and the send button
                    // follows the draft the repository returns.
                    override fun afterTextChanged(s: Editable?) {
                        val arguments = this@CreateMessageFragment.arguments ?: return
                        val draftId = arguments.draftId ?: return
                        launchInScope {
                            val draft = messageCreateRepo.updateBody(draftId, s.toString())
                            sendButton.setEnabled(draft.body.isNotEmpty() || draft.attachments.isNotEmpty())
                        }
                    }
                })
            }
        }

        if (arguments?.channelId != null) loadData() else startPostponedEnterTransition()
    }
}
