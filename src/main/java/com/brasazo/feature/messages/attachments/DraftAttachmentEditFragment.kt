/*
 * Shows one attachment of a draft message in full screen and lets the user edit its description or
 * take it off the draft. The draft and attachment ids come from the argument bundle that
 * createArgs builds. Once the view exists, the attachment is loaded from the message creation repo
 * and drawn into the image view. The shared-element move transition is postponed in onCreate and
 * started after loading, or as soon as arguments or the attachment turn out to be missing. An
 * attachment at or above the metadata size limit opens a dialog that cannot be cancelled, and
 * either choice navigates back once the repo call finishes.
 */
package com.brasazo.feature.messages.attachments

import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.SharedElementCallback
import androidx.transition.TransitionInflater
import az.renderAssetInto
import com.brasazo.core.legacy.android.data.model.messages.DraftAttachment
import com.brasazo.core.legacy.android.data.model.messages.DraftAttachmentId
import com.brasazo.core.legacy.android.data.model.messages.DraftMessageId
import com.brasazo.ui.support.fragments.BaseFragment
import dv.AssetRepository
import dx.BundleArgDelegate
import gw.MessageCreationRepo
import hw.MetadataRepo
import ci.AlertDialogBuilder
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.menu as Menus
import com.brasazo.android.member.R.string as Strings
import javax.inject.Inject
import nz.DraftAttachmentEditBinding
import r20.FragmentSpec
import r20.NavigationAffordance
import r20.TitleStyle
import r20.launchInLifecycle
import timber.log.Timber

class DraftAttachmentEditFragment : BaseFragment() {
  @Inject
  @Suppress("MemberVisibilityCanBePrivate")
  lateinit var assetRepo: AssetRepository

  @Inject
  @Suppress("MemberVisibilityCanBePrivate")
  lateinit var messageCreationRepo: MessageCreationRepo

  @Inject
  @Suppress("MemberVisibilityCanBePrivate")
  lateinit var metadataRepo: MetadataRepo

  private var binding: DraftAttachmentEditBinding? = null

  /**
   * Throws if read outside the span from onCreateView to onDestroyView, since binding is null
   * there.
   */
  private val requireBinding get() = binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityHelper?.inject(this)

    setHasOptionsMenu(true)

    sharedElementEnterTransition = TransitionInflater.from(requireContext())
        .inflateTransition(android.R.transition.move)
    sharedElementReturnTransition = TransitionInflater.from(requireContext())
        .inflateTransition(android.R.transition.move)

