package com.brasazo.core.dashboard.item

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView
import com.brasazo.android.member.R
import unnamed.OnToggleListener

/**
 * simple handler to notify the group that we've had a click
 */
internal class GroupHeadingToggleListener(
    private val toggle: OnToggleListener,
    private val icon: ImageView,
    groupItem: GroupHeadingItem
) : View.OnClickListener {

    /**
     * The toggle flips before the drawable is chosen so isExpanded reads the new state. The cast
     * throws if the animated drawable is not Animatable.
     */
    override fun onClick(v: View?) {
        // flip the state of the toggle
        toggle.onToggle()

        // because we're resetting the resource immediately, it shows the new toggle state,
        // while executing the animation.
        icon.setImageResource(
            if (toggle.isExpanded()) R.drawable.collapse_animated else R.drawable.expand_animated
        )
        (icon.drawable as Animatable).start()

    }

}
