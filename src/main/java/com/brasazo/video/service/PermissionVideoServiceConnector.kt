/*
 * Ties a fragment's lifecycle to a bound VideoService. On each resume it checks internet, camera
 * and microphone permissions through EasyPermissions, requests them if any is missing, and binds
 * the service once they are granted; on pause or destroy it unbinds. The host must be a
 * FragmentDelegateHost, which routes results for the two registered request codes to
 * handlePermissionResult and onActivityResult. A delivered binder is kept in boundService and
 * passed to connectedHandler, while a denial that is not permanent calls failureHandler with 0.
 */
package com.brasazo.video.service

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import unnamed.FragmentDelegateHost
import unnamed.HostFragmentCallbacks
import unnamed.Logger

internal class PermissionVideoServiceConnector(
    private val host: BaseFragment,
    private val failureHandler: (reason: Int) -> Unit,
    private val connectedHandler: (service: VideoService.VideoBinder) -> Unit
) : HostFragmentCallbacks, EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * These codes are registered with the host in init and matched in handlePermissionResult
         * and onActivityResult to recognize this connector's results.
         */
        private const val videoPermissionRequest = 1492
        private const val connectToServiceActivityRequest = 16061
        private val requiredPermissions = listOf(
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).toTypedArray()
    }

    /**
     * Binding follows the visible lifecycle: each resume checks permissions again and binds, and
     * each pause unbinds, so a binder is held only while the fragment is resumed.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> ensurePermissionsAndBind()
            Lifecycle.Event.ON_PAUSE -> unbindService()
            Lifecycle.Event.ON_DESTROY -> unbindService()
            else -> Unit
        }
    }

    /**
     * This is set only when a binder arrives while the host is at least STARTED; unbindService
     * uses it as the bound flag, so a binding whose binder was never stored is not unbound there.
     */
    var boundService: VideoService.VideoBinder? = null
        private set

    /**
     * A host that is not a FragmentDelegateHost throws IllegalArgumentException before the
     * lifecycle observer is added.
     */
    init {
        if(host is FragmentDelegateHost)
            host.registerDelegate(this, videoPermissionRequest, connectToServiceActivityRequest)
        else throw IllegalArgumentException("Host must be FragmentDelegateHost")
        host.lifecycle.addObserver(lifecycleObserver)
    }

    private fun bindToService() {
        // Binding is skipped unless the host is at least STARTED. BIND_AUTO_CREATE makes the
        // system create the service if it is not running.
        if (host.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            Logger.info("Connecting to service, host=${host}")
            host.context?.let {
                it.bindService(Intent(it, VideoService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
    }

    private fun unbindService() {
        if (boundService != null) {
            host.context?.unbindService(serviceConnection)
            boundService = null
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            Logger.info("service connected, host=${host}")
            // A binder of another type is ignored. If the fragment fell below STARTED before this
            // callback, the connection is released at once instead of being kept.
            val savedBinder = service as? VideoService.VideoBinder

            savedBinder?.let {
                if (host.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    boundService = it
                    connectedHandler(it)
                } else {
                    host.context?.unbindService(this)
                }
            }
        }

        // The system calls this when the service process is lost; the reference is dropped, but
        // the binding itself remains registered.
        override fun onServiceDisconnected(name: ComponentName?) {
            boundService = null
        }
    }

    private fun ensurePermissionsAndBind() {
        host.activity?.let {
            if (EasyPermissions.hasPermissions(it, *requiredPermissions)) {
                bindToService()
            } else {
                EasyPermissions.requestPermissions(host,
                    it.getString(R.string.message_camera_and_mic_rationale),
                    videoPermissionRequest,
                    *requiredPermissions)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // After a permanent denial, the system dialog will not appear again, so the user is sent
        // to the app settings screen; a plain denial reports failure code 0.
        if (EasyPermissions.somePermissionPermanentlyDenied(host, perms)) {
            AppSettingsDialog.Builder(host)
                .setRationale(R.string.message_camera_and_mic_rationale)
                .build()
                .show()
        } else {
            failureHandler(0)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // EasyPermissions handles callbacks
        Logger.debug("Easy permission OnRequestResult callback")
    }

    /**
     * This returns true only for the permission code, after handing the result to EasyPermissions,
     * which then calls onPermissionsGranted or onPermissionsDenied.
     */
    override fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        Logger.info("req permission result, code=${requestCode}, fragment state=${host.lifecycle.currentState}")
        return if (requestCode == videoPermissionRequest) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
            true
        } else false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return when (requestCode) {
            // A return from the service-connect request binds again, whatever the result code;
            // other codes fall back to the default handling.
            connectToServiceActivityRequest -> {
                bindToService()
                true
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == videoPermissionRequest) {
            bindToService()
        }
    }
}
