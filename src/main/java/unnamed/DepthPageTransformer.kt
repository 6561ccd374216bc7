package unnamed

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height
        when {
            // Pages more than one page to the left are hidden.
            position < -1 -> {
                view.alpha = 0f
            }
            position <= 1 -> {
                // Modify the default slide transition to shrink the page as well
                val minScaleValue = 0.88f
                // Scale is 1 at position 0. It falls to 0.88 at |position| 0.12 and stays there
                // out to ±1.
                val scaleFactor = max(minScaleValue, 1 - abs(position))
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                // Each margin is half the shrink. For example, width 1000 at scale 0.88 gives 60.
                val horzMargin = pageWidth * (1 - scaleFactor) / 2

                // Center horizontally (move pages closer to one another)
                view.translationX = if (position < 0) {
                    horzMargin - vertMargin / 2
                } else {
                    horzMargin + vertMargin / 2
                }

                // Scale the page down (between minScaleValue and 1)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor

                // Fade the page relative to its size.
                val alpha = (scaleFactor - minScaleValue) / (1 - minScaleValue)
                // Alpha runs linearly from 0.75 at minimum scale to 1 at full size.
                view.alpha = 0.75f + alpha * 0.25f
            }
            else -> { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.alpha = 0f
            }
        }
    }
}
