/*
 * Shows one child's name and an age line in an inflated layout, and reports the child's
 * overflow-menu choices through menuClick. Assigning value stores the child and rebinds the text
 * views at once. A tap on the menu button builds a new popup each time. Its callback pairs the
 * chosen item id with whatever value holds at that moment.
 */
package com.brasazo.core.ui.health

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.core.ui.widgets.AccessiblePopupWindow
import com.brasazo.joint.model.user.ChildInfo
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import unnamed.toLocalDate

class ChildInfoView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  init {
    LayoutInflater.from(context).inflate(R.layout.view_child_info, this)
    findViewById<ImageButton>(R.id.menuButton)?.setOnClickListener {
      // If value is null when an item is picked, nothing is emitted.
      val menu = AccessiblePopupWindow(context, findViewById<ImageButton>(R.id.menuButton), R.menu.child_more_menu) { id ->
        value?.also { menuClickSubject.onNext(it to id) }
      }
      menu.show()
    }
  }

  var value: ChildInfo? = null
    set(newValue) {
      field = newValue
      // A null value binds nothing, so the texts from the previous child stay on screen.
      bindInfo(newValue)
    }

  val menuClick: Observable<Pair<ChildInfo, Int>>
    get() = menuClickSubject

  /**
   * A PublishSubject only delivers picks made after a subscriber attaches; earlier picks are not
   * replayed.
   */
  private val menuClickSubject: PublishSubject<Pair<ChildInfo, Int>> = PublishSubject.create()

  private fun bindInfo(info: ChildInfo?) {
    info?.also { childInfo ->
      findViewById<TextView>(R.id.name).also {
        it.text = childInfo.name
      }
      childInfo.birthday?.also { birthday ->
        val birthDate = birthday.toLocalDate()
        // Counts whole years only, so a child one day short of a first birthday gives 0 and falls
        // through to the months branch.
        val years = ChronoUnit.YEARS.between(birthDate, LocalDate.now())
        // A known gender becomes a suffix such as " (x)"; otherwise the suffix is empty.
        val gender = childInfo.gender?.let { " ($it)" } ?: ""
        findViewById<TextView>(R.id.description).text = when {
          years > 0 -> context.getString(R.string.description_years_old, years, gender)
          else -> {
            // sub one year
            val months = ChronoUnit.MONTHS.between(birthDate, LocalDate.now())
            when (months) {
              // Under one full month the newborn text is shown instead of "0 months".
              0L -> context.getString(R.string.description_newborn, gender)
              else -> context.getString(R.string.description_months_old, months, gender)
            }
          }
        }
      }
    }
  }
}
