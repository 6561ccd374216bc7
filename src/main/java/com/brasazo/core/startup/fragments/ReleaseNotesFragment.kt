package com.brasazo.core.startup.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment

/**
 * After an update, tells the member what is new: a link to the release notes page and a button
 * to go on. Runs only when a release-notes URL is configured.
 */
class ReleaseNotesFragment : BaseFragment() {

    private val startupViewModel: StartupViewModel by lazy {
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())[StartupViewModel::class.java]
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
        baseSpec.copy(title = getString(R.string.title_release_notes), toolBarNavState = ToolBarNavState.NONE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_release_notes, container, false).apply {
            findViewById<Button>(R.id.readButton).setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_release_notes))))
            }
            findViewById<Button>(R.id.continueButton).setOnClickListener {
                startupViewModel.proceed(this@ReleaseNotesFragment)
            }
        }

    companion object : StartupGate {
        /**
         * AppStorage.isLoggedIn() answers whether the app's version name differs from the last one
         * seen, and records the current one.
         */
        override fun shouldProceed(startupContext: StartupContext) =
            startupContext.application.getString(R.string.url_release_notes).isNotBlank() &&
                startupContext.preferences.isLoggedIn()
    }
}
