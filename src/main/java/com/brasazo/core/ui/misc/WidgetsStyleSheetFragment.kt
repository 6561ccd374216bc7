/*
 * Shows a sample screen of widgets with two check boxes, one for a dark theme and one for a narrow
 * layout with side spacers, plus two filter selectors whose picks are echoed as toasts. The dark
 * choice is stored in AppStorage, the narrow flag only in this fragment and its saved state. Both
 * boxes get their listeners in onStart and are read back in onViewCreated. Turning dark mode
 * either way, or narrow mode on, recreates the activity, so the fragment is rebuilt from storage
 * and the saved Bundle.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.ui.support.decor.ThemeStyleOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.BooleanBundleDelegate
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.widgets.DayFilterSelectorView
import com.brasazo.utility.widgets.TimePeriodFilterSelectorView
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import com.brasazo.android.member.R.id as ViewIds

class WidgetsStyleSheetFragment : BaseFragment() {

    @field:Inject lateinit var preferences: AppStorage

    private var narrowMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first so preferences is set before onViewCreated reads the stored
        // overlay.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
        // The Bundle property is nullable, so a fresh start or a missing key falls back to false.
        narrowMode = savedInstanceState?.narrowMode ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_style_sheet_widgets, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.narrowMode = narrowMode
    }

    override fun onStart() {
        super.onStart()
        view?.run {
            findViewById<CheckBox>(ViewIds.narrowModeCheckBox)?.let {
                // The listener gets the root view to reach the spacers and the fragment to change
                // its flag and recreate the activity.
                it.setOnCheckedChangeListener(NarrowModeListener(this, this@WidgetsStyleSheetFragment))
            }
            findViewById<CheckBox>(ViewIds.darkModeCheckBox)?.let {
                it.setOnCheckedChangeListener { _, isDarkMode ->
                    preferences.styleOverlay = if (isDarkMode) {
                        ThemeStyleOverlay.DARK
                    } else {
                        ThemeStyleOverlay.LIGHT
                    }
                    // The new overlay is stored before recreating, so the rebuilt screen reads it
                    // in onViewCreated.
                    activity?.recreate()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        view?.run {
            // Only the dark-mode listener is cleared here.
            findViewById<CheckBox>(ViewIds.darkModeCheckBox)?.let {
                it.setOnCheckedChangeListener(null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            findViewById<View>(ViewIds.rightSpacer).setVisibleOrGone(narrowMode)
            findViewById<View>(ViewIds.leftSpacer).setVisibleOrGone(narrowMode)

            // the listener is attached in onStart; keep it off while the initial state is set
            findViewById<CheckBox>(ViewIds.darkModeCheckBox).setOnCheckedChangeListener(null)

            findViewById<CheckBox>(ViewIds.darkModeCheckBox).apply {
                // With the listener off, restoring a stored DARK overlay just checks the box and
                // neither writes storage nor recreates the activity.
                isChecked = preferences.styleOverlay == ThemeStyleOverlay.DARK
            }

            // Collection runs only while the view is at least started and ends with the view
            // lifecycle, so no toast is shown for a torn-down view.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                findViewById<TimePeriodFilterSelectorView>(ViewIds.timePeriodFilterSelector)
                    .periodSource
                    .asFlow()
                    .collect {
                        Toast.makeText(this@WidgetsStyleSheetFragment.context, "Period selected: $it", Toast.LENGTH_SHORT)
                            .show()
                    }
            }

            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                findViewById<DayFilterSelectorView>(ViewIds.dayFilterSelector)
                    .dateSource
                    .asFlow()
                    .collect {
                        Toast.makeText(
                            this@WidgetsStyleSheetFragment.context,
                            "Day selected: $it",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
            }
        }
    }

    private class NarrowModeListener(
        private val view: View,
        private val fragment: WidgetsStyleSheetFragment
    ) : CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // The flag is set first, so checking the box saves true during recreation, onCreate
            // restores it and onViewCreated applies it to both spacers.
            fragment.narrowMode = isChecked

            // detach the listener before the activity is recreated
            if (isChecked) {
                fragment.view?.findViewById<CheckBox>(ViewIds.narrowModeCheckBox)?.setOnCheckedChangeListener(
                    null
                )
                fragment.activity?.recreate()
            } else {
                // Unchecking does not recreate the activity, so both spacers are updated in place
                // with false.
                view.findViewById<View>(ViewIds.rightSpacer).setVisibleOrGone(isChecked)
                view.findViewById<View>(ViewIds.leftSpacer).setVisibleOrGone(isChecked)
            }
        }
    }

    companion object {

        /**
         * Shared delegate that stores the narrow flag under its own key in the saved-state Bundle.
         */
        private val narrowModeKey = BooleanBundleDelegate("state_narrow_mode")

        /**
         * Private to the companion, so only this file reads or writes the flag on a Bundle.
         */
        private var Bundle.narrowMode: Boolean? by narrowModeKey
    }
}
