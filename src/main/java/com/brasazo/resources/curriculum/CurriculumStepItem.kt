/*
 * Binds one curriculum step into a fixed-size carousel card with its image, texts, colour and
 * call-to-action button. The size, asset loader and click callback all come from the carousel that
 * creates the item. A button tap sends the step back to that callback.
 */
package com.brasazo.resources.curriculum

import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.UserAction
import com.brasazo.utility.extensions.setVisibleOrInvisible
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger

class CurriculumStepItem(
    val step: CurriculumStep,
    private val itemSize: Point,
    private val assetRepo: AssetRepo,
    private val clickHandler: (CurriculumStep) -> Unit
) :
    AdapterItem<ItemViewHolder>() {

    override fun getLayoutId(): Int = R.layout.view_carousel_item

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            // Every card gets the same fixed size from the carousel, so pages line up with the
            // snap helper.
            layoutParams = RecyclerView.LayoutParams(itemSize.x, itemSize.y)

            // The image is only requested when the step has a URL; the step colour goes in as a
            // ColorDrawable argument.
            step.imageUrl?.let { cardImageUrl ->
                assetRepo.loadDrawable(
                    findViewById<ImageView>(R.id.cardImage), cardImageUrl,
                    null, null, null, null, ColorDrawable(step.color), null
                )
            }

            findViewById<TextView>(R.id.itemTitle).text = step.title
            findViewById<TextView>(R.id.itemSubtitle).text = step.subtitle

            // Safe calls here and on the button let layouts without these views still bind.
            findViewById<CardView>(R.id.card_view)?.setCardBackgroundColor(step.color)

            val action = step.action
            Logger.e("Action=%s", action)
            findViewById<Button>(R.id.button)?.apply {
                text = action.cta.text
                // set handler for clicks on the button
                setOnClickListener(StepActionClickListener(action, this@with, this@CurriculumStepItem))

            }

            // The check button only shows when the step has a welcome modal.
            findViewById<ImageButton>(R.id.checkButton).setVisibleOrInvisible(step.welcomeModal != null)
        }
    }

    private class StepActionClickListener(
        action: UserAction, private val itemView: View,
        private val stepItem: CurriculumStepItem
    ) :
        View.OnClickListener {

        /**
         * The tapped view is ignored; the owning item's step is handed to the carousel's handler.
         */
        override fun onClick(v: View?) {
            stepItem.clickHandler(stepItem.step)
        }
    }
}
