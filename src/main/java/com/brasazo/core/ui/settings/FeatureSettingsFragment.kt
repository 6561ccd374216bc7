/*
 * Builds one switch per stored flag when the view is created, sorted by key, and writes each
 * toggle back as a single updated flag. The switches are not rebuilt afterwards.
 */
package com.brasazo.core.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.di.Injector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.id as ViewIds

/** The stored feature flags, each with a switch that stores its state through [FeaturesViewModel]. */
class FeatureSettingsFragment : BaseFragment() {
    /**
     * Scoped to this fragment and created on first use, which must come after attachment because
     * requireActivity throws before it.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, Injector.uiInjector(requireActivity()).viewModelFactory())[FeaturesViewModel::class.java]
    }

    /**
     * Builds a new spec instead of copying baseSpec, so every base value not named here falls back
     * to its default.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        ActivityDecorationSpec(
            title = context?.getString(R.string.settings_feature_settings) ?: "",
            showTitle = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_feature_settings, container, false)
        val list = view.findViewById<ViewGroup>(ViewIds.featureList)
        viewModel.features.sortedBy { it.key }.forEach { flag ->
            list.addView(SwitchCompat(view.context).apply {
                text = flag.key
                isChecked = flag.enabled
                // Each write copies the flag captured when the view was built, with only enabled
                // changed.
                setOnCheckedChangeListener { _, checked -> viewModel.setEnabled(flag, checked) }
            })
        }
        return view
    }
}
