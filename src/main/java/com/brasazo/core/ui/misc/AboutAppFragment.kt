package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.ui.support.fragments.BaseFragment
import gx.applyInsets
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import r20.Affordance
import r20.ScreenSpec
import r20.TitleStyle
import z20.Tab

class AboutAppFragment : BaseFragment() {

    /**
     * Opened under the ME tab with an up arrow. The tab bar is hidden and the toolbar is shown.
     */
    override fun applySpec(baseSpec: ScreenSpec) =
        baseSpec.copy(
            tab = Tab.ME,
            title = getString(Strings.title_about_app),
            titleStyle = TitleStyle.TITLE_CENTERED,
            underlineTitle = true,
            viewportInset = false,
            affordance = Affordance.UP_AFFORDANCE,
            showToolbar = true,
            hideTabBar = true,
        )

    override fun onCreate(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(Layouts.fragment_about_app, container, false).also {
            // The spec sets viewportInset to false; insets are applied to the content view here
            // instead.
            it.findViewById<View>(Ids.about_content).applyInsets()
        }
}
