/*
 * A list row or grid cell showing a VerticalGrouping's title and icon. columnCount is reported as
 * the span count and also picks the grid layout. List items ignore it when choosing the layout but
 * still report it as their span. Each bind attaches a new accessibility delegate that labels the
 * click action with a hint string.
 */
package com.brasazo.booking.find

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.utility.extensions.getStringById
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.SpanCountProvider

class VerticalGroupItem(
    private val verticalGrouping: VerticalGrouping,
    private val assetRepo: AssetRepo,
    private val isGridItem: Boolean,
    private val columnCount: Int
) : BaseAdapterItem<BaseViewHolder>(), SpanCountProvider {

    fun getVerticalGrouping(): VerticalGrouping = verticalGrouping

    override fun getSpanCount(): Int = columnCount

    /**
     * With isGridItem true, columnCount 3 throws IllegalArgumentException. With isGridItem false,
     * any count picks the list layout.
     */
    override fun getLayoutId(): Int = when {
        isGridItem -> when (columnCount) {
            1 -> R.layout.item_vertical_group_grid_1_col
            2 -> R.layout.item_vertical_group_grid_2_col
            else -> throw IllegalArgumentException("Column count $columnCount is not supported")
        }
        else -> R.layout.item_vertical_group_list
    }

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<TextView>(R.id.groupTitle).text = verticalGrouping.title
        assetRepo.loadDrawable(
            itemView.findViewById<ImageView>(R.id.groupingIcon),
            verticalGrouping.imageId.orEmpty()
        )
        itemView.accessibilityDelegate = GroupAccessibilityDelegate(itemView)
    }

    /**
     * The delegate keeps the item view only to resolve the hint string, and it relabels the
     * standard click action with that text.
     */
    class GroupAccessibilityDelegate(val itemView: View) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // info is nullable in this signature, and when it is null no action is added.
            info?.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    itemView.getStringById(R.string.accessibility_get_care_grouping_hint)
                )
            )
        }
    }
}
