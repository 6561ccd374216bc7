/*
 * A five-star rating view built from an inflated layout of star images. Taps and setRating both go
 * through updateRating. It marks the stars up to the rating as selected, calls the listener with a
 * from-user flag, and then publishes the value to a StateFlow.
 */
package com.brasazo.ui.support.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.ViewCustomRatingBarBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CustomRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var ratingChangeListener: ((CustomRatingBar, Int, Boolean) -> Unit)? = null

    private val _ratingSource = MutableStateFlow(0)
    val ratingSource: StateFlow<Int> get() = _ratingSource

    private var _binding: ViewCustomRatingBarBinding? = null
    val binding: ViewCustomRatingBarBinding get() = _binding!!

    private var ratingViews: List<ImageView>
    private var _rating = 0
    val rating get() = _rating

    init {
        _binding = ViewCustomRatingBarBinding.inflate(LayoutInflater.from(context), this)
        ratingViews = with(binding) {
            listOf(
                star1,
                star2,
                star3,
                star4,
                star5,
            )
        }

        // The index is zero-based, so tapping the third star (i = 2) gives rating 3.
        ratingViews.forEachIndexed { i, imageView ->
            imageView.setOnClickListener {
                onStarClick(i)
            }
        }
    }

    private fun onStarClick(i: Int) {
        updateRating(i + 1, true)
    }

    private fun updateRating(newRating: Int, fromUser: Boolean) {
        _rating = newRating

        // With rating 3, indices 0 to 2 are selected and 3 to 4 are not; rating 0 clears every
        // star.
        ratingViews.forEachIndexed { i, imageView ->
            imageView.isSelected = i < rating
        }

        // The listener runs on every update, even an unchanged one, while the flow emits only on
        // change.
        ratingChangeListener?.invoke(this, rating, fromUser)
        _ratingSource.value = rating
    }

    fun setRating(value: Int) {
        // Out-of-range values are clamped, so 7 becomes 5 and -1 becomes 0.
        updateRating(value.coerceIn(0..5), false)
    }
}
