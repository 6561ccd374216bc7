/*
 * Shows one row per RatingCategory with a title, description and RatingBar, and keeps the star
 * values the user picks in a map keyed by category. Each user change writes that map and signals
 * the row's subject, and validObservable reports once every row has been touched. setRatingData
 * replaces the map and comment, then rebinds every row, while buildRatingData copies them back
 * into an AppointmentRating.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.joint.model.appointment.AppointmentRating
import com.brasazo.joint.model.appointment.RatingCategory
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RatingCategoryAdapter : RecyclerView.Adapter<RatingCategoryAdapter.RatingViewHolder>() {
  private val ratings = RatingCategory.defaultRatings()
  private var ratingComment: String? = null
  private val dirtySubjects = List(ratings.size) { PublishSubject.create<Boolean>() }
  /**
   * zip waits for one emission from every subject, so with three categories rating two emits
   * nothing and rating the third emits true; rating one row twice queues a value for the next
   * round.
   */
  val validObservable: Observable<Boolean> = Observable.zip(dirtySubjects) { vals ->
    vals.all { it as Boolean }
  }

  override fun getItemCount() = RatingCategory.values().size

  override fun onBindViewHolder(holder: RatingViewHolder, position: Int) {
    val category = RatingCategory.values()[position]
    with(holder.itemView) {
      findViewById<TextView>(R.id.categoryName).text = category.getTitle(context)
      findViewById<TextView>(R.id.categoryDescription).text = category.getDescription(context)

      findViewById<RatingBar>(R.id.ratingBar).apply {
        tag = category
        // Stored values are clamped to 0..5 for display, and a category missing from the map shows
        // 0.
        rating = ratings[category]?.coerceIn(0f, 5f) ?: 0f
        // The fromUser check ignores the change caused by setting rating above, so binding never
        // marks a row dirty; the listener is set again on every bind because rows are recycled.
        setOnRatingBarChangeListener { _, value, fromUser ->
          if (fromUser) {
            ratings[category] = value
            dirtySubjects[position].onNext(true)
          }
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_rating_category, parent, false)
    return RatingViewHolder(view)
  }


  fun buildRatingData(): AppointmentRating {
    // toMap takes a copy, so later edits in the adapter do not change a rating already built.
    return AppointmentRating(ratings.toMap(), ratingComment)
  }

  fun setRatingData(rating: AppointmentRating) {
    rating.comment.let { ratingComment = it }
    // Only categories shown by the adapter are taken over
    val knownCategories = RatingCategory.values().toSet()
    // Categories absent from rating are removed and bind as 0 afterwards.
    ratings.clear()
    for ((category, value) in rating.ratings) {
      if (category in knownCategories) {
        ratings[category] = value.toFloat()
      }
    }
    notifyDataSetChanged()
    Logger.e("Ratings map set, v=%s", ratings)
  }

  class RatingViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
