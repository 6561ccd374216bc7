package com.brasazo.core.assets

import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Size
import android.widget.ImageView

/**
 * Image loading contract. loadImage and resolveUri suspend, so their result may arrive later.
 * view and url have no default; every other argument falls back to null.
 */
interface AssetRepo {
    fun loadDrawable(view: ImageView, url: String, mediaContentId: String? = null,
        placeholderRes: Int? = null, size: Size? = null, rotation: Float? = null,
        placeholder: Drawable? = null, errorDrawable: Drawable? = null)

    suspend fun loadImage(view: ImageView, url: String?, mediaContentId: String? = null,
        placeholderRes: Int? = null, size: Size? = null, rotation: Float? = null,
        placeholder: Drawable? = null)

    suspend fun resolveUri(uri: Uri): String?

    /** The CSS a web page gets for the current theme overlay, or null when it needs none. */
    suspend fun loadThemeCss(pageUrl: Uri): String?

    fun preload(mediaContentId: String)
}
