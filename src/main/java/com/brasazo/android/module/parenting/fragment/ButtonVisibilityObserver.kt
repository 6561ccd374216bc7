package com.brasazo.android.module.parenting.fragment

import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer

// Hides the button while the follow state is loading.
internal class ButtonVisibilityObserver(private val button: Button) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // INVISIBLE keeps the button's space so nothing shifts.
        button.visibility = if (value) View.INVISIBLE else View.VISIBLE
    }
}
