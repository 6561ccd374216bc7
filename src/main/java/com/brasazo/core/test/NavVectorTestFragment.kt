/*
 * A debug screen built in code: a scrolling vertical list with one button per NavVector in the
 * fixed list below, each calling navigate with that vector.
 */
package com.brasazo.core.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.fragments.BaseFragment

/** Debug screen: one button per top-level vector, each navigating there the way the app does. */
class NavVectorTestFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Vectors that take arguments are created with their defaults. Adding a vector to this
        // list adds a button.
        listOf(NavVector.Home, NavVector.Me(), NavVector.Settings(), NavVector.EditMedicalInfo(), NavVector.MyAppointments(),
            NavVector.CareTeam(), NavVector.Library(), NavVector.Wallet(), NavVector.MyPrograms(), NavVector.AboutApp,
            NavVector.AddBirth, NavVector.AppSettings).forEach { vector ->
            list.addView(Button(requireContext()).apply {
                // Each button is labelled with its vector's class name, so objects and class
                // instances are shown the same way.
                text = vector::class.simpleName
                setOnClickListener { navigate(vector) }
            })
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }
}
