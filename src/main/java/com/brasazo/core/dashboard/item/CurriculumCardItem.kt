/*
 * Binds a curriculum card. It styles the root CardView as a raised colored card or as a flat
 * transparent one, takes the title and description from the first curriculum, and passes the full
 * list to the carousel view.
 */
package com.brasazo.core.dashboard.item

import android.widget.TextView
import androidx.cardview.widget.CardView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.dashboard.model.DashboardCurriculumCardDatum
import com.brasazo.resources.curriculum.CurriculumCarouselView
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class CurriculumCardItem(
    private val cardDatum: DashboardCurriculumCardDatum,
    private val assetRepo: AssetRepo
) : DashboardCardItem(cardDatum) {

    override fun getLayoutId(): Int = R.layout.card_dashboard_curriculum

    override fun bind(viewHolder: ItemViewHolder, position: Int): Unit = viewHolder.itemView.run {

        val cardView = this as? CardView
        cardView?.run {
            if (cardDatum.showAsCard) {
                // When showAsCard is true, backgroundColor must be set, because the !! throws on
                // null.
                setCardBackgroundColor(cardDatum.backgroundColor!!.toInt())
                elevation = context.resources.getDimension(
                    R.dimen.dashboard_heading_card_elevation)
            } else {
                // Color 0 is fully transparent, and zero elevation removes the shadow so the
                // content looks inline.
                setCardBackgroundColor(0)
                elevation = 0f
            }
        }
        findViewById<TextView>(ViewIds.cardTitle)?.run {
            // With an empty curriculum list, firstOrNull gives null and the title text is cleared.
            val firstCurriculum = cardDatum.curriculums.firstOrNull()
            text = firstCurriculum?.title
        }

        findViewById<TextView>(ViewIds.cardDescription)?.run {
            val firstCurriculum = cardDatum.curriculums.firstOrNull()
            text = firstCurriculum?.subhead
        }

        findViewById<CurriculumCarouselView>(ViewIds.curriculumCarousel)?.setCurriculums(cardDatum.curriculums)
    }

    override val weight: Float
        get() = 6f
}
