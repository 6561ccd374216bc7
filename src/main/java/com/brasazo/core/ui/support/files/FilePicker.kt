/*
 * Opens the system document picker for an attachment type and turns the result into content URIs.
 * Each type's request code is registered with the host at construction and mapped back to the type
 * in onActivityResult. If the host is not yet started when a result arrives, the notice handler
 * waits for the next ON_START. Callers read the picked URIs through uris.
 */
package com.brasazo.core.ui.support.files

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.toList
import unnamed.HostFragmentCallbacks
import unnamed.Logger

class FilePicker(
    private val host: BaseFragment,
    private val noticeHandler: (AttachmentType) -> Unit,
): HostFragmentCallbacks, LifecycleEventObserver {

    /**
     * Type whose notice waits for STARTED; cleared once delivered or when a new pick starts.
     */
    private var pendingType: AttachmentType? = null
    private var pickedUris: List<Uri>? = null



    init {
        // Each attachment type uses its ordinal offset by 195 as request code.
        host.registerCallbacks(
            this,
            AttachmentType.values().map { type -> type.ordinal + 195 }.toIntArray()
        )
        host.lifecycle.addObserver(this)
    }

    /**
     * A single data URI wins over clipData; with neither, the list is empty.
     */
    private fun parseUris(intent: Intent): List<Uri> =
        (intent.data?.let { listOf(it) } ?: intent.clipData?.toList()?.mapNotNull { it.uri }).orEmpty()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.e("onStateChanged, event=$event")
        pendingType?.let { type ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    noticeHandler(type)
                    pendingType = null
                }
                else -> Unit
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?): Boolean {
        Logger.e("onActivityResult, rc=$requestCode")
        // Subtracting 195 undoes the offset: ordinal 2 gives code 197, which maps back to index 2.
        // Codes outside the range give null, so the call returns false.
        return requestCode
            .minus(195)
            .let(AttachmentType.values()::getOrNull)
            ?.also { type ->
                pickedUris = resultIntent?.let(::parseUris)
                Logger.e("content uris: $pickedUris")
                if (host.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) noticeHandler(type)
                else pendingType = type
            } != null
    }

    val uris: List<Uri> get() = pickedUris.orEmpty()

    fun launchPicker(type: AttachmentType, allowMultiple: Boolean) {
        // Clearing both fields stops an earlier pick's URIs or pending notice from leaking into
        // this one.
        pendingType = null
        pickedUris = null
        host.startActivityForResult(
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                setType(type.mimeType())
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            },
            type.ordinal + 195)
    }

    companion object
}
