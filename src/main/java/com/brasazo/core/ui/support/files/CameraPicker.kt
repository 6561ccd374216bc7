/*
 * Captures a photo from the system camera into a fixed temp file for a fragment host, asking for
 * the camera permission first when it is missing. The host routes permission and activity results
 * back through handlePermissionsResult and handleActivityResult using the two request codes
 * registered at construction. A successful capture calls noticeHandler at once if the host is
 * started, or else at its next ON_START. The flags imageAvailable and capturePending decide when
 * the temp file may be deleted, and the path and uri survive recreation through the saved-state
 * bundle.
 */
package com.brasazo.core.ui.support.files

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.brasazo.android.member.R
import com.brasazo.core.getContentUri
import com.brasazo.core.tempDirectory
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.extensions.ensureDirectory
import com.brasazo.utility.extensions.safelyDelete
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import unnamed.FragmentDelegateHost
import unnamed.HostFragmentCallbacks
import unnamed.Logger
import java.io.File

/**
 *  Takes a picture with the camera into a temp file, asking for the camera permission first,
 *  and calls [noticeHandler] once the picture is available while the host is started.
 */
class CameraPicker(
    private val host: BaseFragment,
    private val cameraPermissionRationalRes: Int,
    private val noticeHandler: () -> Unit
) : HostFragmentCallbacks, LifecycleEventObserver, EasyPermissions.PermissionCallbacks {

    private var tempImageUri: Uri? = null
    private var tempFilePath: String? = null
    /**
     * Set when a capture succeeded while the host was below STARTED; the next ON_START delivers it
     * and resets the flag.
     */
    private var imageAvailable: Boolean = false
    /**
     * True from launch until the capture result arrives, so save and destroy callbacks keep the
     * file the camera is writing into.
     */
    private var capturePending: Boolean = false

    init {

        // The host must implement FragmentDelegateHost; otherwise construction throws
        // IllegalArgumentException before anything is registered.
        require(host is FragmentDelegateHost) { "host must be FragmentDelegateHost" }
        host.registerDelegate(this, REQUEST_ID_CAMERA, REQUEST_ID_TAKE_PIC_CAMERA)
        host.lifecycle.addObserver(this)
    }

    /**
     * Returns the content uri of the last created or restored temp file, or null after
     * clearTempFile or before any capture.
     */
    fun getImageUri(): Uri? = tempImageUri?.also { Logger.debug("Returning image uri: computed=$it,  saved=$tempImageUri") }

    fun openCamera() {
        host.activity?.also { context: Context ->
            if (EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA)) {
                launchCamera(context)

            } else {
                EasyPermissions.requestPermissions(
                    host,
                    context.getString(cameraPermissionRationalRes),
                    REQUEST_ID_CAMERA,
                    Manifest.permission.CAMERA
                )
            }
        }
    }

    /**
     * With create true, any existing file is replaced by an empty one; with create false, a
     * missing file yields null. Either way tempFilePath records the result, including null.
     */
    private fun createImageFile(context: Context, create: Boolean): File? {
        val tempDir = context.tempDirectory.apply { ensureDirectory() }
        return File(tempDir, TEMP_PIC_FILE_NAME)
            .let { file: File ->
                when {
                    create -> file.apply {
                        if (exists()) delete()
                        createNewFile()
                    }
                    !file.exists() -> null
                    else -> file
                }
            }.also { tempFilePath = it?.path }
    }

    @Suppress("DEPRECATION")
    private fun createImageUri(context: Context, create: Boolean): Uri? {
        // Keeps tempImageUri in step with tempFilePath; a null file gives a null uri.
        return createImageFile(context, create)?.run { context.getContentUri(this) }.also { tempImageUri = it }
    }

    @Suppress("SameParameterValue")
    private fun launchCamera(context: Context) {
        capturePending = true
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri(context, create = true))
        try {
            // If no app handles the capture intent, clearTempFile deletes the empty file and
            // resets both flags, so the debug log below then shows a null path.
            host.startActivityForResult(takePictureIntent, REQUEST_ID_TAKE_PIC_CAMERA)
        } catch (ex: ActivityNotFoundException) {
            Logger.error(ex)
            clearTempFile()
        }
        Logger.debug("Taking pix from camera, temp file path=${tempFilePath}")
    }

    private fun clearTempFile() {
        tempFilePath?.let { path: String ->
            Logger.debug("Temp file deleted=${File(path).safelyDelete()}")
        }
        imageAvailable = false
        capturePending = false
        tempImageUri = null
        tempFilePath = null
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial shows the app settings dialog; an ordinary denial leaves all
        // state unchanged.
        if (EasyPermissions.somePermissionPermanentlyDenied(host, perms)) {
            AppSettingsDialog.Builder(host).run {
                setRationale(host.getString(R.string.permissions_required_create_message))
                build().show()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Logger.debug("Permission granted, rc=$requestCode")
        when (requestCode) {
            // Uses host.context at grant time; if the host has no context by then, no capture
            // starts.
            REQUEST_ID_CAMERA ->
                host.context?.let { context ->
                    launchCamera(context)
                }
        }
    }

    override fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        Logger.debug("req permission result, code=$requestCode, fragment state=${host.lifecycle.currentState}")
        return when (requestCode) {
            REQUEST_ID_CAMERA -> {
                // EasyPermissions evaluates the grant results and calls onPermissionsGranted or
                // onPermissionsDenied on this object; returning true marks the code as handled
                // here.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
                true
            }
            else -> false
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        Logger.debug("activityResult, req code=$requestCode, resultCode=$resultCode, intent data=${intent?.data}, extras=${intent?.extras?.keySet()}")
        Logger.debug("fragment state=${host.lifecycle.currentState}")
        return when (requestCode) {
            REQUEST_ID_TAKE_PIC_CAMERA -> {
                // Cleared before the result code is checked, so every result, success or not, ends
                // the pending state.
                capturePending = false
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Example: the camera returns RESULT_OK while the host is only CREATED, so
                        // imageAvailable becomes true and onStateChanged calls noticeHandler at
                        // ON_START instead.
                        if (host.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            noticeHandler.invoke()
                            imageAvailable = false
                        } else {
                            imageAvailable = true
                        }
                    }
                    else -> {
                        // Cancelled or failed captures delete the temp file and null the uri, so
                        // getImageUri then returns null.
                        clearTempFile()
                        imageAvailable = false
                    }
                }
                true
            }
            else -> false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.debug("onSaveInstanceState")

        // With no pending capture and no undelivered image, the file is discarded, so the values
        // saved below are null.
        if (!imageAvailable && !capturePending) {
            clearTempFile()
        }

        outState.tempImageUri = tempImageUri
        outState.tempFilePath = tempFilePath
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.debug("host state change, event=${event.name}, image available=$imageAvailable")
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (imageAvailable) {
                    noticeHandler.invoke()
                }
                imageAvailable = false
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Same rule as in onSaveInstanceState: the file is kept only while a capture is
                // pending or its image is undelivered.
                if (!imageAvailable && !capturePending) {
                    clearTempFile()
                }
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Only the uri and path are restored; on a new instance both flags start false.
        tempImageUri = savedState?.tempImageUri
        tempFilePath = savedState?.tempFilePath
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results are processed in handlePermissionsResult; this callback only logs.
        Logger.info("Easy permission OnRequestResult callback")    }

    companion object {
        private const val REQUEST_ID_CAMERA = 1492
        private const val REQUEST_ID_TAKE_PIC_CAMERA = 1493
        private const val TEMP_PIC_FILE_NAME = "camera_image.jpg"

        /**
         * Extension properties that store the uri and path in a Bundle through delegates, used by
         * onSaveInstanceState and onCreate.
         */
        var Bundle.tempImageUri: Uri? by ParcelableBundleDelegate<Uri>()
        var Bundle.tempFilePath: String? by BundleStringDelegate()
    }
}
