/*
 * Fetches practitioner availability and loads the image URLs of its first group's members into the
 * given views. Inside a launched coroutine that logs failures, it first reads the URLs, then
 * starts all loads in parallel on the main dispatcher, reports how many started and waits for
 * each.
 */
package com.brasazo.core.ui.support.images

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.brasazo.core.di.Injector
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.joint.utility.extensions.summary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.getSquarePixelSize

/**
 * A helper for providers and careteam members.
 *
 * Loads the images of the first care team group into [views], at most one per view.
 */
fun CoroutineScope.loadCareTeamImages(
    views: List<ImageView>,
    numberToRender: Int,
    numCallback: ((Int)->Unit)? = null,
) {
    // With no views there is nothing to load, and views.first() below would throw.
    if (views.isEmpty()) {
        return
    }

    val context = views.first().context
    val resources = context.resources
    val imageSizePx = resources.getSquarePixelSize(numberToRender)
    val services = Injector.appComponent(context)
    launchIgnoringCancellation(
        errorHandler = {
            Logger.error("Error when loading care team images: ${it.summary()}")
        }
    ) {
        // Blank URLs become null rather than being dropped, so members keep their positions; a
        // missing result or group gives an empty list.
        val urls = services.practitionerRepository
            .getAvailability()
            ?.groups
            ?.firstOrNull()
            ?.members
            ?.asSequence()
            ?.map { it.imageUrl.nullIfBlank() }
            ?.take(views.size)
            ?.toList()
            ?: emptyList()
        // zip stops at the shorter list, so with 3 views and 2 URLs only two loads start and the
        // third view is left untouched.
        withContext(Dispatchers.Main) {
            // Load images in parallel.
            urls
                .zip(views)
                .map { (url, view) ->
                    async {
                        services.assetRepository.loadImage(
                            view,
                            url,
                            size = imageSizePx,
                            placeholder = ColorDrawable(Color.TRANSPARENT),
                        )
                    }
                }
                .also { numCallback?.invoke(it.size) }
                .forEach { it.join() }
        }
    }
}
