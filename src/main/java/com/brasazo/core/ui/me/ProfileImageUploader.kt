/*
 * Loads the picked image as a bitmap at the fragment's profile image size, uploads it through the
 * user repository, and shows the returned Uri in the fragment's view. If the bitmap comes back
 * null, the call ends early.
 */
package com.brasazo.core.ui.me

import android.content.Context
import android.net.Uri
import com.brasazo.utility.ImageFileUtilities
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x0
import unnamed.Logger2

internal class ProfileImageUploader(
    private val ctx: Context,
    private val fragment: MeFragment,
    private val uri: Uri
) {

    suspend operator fun invoke() {
        // Decode the picked image off the main thread before uploading it
        val bitmap = withContext(x0.a()) {
            ImageFileUtilities.loadNormalizedBitmap(ctx, uri, fragment.profileImageSize())
        } ?: return

        val newUri = fragment.userRepository().uploadAvatar(bitmap)
        Logger2.e("new user image: $newUri")

        // If the fragment has no view by now, the image is not shown, but the upload has already
        // happened.
        val baseView = fragment.view ?: return
        fragment.showProfileImage(baseView, newUri.toString())
    }
}
