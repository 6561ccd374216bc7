package com.brasazo.core.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import auth.AuthLogoutHandler
import com.brasazo.android.agreements.presentation.terms.TermsScreen
import com.brasazo.android.agreements.presentation.terms.TermsViewModel
import com.brasazo.android.auth.presentation.namecapture.NameCaptureScreen
import com.brasazo.android.auth.presentation.namecapture.NameCaptureViewModel
import com.brasazo.core.legacy.android.data.model.dashboard.ActionSpec
import com.brasazo.core.legacy.android.di.ComponentProvider
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.dashboard.databinding.FragmentDashboardBinding
import com.brasazo.feature.dashboard.lattice.presentation.DashboardViewAction
import com.brasazo.feature.dashboard.lattice.presentation.DashboardViewModel
import dagger.hilt.android.AndroidEntryPoint
import ids.Ids
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.navigate
import overlay.DashboardContentOverlay
import overlay.DashboardOverlay
import session.AuthState
import terms.TermsComponent
import uri.parseUri
import viewaction.collectViewActions
import webview.WebViewOptions

@AndroidEntryPoint
class DashboardFragment : BaseFragment() {
  private var _binding: FragmentDashboardBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
   * NullPointerException.
   */
  private val binding get() = _binding!!

  @Inject internal lateinit var dashboardViewModelFactory: DashboardViewModelFactory
  @Inject internal lateinit var logoutHandler: AuthLogoutHandler
  val nameCaptureViewModel: NameCaptureViewModel by viewModels()
  val userTermsViewModel: TermsViewModel by viewModels()
  /**
   * Resolved lazily, so the injected factory is read on first access, after Hilt injection.
   */
  val dashboardViewModel: DashboardViewModel by
    viewModels<DashboardViewModel> {
      dashboardViewModelFactory
    }

  // When set, visible range updates wait for visibleRangeUpdateDelayMillis before being handled.
  private var shouldDelayVisibleRangeUpdate = false
  /**
   * In milliseconds; with 0 the delay returns at once even when the flag is set.
   */
  private var visibleRangeUpdateDelayMillis = 0L

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentDashboardBinding.inflate(inflater, container, false)

    binding.nameCaptureComposeView.setContent {
      NameCaptureScreen(
        nameCaptureViewModel,
        Modifier,
        { dashboardViewModel.onNameCaptureCompleted() },
        {
          // Runs in the view model's scope rather than the view's, so logout is not cancelled when
          // the view is destroyed.
          nameCaptureViewModel.viewModelScope.launch {
            logoutHandler.logout(
              this@DashboardFragment.requireContext(),
              AuthState.NOT_LOGGED_IN
            )
          }
        }
      )
    }

    binding.dashboardComposeView.setContent {
      DashboardComposable(
        viewModel = dashboardViewModel,
        actionSpecHandler = ::handleActionSpec,
        fertilityAssessmentHandler = ::showFertilityAssessment,
        trackEventHandler = ::trackEvent,
        onDashboardVisibleRange = { start, end ->
          viewLifecycleOwner.lifecycleScope.launch {
            // Each range update launches its own coroutine in the view lifecycle scope, so pending
            // delayed updates are cancelled when the view is destroyed.
            if (shouldDelayVisibleRangeUpdate) {
              delay(visibleRangeUpdateDelayMillis)
            }
            onDashboardVisibleRangeChanged(start, end)
          }
        },
        onOpenUri = { url ->
          {
            navigate(
              NavVector.WebView(
                parseUri(url),
                WebViewOptions(showToolbar = false),
                Ids.dashboard
              )
            )
          }
        }
      )
    }

    binding.termsComposeView.setContent {
      // The application context must implement ComponentProvider, or this cast throws
      // ClassCastException.
      val termsAgreement =
        (LocalContext.current.applicationContext as ComponentProvider)
          .getComponent(TermsComponent::class.java)
          .termsAgreement()
      TermsScreen(userTermsViewModel, termsAgreement, Modifier)
    }

    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Started here so the binding already exists when actions arrive.
    observeDashboardViewActions()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The fragment can outlive its view, so the reference is dropped to release the view
    // hierarchy.
    _binding = null
  }

  private fun observeDashboardViewActions() {
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection stops when the view drops below STARTED and restarts on the next start.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        dashboardViewModel.collectViewActions { dashboardViewAction ->
          if (dashboardViewAction == DashboardViewAction.ShowOverlay) {
            // The overlay view is touched here, which must happen on the main thread.
            launch(Dispatchers.Main) {
              binding.overlayComposeView.visibility = View.VISIBLE
              binding.overlayComposeView.setContent {
                DashboardOverlay(
                  onDismiss = { binding.overlayComposeView.visibility = View.GONE }
                )
              }
            }
          } else if (dashboardViewAction is DashboardViewAction.ShowContentOverlay) {
            launch(Dispatchers.Main) {
              binding.overlayComposeView.visibility = View.VISIBLE
              binding.overlayComposeView.setContent {
                DashboardContentOverlay(
                  dashboardViewAction.content,
                  onDismiss = { binding.overlayComposeView.visibility = View.GONE }
                )
              }
            }
          } else if (dashboardViewAction == DashboardViewAction.ShowFallback) {
            DashboardFallbackDialog().show(childFragmentManager, "DASHBOARD_FALLBACK")
          }
        }
      }
    }
  }

  private fun handleActionSpec(actionSpec: ActionSpec) {
    actionSpec.handle(this)
  }

  private fun showFertilityAssessment(url: String) {
    dashboardViewModel.showFertilityAssessment(url)
  }

  private fun onDashboardVisibleRangeChanged(startIndex: Int, endIndex: Int) {
    dashboardViewModel.onVisibleRangeChanged(startIndex, endIndex)
  }
}
