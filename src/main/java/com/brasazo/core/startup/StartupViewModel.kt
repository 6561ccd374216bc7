/*
 * Runs the app's start-up chain of screens. In the navigation graph, each screen points to the
 * next one through a next-startup action, and a registered gate decides whether that screen should
 * show. Gates decide from a StartupContext that is rebuilt on every step: stored token, freshly
 * refreshed user summary, business rules, start time and a show-all flag. start resets the run and
 * searches from the current screen, while proceed and completeAuthentication skip the current
 * screen. When the chain reaches the main activity or runs out, a stored post-login destination is
 * tried before the main activity. Between steps the view model also keeps state that start-up
 * screens share: deep-link data, push extras, the selected credentials tab, and the user creation
 * spec and password evaluation in progress.
 */
package com.brasazo.core.startup

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.MavenApplication
import com.brasazo.core.data.model.UserCreationSpec
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavInstance
import com.brasazo.core.startup.credentials.CredentialsFragment
import com.brasazo.core.startup.device.DeviceVerificationFragment
import com.brasazo.core.startup.fragments.LocationSelectionFragment
import com.brasazo.core.startup.fragments.NotificationSettingFragment
import com.brasazo.core.startup.fragments.ReleaseNotesFragment
import com.brasazo.core.startup.fragments.StartupActiveVideoCheckFragment
import com.brasazo.core.startup.fragments.StartupRootFragment
import com.brasazo.core.startup.fragments.TermsOfUseAndPrivacyPolicyFragment
import com.brasazo.core.startup.fragments.welcome.WelcomeFragment
import com.brasazo.core.startup.onboarding.OnboardingFragment
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.web.GenericWebViewFragment
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.utility.extensions.parseUri
import unnamed.BusinessRules
import unnamed.Logger2
import androidx.lifecycle.AndroidViewModel

