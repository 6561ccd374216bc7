/*
 * Ties one check box to the stored style overlay. The box starts from the stored value, and
 * toggling it writes the new overlay and then rebuilds the activity.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import javax.inject.Inject
import com.brasazo.android.member.R.id as ViewIds

/**
 * Style-sheet page of the interface inventory: the app's buttons, enabled and disabled, in the
 * stored light or dark style (the check box switches it and recreates the activity).
 */
class ButtonsStyleSheetFragment : BaseFragment() {

    @field:Inject lateinit var preferences: AppStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_style_sheet_buttons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CheckBox>(ViewIds.buttonsDarkModeCheckBox).apply {
            // The initial state is set before the listener is attached, so setting it does not
            // trigger a write and a recreate.
            isChecked = preferences.styleOverlay == ThemeStyleOverlay.DARK
            setOnCheckedChangeListener { _, isDarkMode ->
                preferences.styleOverlay = if (isDarkMode) ThemeStyleOverlay.DARK else ThemeStyleOverlay.LIGHT
                // The preference is written first, so the rebuilt screen, including this check
                // box, reads the new overlay.
                activity?.recreate()
            }
        }
    }
}
