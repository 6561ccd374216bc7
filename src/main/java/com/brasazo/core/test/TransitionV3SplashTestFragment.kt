package com.brasazo.core.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.fragments.BaseFragment

/**
 * Debug screen for the "choose your next program" splash: shows which server the prompt comes
 * from and opens the dashboard, which shows the splash when the server has a prompt pending.
 */
class TransitionV3SplashTestFragment : BaseFragment() {
    lateinit var preferenceStorage: AppStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_test, container, false)
        view.findViewById<TextView>(R.id.apiUrlText).text = preferenceStorage.getApiUrl()
        view.findViewById<ViewGroup>(R.id.testButtons).addView(Button(requireContext()).apply {
            setText(R.string.test_transition_splash)
            setOnClickListener { navigate(NavVector.Dashboard()) }
        })
        return view
    }
}
