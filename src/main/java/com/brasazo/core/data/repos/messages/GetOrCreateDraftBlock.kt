/*
 * Returns the draft for a channel, either the one named by id or a reusable recent one, and
 * creates it when missing. Lookup and creation run under the repo's cache mutex after a disk
 * refresh, and other EDITING drafts are deleted once the lock is released.
 */
package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.DraftMessageState.EDITING
import com.brasazo.core.data.model.messaging.DraftMessageState.PENDING
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.user.UserSummary

import kotlinx.coroutines.sync.withLock

import unnamed.Logger

/**
 * Gets or creates a draft message, and guarantees that we don't create duplicate drafts.
 */
internal class GetOrCreateDraftBlock(
  private val repo: MessageCreationRepoImpl,
  private val draftMessageId: DraftMessageId?,
  private val channelId: ChannelId,
) {
  suspend operator fun invoke(): DraftMessage {
    // Throws NotLoggedInException before the lock is taken when there is no current user.
    val currentUser = repo.userRepo.getCurrentUser() ?: throw NotLoggedInException()

    // The stale list is drawn from every cached draft, so EDITING drafts in other channels are
    // included.
    val (message, superseded) = repo.cacheMutex.withLock {
      repo.refreshCacheFromDisk()
      val chosen = findOrCreate(currentUser)

      // Any other draft still being edited is stale once this one is chosen
      chosen to repo
        .draftsById
        .values
        .filter { it.id != chosen.id && it.state == DraftMessageState.EDITING }
        .also { Logger.info("Found stale drafts: ${it.size}") }
    }

    // Deletion runs one draft at a time, and an exception here means the chosen draft is never
    // returned.
    superseded.forEach {
      repo.deleteDraft(it.id)
    }

    return message
  }

  private suspend fun findOrCreate(currentUser: UserSummary): DraftMessage {
    return if (draftMessageId == null) {
      // A channel with no entry, or with nothing EDITING or PENDING, yields null and falls through
      // to creating a new draft.
      val drafts = repo
        .draftIdsByChannel[channelId]
        ?.mapNotNull { repo.draftsById[it] }
        ?.sortedWith(DraftRecencyComparator())
        ?.firstOrNull { it.state in listOf(EDITING, PENDING) }

      drafts ?: repo.createDraft(
        channelId = channelId,
        userId = currentUser.userId,
        isEditing = true,
        state = EDITING,
      )
    } else {
      Logger.debug("Looking up draft $draftMessageId")
      val draft = repo.draftsById[draftMessageId]
        ?: error("Specified draft does not exist: $draftMessageId")

      // A draft already bound to a channel must match the requested one. An unbound draft gets
      // this channel through updateDraftRaw, and a null result there is reported as missing.
      draft.channelId?.let {
        check(it == channelId) {
          "Draft already exists for another channel: has chanel=$it requested=$channelId"
        }

        draft
      } ?: repo.updateDraftRaw(
        draftMessageId,
        channelAssignmentUpdate(channelId, currentUser)
      ) ?: error("Specified draft does not exist: $draftMessageId")
    }
  }
}
