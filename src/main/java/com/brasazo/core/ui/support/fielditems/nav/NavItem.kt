/*
 * Supplies the shared binding for navigation rows: the subclass picks the layout, and
 * bindViewHolder fills the ctaButton text, shows an icon when asked, and installs a click
 * listener. A click runs the optional handler with the item as receiver, then navigates the
 * hosting activity along navVector.
 */
package com.brasazo.core.ui.support.fielditems.nav

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.extensions.findActivity
import unnamed.CoroutineBoundItem
import unnamed.ItemViewHolder

/**
 * Base nav item.
 *
 * Assumes views with id ctaButton.
 *
 * If using a different layoutId, implementers should extend and override with a
 * compatible layout / class, else leads to ClassCastException.
 */
abstract class NavItem(
    val title: CharSequence,
    val navVector: NavVector,
    @LayoutRes private val layoutId: Int,
    val onClickHandler: (NavItem.() -> Unit)?,
    private val icon: Drawable?,
    private val iconVisible: Boolean?
) : CoroutineBoundItem<ItemViewHolder>() {

    override fun getLayoutId(): Int = layoutId
    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.also { itemView: View ->
            itemView.findViewById<TextView>(R.id.ctaButton).text = title
            // breadcrumbImage is optional. The icon is shown only when iconVisible is true and
            // icon is non-null; otherwise the view keeps the state the layout gives it.
            itemView.findViewById<ImageView>(R.id.breadcrumbImage)?.also { imageView: ImageView ->
                iconVisible?.takeIf { it }?.run {
                    icon?.let {
                        imageView.setImageDrawable(it)
                        imageView.visibility = View.VISIBLE
                    }
                }
            }

            itemView.setOnClickListener(NavItemClickListener(itemView, this))
            itemView.isClickable = true
        }
    }

    private class NavItemClickListener(
        private val itemView: View,
        private val item: NavItem
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The handler runs before navigation. If no activity is found from the view,
            // navigation is skipped but the handler has still run.
            item.onClickHandler?.invoke(item)
            itemView.findActivity()?.navigateTo(item.navVector)
        }
    }
}