class StartupViewModel(
  application: Application,
  private val preferences: AppStorage,
  private val userRepo: UserRepo,
  private val businessRules: BusinessRules,
): AndroidViewModel(application) {

  /**
   * Built once on first use, and used whenever a next-startup action carries no NavOptions of its
   * own, and by navigateTo.
   */
  private val defaultNavOptions: NavOptions by lazy {
    NavOptions.Builder()
      .apply {
        setEnterAnim(R.anim.enter_from_right)
        setExitAnim(R.anim.exit_to_left)
        setPopEnterAnim(R.anim.enter_from_left)
        setPopExitAnim(R.anim.exit_to_right)
      }
      .build()
  }

  /**
   * Destination for post login navigation
   */
  var postLoginNav: NavInstance? = null
    set(value) {
      // Every assignment is logged; the same pattern is used by the other logging setters below.
      field = value
      Logger2.e("post Login nav set to $value")
    }

  /**
   * startup related things
   */
  var startupDeepLinkPath: String? = null

  var startupDeepLinkParameters: Map<String, Any?>? = null
    set(value) {
      field = value
      Logger2.e("deep link parameters set to ${value?.entries?.map { it.key to it.value }}")
    }

  var pushNotificationExtras: Map<String, Any?>? = null
    set(value) {
      field = value
      Logger2.e("push notification parameters: ${value?.entries?.map { it.key to it.value }}")
    }

  var lastSelectedCredentialsTabName: String? = null

  var currentUserCreationSpec: UserCreationSpec? = null
    set(value) {
      field = value
      Logger2.e("current UserCreationSpec set to $value")
    }

  var currentPasswordEvaluation: PasswordEvaluation? = null
    set(value) {
      field = value
      Logger2.e("current password eval set to $value")
    }

  /**
   * Holds a zero timestamp until start replaces it with the current time, so gates read 0 if they
   * run before start.
   */
  private var startupState: StartupState = StartupState(0L)

  /** The deep link the app was opened with and its token, until the log-in screen has shown. */
  var pendingLink: String? = null
  var pendingToken: String? = null

  val emailLink: String? get() = startupDeepLinkPath
  /**
   * The token parameter is turned to text with toString; it is null when there are no parameters
   * or no token key.
   */
  val emailToken: String? get() = startupDeepLinkParameters?.get("token")?.toString()
  val pushData: Map<String, Any?>? get() = pushNotificationExtras

  /** The deep link's parameters, e.g. the invite id that onboarding finishes with. */
  val userDataMap: Map<String, Any?>? get() = startupDeepLinkParameters

  /** The site path of the web onboarding. */
  val onboardingUrl: String get() = getApplication<Application>().getString(R.string.maven_enterprise_on_boarding)

  /**
   * Accessor pairs over the public fields above. They read and write the same values, so either
   * form can be used.
   */
  fun deepLinkPath() = startupDeepLinkPath
  fun launchParams() = startupDeepLinkParameters
  fun selectedTab() = lastSelectedCredentialsTabName
  fun setSelectedTab(tag: String?) { lastSelectedCredentialsTabName = tag }
  fun creationSpec() = currentUserCreationSpec
  fun saveCreationSpec(spec: UserCreationSpec?) { currentUserCreationSpec = spec }
  fun passwordEvaluation() = currentPasswordEvaluation
  fun savePasswordEvaluation(evaluation: PasswordEvaluation?) { currentPasswordEvaluation = evaluation }

  /** Forgets the stored API key and the remembered login name. */
  fun setToken(token: String?) = preferences.setAccessTokenValue(token)
  /**
   * Hands the value to storage as the session id; the sibling setToken hands its value to the
   * access-token setter.
   */
  fun setUser(user: String?) = preferences.setSessionId(user)

  /** The arguments log-in or sign-up handed on, for each later screen of this run of the chain. */
  private var handedOnArguments: Bundle? = null

  /** Starts the chain from the root screen. */
  fun start(fragment: BaseFragment) {
    // A fresh timestamp and cleared arguments keep a new run from inheriting the previous run's
    // start time or log-in arguments.
    startupState = StartupState(System.currentTimeMillis())
    handedOnArguments = null
    navigateToNext(fragment)
  }

  /** The current screen is done: on to the next screen whose gate lets it run. */
  fun proceed(fragment: BaseFragment) = navigateToNext(fragment, handedOnArguments, skipCurrent = true)

  /** Log-in or sign-up is done: on past the credentials screen, handing [arguments] on. */
  fun completeAuthentication(fragment: BaseFragment, arguments: Bundle?) {
    // Stored so that later proceed calls in this run pass the same arguments to every following
    // screen.
    handedOnArguments = arguments
    navigateToNext(fragment, arguments, skipCurrent = true)
  }

  /** Runs the chain again from its root, with nothing left under it. */
  fun restart(fragment: BaseFragment) {
    val navController = fragment.findNavController()
    // Navigating to the start destination while popping up to the graph id, inclusive, leaves only
    // the root screen on the back stack.
    navController.navigate(
      navController.graph.startDestinationId, null,
      NavOptions.Builder().setPopUpTo(navController.graph.id, true).build()
    )
  }

  /** Shows the start-up screen [target] names, with its arguments. */
  fun navigateTo(fragment: BaseFragment, target: Fragment) {
    val navController = fragment.findNavController()
    // Only the graph's own nodes are checked, by comparing their class name with the target's. A
    // target with no matching node throws.
    val node = navController.graph.firstOrNull { fragmentNameFromNode(it) == target.javaClass.name }
      ?: throw IllegalArgumentException("No destination for ${target.javaClass.name} in ${navController.graph}")
    navController.navigate(node.id, target.arguments, defaultNavOptions)
  }

  /**
   * Suspends while the user is refreshed, so each step of the chain sees the current log-in state.
   */
  suspend fun getStartupContext(): StartupContext {
    Logger2.e("creating StartupContext")
    return StartupContext(
      getApplication(),
      preferences,
      preferences.getUserToken(),
      fetchUserSummary(),
      businessRules,
      startupState,
      if (BuildVariant.RELEASE.isCurrent()) {
        false
      } else {
        getApplication<Application>().resources.getBoolean(R.bool.show_all_startup_screens)
      }
    )
  }

  private suspend fun fetchUserSummary(): UserSummary? {
    Logger2.e("fetching user summary")
    return try {
      userRepo.refreshUser()
    } catch (e: NotLoggedInException) {
      Logger2.e("not logged in")
      // user is not logged in
      null
    }
  }

  /**
   * Strategy:
   * Follow the next-startup actions starting at the current node.
   * For each node, try and resolve the implementing startup fragment and evaluate its rule.
   * Nodes whose rule evaluates to false are skipped; the first other node is the destination.
   */
  fun navigateToNext(
    fragment: BaseFragment,
    arguments: Bundle? = null,
    skipCurrent: Boolean = false,
  ) {
    Logger2.e("NavigateToNext, from=$fragment")
    // Extra handler for the back button id, passed to the error overlay launcher: it turns back
    // off on the fragment and finishes the activity.
    val additionalHandlers = mapOf(R.id.backButton to { _: View ->
      fragment.setBackEnabled(false)
      fragment.requireActivity().finish()
    })
    fragment.launchWithDefaultErrorOverlay(fragment, map = additionalHandlers) {
      val c = getStartupContext()
      Logger2.e("userSummary=${c.userSummary}")
      val navController = fragment.findNavController()
      val next = findNextStartup(navController, c, skipCurrent)
      if (next != null) {
        val instruction = next
        val startupDestinationNode = instruction.destination
        Logger2.e(
          "found next: label=${startupDestinationNode.label}, actionId=" +
            "$${getApplication<MavenApplication>().resources.getResourceName(startupDestinationNode.id)}"
        )
        // The main activity is the end of the chain, so a waiting post-login destination gets the
        // first chance to navigate.
        val didNavigate = if (startupDestinationNode.id == R.id.mainActivity) {
          tryPostLoginNavigation(fragment)
        } else {
          false
        }
        if (!didNavigate) {
          // Arguments given by the caller win over the action's default arguments; the action's
          // NavOptions win over the defaults.
          navController.navigate(
            startupDestinationNode.id,
            arguments ?: instruction.arguments,
            instruction.navOptions ?: defaultNavOptions
          )
        }
        // Runs whether or not the post-login route was taken, so start-up activities are removed
        // from the task once the main activity is reached.
        if (startupDestinationNode.id == R.id.mainActivity) {
          fragment.activity?.finishAffinity()
        }
      } else {
        // Reached when the current screen has no next-startup action, or the action chain ended.
        // Because finish returns Unit, the comparison is true exactly when an activity was
        // attached.
        val didNavigate: Boolean = postLoginNav.let { dest ->
          if (dest != null) {
            Logger2.e("Navigating to post login vector")
            fragment.activity?.let {
              dest.navigate(it)
            }
            fragment.activity?.finish() != null
          } else {
            false
          }
        }
        if (!didNavigate) {
          Logger2.e("navigating to default")
          navController.navigate(R.id.action_global_mainActivity)
          fragment.activity?.finish()
        }
      }
    }
  }

  /**
   * A given directAction replaces the default web view destination. The anonymous flag is passed
   * on as openInExternalBrowser.
   */
  fun openUrl(
    fragment: BaseFragment,
    url: String,
    @IdRes directAction: Int?,
    anonymous: Boolean,
  ) {
    fragment.findNavController()
      .navigate(
        directAction ?: R.id.startupWebViewFragment,
        GenericWebViewFragment.createArguments(
          url.parseUri(),
          ActivityDecorationSpec(
            BottomTabFunction.NONE,
            null,
            false,
            false,
            false,
            true,
            false,
            false,
            null,
            false,
            ToolBarNavState.UP_AFFORDANCE
          ),
          openInExternalBrowser = anonymous
        )
      )
  }

  private fun findNextStartup(
    navController: NavController,
    startupContext: StartupContext,
    startSearchFromCurrentNode: Boolean,
  ): NavArrival? {
    // Null when no destination is current, and then null is returned.
    var searchNode: NavArrival? = navController.currentDestination?.let {
      NavArrival(it)
    }
    Logger2.e("starting search, current destination=" + searchNode?.destination?.label)
    // With skipping on, the search begins at the node the current screen's next-startup action
    // leads to, and becomes null if there is no such action.
    if (startSearchFromCurrentNode) {
      searchNode = searchNode?.let {
        findActionDestination(navController, it.destination)
      }
    }

    // keep following the graph until a destination is found
    // whose startup rule does not evaluate to false
    while (searchNode?.destination?.let {
        evaluateStartupRule(it, startupContext)
      } == false) {
      // attempt to take the node's next-startup action
      searchNode = findActionDestination(navController, searchNode!!.destination)
      Logger2.e("Checking ${searchNode?.destination?.label}")
    }

    return searchNode
  }

  /**
   * For a given node, attempts to find the specified next node ID, then resolves that
   * into an object that knows the instructions necessary to navigate to that destination,
   * including nav options & args
   */
  private fun findActionDestination(navController: NavController, node: NavDestination?): NavArrival? {
    // With no next-startup action on the node, the result is null, which ends the chain. An action
    // whose destination id is missing from the graph throws instead.
    return with(node?.getAction(R.id.action_to_next_startup)) {
      if (this != null) {
        val next = this.destinationId
        val nextNode = navController.graph.findNode(next)
          ?: throw java.lang.IllegalArgumentException("No destination for $next was found in ${navController.graph}")
        NavArrival(nextNode, navOptions, defaultArguments)
      } else null
    }
  }

  private fun evaluateStartupRule(node: NavDestination, startupContext: StartupContext): Boolean? {
    // Null when no gate is registered for the node's class.
    return findStartupFragmentForNode(node)?.shouldProceed(startupContext)
  }

  /***
   * Retrieves the startup fragment registered for this destination
   */
  private fun findStartupFragmentForNode(node: NavDestination): StartupGate? {
    return fragmentNameFromNode(node)?.let { fragmentsByClassName[it] }
  }

  private fun fragmentNameFromNode(node: NavDestination): String? {
    // Fragment destinations give their fragment class and activity destinations give their
    // component class; any other kind of destination gives null and so never matches a gate.
    return when (node) {
      is FragmentNavigator.Destination -> node.className
      is ActivityNavigator.Destination -> node.component?.className
      else -> null
    }
  }

  /**
   * True only when a post-login destination is set and an activity is attached. It is then cleared
   * so it is used once, and the return inside let leaves the whole method.
   */
  private fun tryPostLoginNavigation(fragment: BaseFragment): Boolean {
    return this.postLoginNav.let { dest ->
      if (dest != null) {
        Logger2.e("Navigating to post login vector")
        fragment.activity?.let {
          dest.navigate(it)
          this.postLoginNav = null
          fragment.activity?.finish()
          return true
        }
      }
      return false
    }
  }

  companion object {
    /**
     * The order here does not set the chain's order; that comes from the graph's actions, and this
     * list only registers the gates.
     */
    private val startupFragmentTypes: List<StartupGate> =
      listOf(
        StartupRootFragment,
        ReleaseNotesFragment,
        DeviceVerificationFragment,
        WelcomeFragment,
        CredentialsFragment,
        TermsOfUseAndPrivacyPolicyFragment,
        NotificationSettingFragment,
        LocationSelectionFragment,
        OnboardingFragment,
        StartupActiveVideoCheckFragment,
      )
    /**
     * Each entry is a fragment's companion object, whose class name is the fragment name followed
     * by a dollar sign and Companion. Cutting at the dollar sign gives the fragment class name
     * that the graph nodes carry. For duplicate names, associateBy keeps the last entry.
     */
    private val fragmentsByClassName = startupFragmentTypes.associateBy { it::class.java.name.substringBefore('$') }
  }

}
