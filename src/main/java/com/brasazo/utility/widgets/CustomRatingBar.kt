/*
 * A five-star rating widget that inflates its layout and marks each star selected while its
 * position is below the rating. Clicks and the public setter both go through updateRating, which
 * stores the value, refreshes the stars, then notifies ratingChangeListener and emits to
 * ratingSource. The fromUser flag tells user taps apart from setter calls.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import kotlinx.android.synthetic.main.view_custom_rating_bar.view.*

/**
 * Custom rating bar built from five ImageView stars; a star shows as selected
 * when its position is within the current rating.
 */
class CustomRatingBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var ratingChangeListener: ((ratingBar: CustomRatingBar, value: Int, fromUser: Boolean) -> Unit)? = null
    var rating: Int
        get() = _rating
        set(value) {
            // Clamps the value to 0..5. Setting the current value again still notifies both
            // observers.
            updateRating(value.coerceIn(0, 5), false)
        }
    private var _rating = 0

    private val ratingSourceImpl = AppointmentUpdateFlow<Int>()
    val ratingSource: ObservableValue<Int>
        get() = ratingSourceImpl

    private var stars: List<ImageView>

    init {
        LayoutInflater.from(context).inflate(R.layout.view_custom_rating_bar, this)
        // The list order maps clicks to ratings: star_one is index 0 and gives rating 1.
        stars = listOf(star_one, star_two, star_three, star_four, star_five)
        stars.forEachIndexed { index, star ->
            star.setOnClickListener { onStarClicked(index) }
        }
    }

    private fun onStarClicked(index: Int) {
        updateRating(index + 1, true)
    }

    private fun updateRating(value: Int, fromUser: Boolean) {
        _rating = value
        stars.forEachIndexed { index, star ->
            star.isSelected = index < _rating
        }
        // The listener is called before the value is emitted to ratingSource.
        ratingChangeListener?.invoke(this, this._rating, fromUser)
        ratingSourceImpl.emit(_rating)
    }
}
