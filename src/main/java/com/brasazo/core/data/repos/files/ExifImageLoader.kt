/*
 * Loads a Uri into an ImageView through AssetRepo, passing the EXIF rotation as a float, or null
 * without EXIF data.
 */
package com.brasazo.core.data.repos.files

import android.net.Uri
import android.util.Size
import android.widget.ImageView

import com.brasazo.core.assets.AssetRepo

suspend fun loadImage(
    assetRepo: AssetRepo,
    uri: Uri,
    view: ImageView,
    size: Size?,
    exif: ParcelExif?
) {
    assetRepo.loadImage(
        view = view,
        url = uri.toString(),
        size = size,
        rotation = exif?.rotationDegrees?.toFloat()
    )
}
