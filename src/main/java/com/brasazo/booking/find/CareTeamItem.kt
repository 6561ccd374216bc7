/*
 * Binds one grid row that shows up to three care team images, each paired with a placeholder view
 * at the same index. During bind, the three image views and the three placeholders are looked up.
 * The image loader then reports how many images are visible, and that count decides which slots
 * stay shown. An accessibility delegate gives the row a spoken click hint.
 */
package com.brasazo.booking.find

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.images.loadCareTeamImages
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.setVisibleOrGone
import de.hdodenhof.circleimageview.CircleImageView
import unnamed.CoroutineBoundItem
import unnamed.ItemViewHolder
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class CareTeamItem : CoroutineBoundItem<ItemViewHolder>() {
    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val containerView = viewHolder.itemView

        val imageViews: List<CircleImageView> = listOf(
            containerView.findViewById(ViewIds.careTeamImage1),
            containerView.findViewById(ViewIds.careTeamImage2),
            containerView.findViewById(ViewIds.careTeamImage3)
        )

        val placeHolders: List<View> = listOf(
            containerView.findViewById(ViewIds.careTeamPlaceholder1),
            containerView.findViewById(ViewIds.careTeamPlaceholder2),
            containerView.findViewById(ViewIds.careTeamPlaceholder3)
        )

        // The callback receives a count. Every slot whose index is below the count stays visible
        // and the rest are gone in both lists. With num = 2, slots 0 and 1 show and slot 2 is
        // hidden.
        loadCareTeamImages(imageViews, R.dimen.grid_my_care_team_image_icon_size) { num ->
            Logger.debug("Visible images: $num")
            placeHolders.forEachIndexed { index, v ->
                v.setVisibleOrGone(index < num)
            }
            imageViews.forEachIndexed { index, v ->
                v.setVisibleOrGone(index < num)
            }
        }

        containerView.accessibilityDelegate =
            CareTeamAccessibilityDelegate(
                containerView
            )
    }

    override fun getLayoutId(): Int = R.layout.item_care_team_grid

    class CareTeamAccessibilityDelegate(private val itemView: View): View.AccessibilityDelegate(){
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // super runs first so the default node info is filled in, and then the click action is
            // relabelled with the care grouping hint.
            info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, itemView.getStringById(R.string.accessibility_get_care_grouping_hint)))
        }
    }
}
