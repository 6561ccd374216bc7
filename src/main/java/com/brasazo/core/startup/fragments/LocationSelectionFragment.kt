/*
 * A start-up step that lets the member pick their state from a spinner. When the view is created,
 * it loads the states map, sorts it by name and fills the spinner; the save button stays disabled
 * until at least one state is loaded. Save writes the chosen State into the account settings and
 * then asks the shared StartupViewModel to move the chain on. The companion gate answers true only
 * when a user summary is loaded and its state is null or blank.
 */
package com.brasazo.core.startup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.startup.StartupContext
import com.brasazo.core.startup.StartupGate
import com.brasazo.core.startup.StartupViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.metadata.State
import javax.inject.Inject
import unnamed.MetadataRepo

/**
 * Asks a logged-in member with no state on file where they live (care depends on it), from the
 * server's list of states, and saves it with the account settings.
 */
class LocationSelectionFragment : BaseFragment() {

    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var metadataRepo: MetadataRepo

    /**
     * Kept in the same order as the spinner's items, so the selected position maps straight to a
     * State.
     */
    private var states: List<State> = emptyList()

    private val startupViewModel: StartupViewModel by lazy {
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())[StartupViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
        baseSpec.copy(title = getString(R.string.title_location_selection), toolBarNavState = ToolBarNavState.NONE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_location_selection, container, false).apply {
            val spinner = findViewById<Spinner>(R.id.stateSpinner)
            val saveButton = findViewById<Button>(R.id.saveButton)
            // Disabled until the load finishes, so a tap cannot index an empty list. It stays off
            // when the server returns no states.
            saveButton.isEnabled = false
            launchWithDefaultErrorOverlay {
                states = metadataRepo.getStatesMap().values.sortedBy { it.name }
                spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, states.map { it.name })
                saveButton.isEnabled = states.isNotEmpty()
            }
            saveButton.setOnClickListener {
                // With no selection, selectedItemPosition is -1, which getOrNull turns into null,
                // so the tap does nothing.
                val state = states.getOrNull(spinner.selectedItemPosition) ?: return@setOnClickListener
                launchWithDefaultErrorOverlay {
                    userRepo.updateAccountSettings { copy(location = state) }
                    // Runs only after the settings update succeeds. On failure, the error overlay
                    // shows and the member stays on this screen.
                    startupViewModel.proceed(this@LocationSelectionFragment)
                }
            }
        }

    companion object : StartupGate {
        /**
         * Without a user summary the answer is false, so this step needs a logged-in member.
         */
        override fun shouldProceed(startupContext: StartupContext) =
            startupContext.userSummary?.let { it.state.isNullOrBlank() } ?: false
    }
}
