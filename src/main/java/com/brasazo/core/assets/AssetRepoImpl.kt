/*
 * Loads images into ImageViews, or prefetches them, by passing each request through a fixed chain
 * of loader functions and keeping the first cancel handle one of them returns. resolveAndStartLoad
 * swaps in a fallback id when needed, and startLoad walks imageLoaders in order. The built-in
 * loader posts a bundled drawable onto the view, and the Picasso loader either loads into the view
 * or only fetches. Separately, dark-mode CSS is read from an asset, Base64-encoded and served only
 * while the stored style overlay is DARK.
 */
package com.brasazo.core.assets

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.util.Size
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.data.storage.resolveUri
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.utility.cache.SuspendingCache
import com.brasazo.utility.extensions.getThemeColor
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger

internal class AssetRepoImpl(private val application: Application, private val picasso: Picasso, private val preferences: AppStorage) :
    AssetRepo {

    /**
     * Used with defaultImageHeight as the resize target when no decode size is given.
     */
    private val defaultImageWidth =
        application.resources.getInteger(R.integer.asset_def_image_width_16x9)

    private val defaultImageHeight =
        application.resources.getInteger(R.integer.asset_def_image_height_16x9)

    /**
     * Lazy, so the drawable is looked up on first use. If the lookup returns null, a ColorDrawable
     * in the theme's placeholder colour is used instead.
     */
    val defaultErrorImage: Drawable by lazy {
        ContextCompat.getDrawable(application, R.drawable.ic_maven_logo_boxed)
            ?: createPlaceholderDrawable(application)
    }

    /**
     * Wraps loadDarkModeCss in a SuspendingCache, which loadThemeCss reads through get().
     */
    private val darkModeCssCache = SuspendingCache<String> { loadDarkModeCss() }

    /**
     * With no view, the built-in loader only returns the no-op canceller for a known id, and the
     * Picasso loader fetches without a target.
     */
    override fun preload(id: String) {
        startLoad(id)
    }

    /**
     * Runs on the Main dispatcher because Picasso's into() and the view updates must happen on the
     * main thread. The returned canceller is dropped.
     */
    override suspend fun loadImage(
        view: ImageView,
        uri: String?,
        fallbackUri: String?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?
    ): Unit = withContext(Dispatchers.Main) {
        resolveAndStartLoad(view, uri, fallbackUri, widthInPixels, decodeSizeInPixels, rotate, placeholder)
    }

    override fun loadDrawable(
        view: ImageView,
        id: String,
        fallbackDrawableId: String?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable?
    ): Unit {
        resolveAndStartLoad(view, id, fallbackDrawableId, widthInPixels, decodeSizeInPixels, rotate, placeholder, error, null)
    }

    override suspend fun resolveUri(uri: Uri): String? = preferences.resolveUri(uri).toString()

    override suspend fun loadThemeCss(pageUrl: Uri): String? {
        // Any overlay other than DARK gets null.
        if (preferences.styleOverlay == ThemeStyleOverlay.DARK) {
            return darkModeCssCache.get()
        }

        return null
    }

    private fun startLoadFromPicasso(
        imageId: String,
        imageView: ImageView?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable?,
        didFinish: ((Throwable?) -> Unit)?
    ): LoadCanceller {
        Logger.e("Loading image from with Picasso: url=$imageId")

        // With a view, a full request is built and loaded into it. Without one, the branch below
        // only fetches.
        if (imageView != null) {
            var loader = picasso
                .load(imageId)
                .error(error ?: defaultErrorImage)
                .placeholder(placeholder ?: createPlaceholderDrawable(imageView.context))

            // An explicit decode size is filled exactly: for example, a 1000x500 image resized to
            // 300x300 is scaled by max(0.3, 0.6) to 600x300, then cropped to 300x300.
            loader = if (decodeSizeInPixels != null) {
                loader
                    .resize(decodeSizeInPixels.width, decodeSizeInPixels.height)
                    .centerCrop()
            }
            else {
                // With onlyScaleDown, images larger than the default size shrink to fit it, and
                // smaller ones keep their own size.
                loader
                    .resize(defaultImageWidth, defaultImageHeight)
                    .onlyScaleDown()
            }

            if (rotate != null) {
                loader = loader.rotate(rotate)
            }

            // Finish callbacks reach the caller only through ErrorCallback, and only when
            // didFinish was supplied.
            loader.into(imageView, didFinish?.let { ErrorCallback(it) })

            // Picasso cancels by target view, so the canceller keeps only the view.
            return PicassoLoadCanceller(picasso, imageView)
        }

        // The result is discarded; the fetch only runs the request and logs failures.
        picasso
            .load(imageId)
            .fetch(
                object : Callback {
                    override fun onSuccess() {}

                    override fun onError(e: Exception) {
                        Logger.d(e, "Error prefetching imageId='%s'", imageId)
                    }
                }
            )

        return noOpLoadCanceller
    }

    private fun startLoadFromSvg(
        assetId: String,
        view: ImageView?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable?,
        didFinish: ((Throwable?) -> Unit)?
    ): LoadCanceller? {
        return null
    }

    private fun startLoadFromNotFound(
        assetId: String,
        view: ImageView?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable?,
        didFinish: ((Throwable?) -> Unit)?
    ): LoadCanceller {
        // The work runs on the view's message queue. When view is null, nothing is drawn and
        // didFinish is never called.
        view?.post {
            val generalError = ContextCompat.getDrawable(view.context, R.drawable.ic_maven_logo_boxed)
            if (generalError != null) {
                view.setDrawableAndDescription(generalError, R.string.description_image_not_found)
            }

            didFinish?.invoke(null)
        }
        return noOpLoadCanceller
    }

    private fun startLoadFromBuiltIn(
        assetId: String,
        view: ImageView?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable?,
        didFinish: ((Throwable?) -> Unit)?
    ): LoadCanceller? {
        val id = when {
            assetId.startsWith("https:") -> assetId.substringAfterLast('/')
            else -> assetId
        }

        val builtInAsset = BuiltInAssets.map[id.lowercase()]
        if (builtInAsset != null) {
            view?.post {
                // The pair's first value is the drawable resource and its second the string
                // resource used as the content description.
                val drawable = ContextCompat.getDrawable(view.context, builtInAsset.first)
                if (drawable != null) {
                    view.setDrawableAndDescription(drawable, builtInAsset.second)
                }

                didFinish?.invoke(null)
            }
            return noOpLoadCanceller
        }

        // Returning null lets startLoad try the next loader.
        return null
    }

    private fun createPlaceholderDrawable(context: Context): Drawable {
        return ColorDrawable(context.getThemeColor(R.attr.mavenLoadingPlaceHolderColor, Color.GRAY))
    }

    private fun resolveAndStartLoad(
        view: ImageView,
        drawableId: String?,
        fallbackDrawableId: String?,
        widthInPixels: Int?,
        decodeSizeInPixels: Size?,
        rotate: Float?,
        placeholder: Drawable?,
        error: Drawable? = null,
        didFinish: ((Throwable?) -> Unit)? = null
    ): LoadCanceller {
        val id = when {
            // A null or blank id uses fallbackDrawableId. If that is null too, "maven_logo_boxed"
            // is used. A blank fallback is passed on unchanged.
            drawableId.isNullOrBlank() -> fallbackDrawableId ?: "maven_logo_boxed"
            else -> drawableId
        }

        // Throws only when every loader returned null.
        return startLoad(id, view, widthInPixels, decodeSizeInPixels, rotate, placeholder, error, didFinish)
            ?: throw IllegalArgumentException("Unable to find a image loader")
    }

    // Tried in order; the first loader that returns a canceller handles the request.
    private val imageLoaders = listOf(
        ::startLoadFromBuiltIn,
        ::startLoadFromSvg,
        ::startLoadFromPicasso,
        ::startLoadFromNotFound
    )

    private fun startLoad(
        drawableId: String,
        view: ImageView? = null,
        widthInPixels: Int? = null,
        decodeSizeInPixels: Size? = null,
        rotate: Float? = null,
        placeholder: Drawable? = null,
        error: Drawable? = null,
        didFinish: ((Throwable?) -> Unit)? = null
    ): LoadCanceller? {
        // asSequence keeps mapNotNull lazy, so loaders after the first non-null result are never
        // invoked. This matters because invoking a loader already starts its load or posts to the
        // view.
        return imageLoaders
            .asSequence()
            .mapNotNull { loader ->
                loader(
                    drawableId,
                    view,
                    widthInPixels,
                    decodeSizeInPixels,
                    rotate,
                    placeholder,
                    error,
                    didFinish
                )
            }
            .firstOrNull()
    }

    /**
     * Sets the image and its accessibility description together, so they always describe the same
     * asset.
     */
    private fun ImageView.setDrawableAndDescription(drawable: Drawable, @StringRes description: Int) {
        setImageDrawable(drawable)
        contentDescription = context.getString(description)
    }

    interface LoadCanceller {
        fun cancel()
    }

    private class NoOpLoadCanceller : LoadCanceller {
        override fun cancel() = Unit
    }

    private val noOpLoadCanceller = NoOpLoadCanceller()

    private class PicassoLoadCanceller(
        private val picasso: Picasso,
        imageView: ImageView
    ) : LoadCanceller {
        // Held weakly so a pending canceller does not keep the view alive. If the view is
        // collected, cancel() does nothing.
        private val imageViewRef = WeakReference(imageView)

        override fun cancel() {
            imageViewRef.get()?.let { imageView -> picasso.cancelRequest(imageView) }
        }
    }

    /**
     * Maps Picasso's callback onto the single didFinish function: null on success, the exception
     * on error.
     */
    private class ErrorCallback(private val didFinish: (Throwable?) -> Unit) : Callback {
        override fun onSuccess() {
            didFinish(null)
        }

        override fun onError(e: Exception) {
            didFinish(e)
        }
    }

    /**
     * Reads the asset on the IO dispatcher. NO_WRAP keeps the Base64 output on one line with no
     * line breaks.
     */
    private suspend fun loadDarkModeCss(): String = withContext(Dispatchers.IO) {
        val style = application.resources.let {
            val stream = it.assets.open("dark_mode_style.css")
            val byte = ByteArray(stream.available())
            stream.read(byte)
            stream.close()
            return@let byte
        }

        return@withContext Base64.encodeToString(style, Base64.NO_WRAP)
    }
}
