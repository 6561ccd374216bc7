package com.brasazo.video.service

import android.Manifest
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * The camera and microphone permissions a video call needs: checks them, and asks the user for
 * them through the activity of the given context.
 */
class VideoPermissionsHandler {

    fun hasPermissions(context: Context): Boolean = requiredPermissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the missing permissions; [success] runs when all are granted, [declined] when any is
     * refused. The context must be an activity (a fragment's requireContext()).
     */
    fun requestPermissions(context: Context, success: () -> Unit, declined: () -> Unit) {
        if (hasPermissions(context)) {
            success()
            return
        }
        val activity = context as ComponentActivity
        val key = "video_permissions_${requestCounter.incrementAndGet()}"
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
        // Registered without a lifecycle, so it is unregistered by hand once the answer came.
        launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
            launcher.unregister()
            if (hasPermissions(context)) success() else declined()
        }
        launcher.launch(requiredPermissions)
    }

    private companion object {
        val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val requestCounter = AtomicInteger()
    }
}