    // The enter transition waits until loadDraftAttachment has the image in place, so the move
    // animation does not run against an empty view.
    setEnterSharedElementCallback(SharedElementListener())
    postponeEnterTransition()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    menu.clear()
    inflater.inflate(Menus.draft_attachment_edit, menu)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = DraftAttachmentEditBinding.inflate(inflater, container, false)
    // The transition name is the attachment id as text, and SharedElementListener maps this same
    // key. With no id the name is empty.
    requireBinding.imageView.transitionName = arguments?.draftAttachmentId?.toString().orEmpty()

    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
    binding = null
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == Ids.remove_attachment) {
      // Nothing is removed unless both ids are present, but the menu item is still reported as
      // handled.
      arguments?.args()?.let { pair ->
        val (draftId, attachmentId) = pair
        attachmentId.let { messageId ->
          removeAttachment(draftId, messageId)
        }
      }
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    loadDraftAttachment()
  }

  override fun createFragmentSpec(baseSpec: FragmentSpec): FragmentSpec =
    baseSpec.copy(
        showToolbar = true,
        titleText = getString(Strings.draft_attachment_edit_title),
        titleStyle = TitleStyle.TITLE_CENTERED,
        navigationAffordance = NavigationAffordance.UP_AFFORDANCE
    )

  private fun loadDraftAttachment() {
    view ?: return
    arguments?.args()
        ?.let { pair ->
          val (draftId, attachmentId) = pair
          launchInLifecycle {
            val attachment = messageCreationRepo.getDraftAttachment(draftId, attachmentId)
                ?: run { startPostponedEnterTransition(); return@launchInLifecycle }

            assetRepo.renderAssetInto(attachment.localUri, requireBinding.imageView,
                Size(1200, 0),
                attachment.exif)

            // Started only after rendering is requested, so the shared image view already has
            // content when the move runs.
            startPostponedEnterTransition()
            requireBinding.description.setText(attachment.description)

            // Attachments at or above the size limit need a decision from the user
            if (attachment.contentLength >= metadataRepo.getMetadata().maxAttachmentSize) {
              // The comparison includes equality: with a limit of 5000 and a content length of
              // 5000, the dialog still opens.
              showDeleteDialog(draftId, attachment)
            }
          }
        }
        ?: startPostponedEnterTransition()
  }

  private fun showDeleteDialog(draftId: DraftMessageId, attachment: DraftAttachment) {
    // The dialog is not cancelable, so the user must pick one of the buttons. Positive calls
    // deleteAttachment and negative calls removeAttachment, and both leave the screen.
    AlertDialogBuilder(requireContext())
        .setTitle(Strings.attachment_too_large_title)
        .setPositiveButton(Strings.attachment_too_large_positive) { dialog, _ ->
          deleteAttachment(draftId, attachment)
          dialog.dismiss()
        }
        .setNegativeButton(Strings.attachment_too_large_negative) { dialog, _ ->
          removeAttachment(draftId, attachment.id)
          dialog.dismiss()
        }
        .setCancelable(false)
        .create()
        .show()
  }

  private fun removeAttachment(draftId: DraftMessageId, attachmentId: DraftAttachmentId) {
    launchInLifecycle {
      messageCreationRepo.removeAttachment(draftId, attachmentId)
      // navigateBack runs only after the repo call returns, inside the lifecycle-bound coroutine.
      navigateBack()
    }
  }

  private fun deleteAttachment(draftId: DraftMessageId, attachment: DraftAttachment) {
    launchInLifecycle {
      messageCreationRepo.deleteAttachment(draftId, attachment.id)
      navigateBack()
    }
  }

  /**
   * Returns null unless both the draft id and the attachment id are set in the bundle.
   */
  private fun Bundle.args(): Pair<DraftMessageId, DraftAttachmentId>? {
    return draftMessageId?.let { draftId ->
      draftAttachmentId?.let { attachmentId ->
        Pair(draftId, attachmentId)
      }
    }
  }

  private inner class SharedElementListener : SharedElementCallback() {
    override fun onMapSharedElements(
      names: MutableList<String>?,
      sharedElements: MutableMap<String, View>?
    ) {
      super.onMapSharedElements(names, sharedElements)
      Timber.i("map elements, name=$names, map(0)=${sharedElements?.entries?.firstOrNull()?.value}")
      // A view is supplied only when the framework passed an empty, non-null map. It uses the same
      // key as the image view's transitionName, so the returning or entering element still
      // resolves.
      if (sharedElements?.isEmpty() == true) {
        arguments?.let { bundle ->
          val assetId = bundle.draftAttachmentId
          assetId?.toString()?.let { name ->
            sharedElements[name] = requireBinding.imageView
          }
        }
      }

      Timber.i("mapped: ${sharedElements?.entries?.map { it.key to it.value }?.let { gf0.s.h1(it) }}")
    }
  }

  companion object {
    /**
     * These are extension properties stored on the argument Bundle through BundleArgDelegate.
     * createArgs writes both, and args() reads them back as a pair.
     */
    var Bundle.draftMessageId: DraftMessageId? by BundleArgDelegate()

    var Bundle.draftAttachmentId: DraftAttachmentId? by BundleArgDelegate()

    /**
     * Builds the argument bundle this fragment expects. Without it, loading and removal do
     * nothing.
     */
    fun createArgs(
      draftId: DraftMessageId,
      attachmentId: DraftAttachmentId
    ): Bundle = Bundle().apply {
      draftMessageId = draftId
      draftAttachmentId = attachmentId
    }
  }
}
