/*
 * Shows one practitioner's profile, filled in two stages each time the fragment resumes. onResume
 * launches a job that hides the detail sections and action buttons. If the arguments hold a
 * summary, the header is shown from it first. The job then loads the full practitioner, the
 * product info and a refreshed user, binds every section, and picks between the confirm and notify
 * buttons. The button fields are looked up in onCreateView and the repositories are injected in
 * onCreate, so both must have run before any loading code. Tapping confirm may show an
 * anonymous-booking warning overlay before opening the day and time picker.
 */
package com.brasazo.booking.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.brasazo.android.member.R
import com.brasazo.android.utility.lifecycle.LifecycleJobCollection
import com.brasazo.android.utility.lifecycle.lifecycleJobCollection
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.android.data.repos.features.LocalFeature
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.appointmentPrivacy
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.widgets.TrackingButton
import com.brasazo.joint.model.ProductInfo
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.joint.model.enums.CancellationPolicies
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.practitioner.PractitionerSummary
import com.brasazo.joint.model.practitioner.toSummary
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.setVisibleOrInvisible
import unnamed.BundleParcelableDelegate
import com.brasazo.utility.BundleStringDelegate
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds
import unnamed.practitionerId
import kotlinx.coroutines.Job
import javax.inject.Inject

class PractitionerProfileFragment : BaseFragment() {

  @Inject
  lateinit var bookingRepo: BookingRepo
  @Inject
  lateinit var featureRepo: FeatureRepository
  @Inject
  lateinit var practitionerRepo: PractitionerRepo
  /**
   * Assigned in onCreateView; the bind and load methods read them, so calling those before the
   * view exists throws UninitializedPropertyAccessException.
   */
  lateinit var notifyButton: TrackingButton
  lateinit var confirmButton: Button
  lateinit var messageButton: TextView
  @Inject
  lateinit var userRepo: UserRepo

  /**
   * Holds the loading jobs started in loadPractitionerInfo; the operator below lets them be added
   * with +=.
   */
  private val jobs = lifecycleJobCollection()

  private operator fun LifecycleJobCollection.plusAssign(job: Job) = addJob(job)

  /**
   * Returns null when the fragment has no context. FLEXIBLE and RIGID get their own strings, and
   * every other policy gets R.string.blank.
   */
  private fun getPractitionerCancellationPolicyText(cancellationPolicy: CancellationPolicies): String? {
    return this.context?.getString(
      when (cancellationPolicy) {
        CancellationPolicies.FLEXIBLE -> R.string.cancellation_policy_flexible
        CancellationPolicies.RIGID -> R.string.cancellation_policy_rigid
        else -> R.string.blank
      }
    )
  }

  /**
   * Fills every detail section from the full practitioner and shows each section's Group only when
   * it has content, so sections hidden by hideDetailSections come back only where there is data.
   * For example, an empty specialties list joins to an empty string and its group is set gone, and
   * a yearsExperience of 0 hides the years group while still writing "0" to its text.
   */
  private fun bindPractitionerInfo(root: View, practitioner: Practitioner, user: UserSummary, productInfo: ProductInfo?) {
    Logger2.d("Bind full practitioner info")

    root.findViewById<PractitionerProfileHeaderView>(ViewIds.practitionerProfileHeader).apply {
      setPractitioner(practitioner)
    }

    // Send Message
    messageButton.apply {
      // When messaging is off, the message button is both hidden and disabled; its click listener
      // below is still attached.
      setVisibleOrGone(practitioner.messagingEnabled)
      isEnabled = practitioner.messagingEnabled
    }

    with(root) {
      val cancellationTextString = getPractitionerCancellationPolicyText(practitioner.cancellationPolicy)

      // The badge needs both the local RECOMMENDED_BADGE feature and the practitioner's
      // recommendedForMember flag.
      findViewById<Group>(ViewIds.recommendedGroup).setVisibleOrGone(shouldShowRecommendedBadge(practitioner))

      findViewById<Button>(ViewIds.videoBioButton).setVisibleOrGone(practitioner.videoId != null)

      practitioner.specialties.joinToString().also { text ->
        findViewById<TextView>(ViewIds.subspecialitiesValue).text = text
        findViewById<Group>(ViewIds.subspecialitiesGroup).setVisibleOrGone(text.isNotBlank())
      }

      practitioner.certifications.joinToString().also { text ->
        findViewById<TextView>(ViewIds.certificationsValue).text = text
        findViewById<Group>(ViewIds.certificationsGroup).setVisibleOrGone(text.isNotBlank())
      }

      practitioner.education.also { text ->
        findViewById<TextView>(ViewIds.educationValue).text = text
        findViewById<Group>(ViewIds.educationGroup).setVisibleOrGone(text.isNotBlank())
      }

      practitioner.workExperience.also { text ->
        findViewById<TextView>(ViewIds.experienceValue).text = text
        findViewById<Group>(ViewIds.experienceGroup).setVisibleOrGone(text.isNotBlank())
      }

      practitioner.yearsExperience.also { count ->
        findViewById<TextView>(ViewIds.yearsValue).text = count.toString()
        findViewById<Group>(ViewIds.yearsGroup).setVisibleOrGone(count > 0)
      }

      cancellationTextString.also { text ->
        findViewById<TextView>(ViewIds.cancellationPolicyValue).text = text
        // Shown only when the policy text is non-null and not blank and the user flag checked here
        // is false. For example, a RIGID policy for a user with that flag set still gets its text
        // written, but the group stays gone.
        findViewById<Group>(ViewIds.cancellationPolicyGroup).setVisibleOrGone(!text.isNullOrBlank() && !user.isAlegeusEnabled)
      }

      // The analytics event is sent before navigating, so a null activity still records the tap.
      messageButton.setOnClickListener {
        Logger2.i("Tracking Event: and_practitioner_message_tap")
        trackEvent(EventAttributes(EventName.PRACTITIONER_MESSAGE_TAP.value).apply {
          setPractitionerName(practitioner.name)
          setPractitionerId(practitioner.userId)
        })
        findActivity()?.navigateTo(NavVector.Conversation(recipientId = practitioner.practitionerId))
      }

      findViewById<Button>(ViewIds.videoBioButton)?.setOnClickListener {
        Logger2.i("Tracking Event: and_practitioner_vid_tap")
        trackEvent(EventAttributes(EventName.PRACTITIONER_VIDEO_TAP.value).apply {
          setPractitionerName(practitioner.name)
          setPractitionerId(practitioner.userId)
        })
        // A null videoId records the tap but navigates nowhere; the button is already set gone for
        // that case above.
        practitioner.videoId?.also { id: String ->
          findActivity()?.navigateTo(NavVector.PractitionerVideoBio(videoId = id))
        }
      }

      /**
       * Allow user to confirm appointment if there is availability
       */
      if (practitioner.nextAvailability != null && productInfo != null) {
        // Booking needs both a next availability and product info; when either is missing, the
        // else branch shows the notify button instead. Here notify is GONE, while the else branch
        // leaves confirm INVISIBLE.
        notifyButton.visibility = View.GONE
        confirmButton.apply {
          visibility = View.VISIBLE
          isEnabled = true
          setOnClickListener { handleScheduleClick(practitioner, user) }
        }
      } else {
        confirmButton.visibility = View.INVISIBLE
        notifyButton.apply {
          visibility = View.VISIBLE
          isEnabled = true
          // The listener gets the button itself, this fragment for tracking, and the practitioner
          // for the event attributes and the navigation target.
          setOnClickListener(
            AvailabilityClickListener(
              this,
              this@PractitionerProfileFragment,
              practitioner
            )
          )
        }
      }
    }
  }

  /**
   * Shows the header from the argument summary while the full data loads. It keeps the confirm,
   * notify and video buttons invisible so nothing can be tapped until bindPractitionerInfo runs.
   */
  private fun bindSummary(profile: View, summary: PractitionerSummary) {
    profile.findViewById<PractitionerProfileHeaderView>(ViewIds.practitionerProfileHeader).apply {
      setPractitioner(summary)
    }

    confirmButton.visibility = View.INVISIBLE
    notifyButton.visibility = View.INVISIBLE
    profile.findViewById<Button>(ViewIds.videoBioButton).visibility = View.INVISIBLE
  }

  private fun handleScheduleClick(practitioner: Practitioner, user: UserSummary) {
    // Anonymous appointment privacy gets a warning overlay. Its close button goes on to the day
    // and time picker and its back button only dismisses it. Loading is set while the overlay is
    // open and cleared on either path.
    if (practitioner.appointmentPrivacy(user) == AppointmentPrivacy.ANONYMOUS) {
      showOverlayLayout(
        R.layout.card_overlay_anonymous_booking_warning,
        R.id.closeButton to {
          setLoading(false)
          openDayTimePicker(practitioner)
        },
        R.id.backButton to {
          setLoading(false)
          setOverlayVisible(false)
        }
      )
      setLoading(true)
      // Name and id come from the argument summary, so a profile opened by id alone sends both as
      // null.
      trackEvent(EventAttributes(EventName.BOOKING_CONFIRM_ED_ONLY.value).apply {
        setPractitionerName(arguments?.practitionerSummary?.name)
        setPractitionerId(arguments?.practitionerSummary?.practitionerId?.id)
      })
    } else {
      openDayTimePicker(practitioner)
    }
  }

  /**
   * Hides the message button, the video button and every detail group; bindPractitionerInfo shows
   * them again section by section.
   */
  private fun hideDetailSections(root: View) {
    root.apply {
      messageButton.setVisibleOrInvisible(false)

      with(root) {
        findViewById<Button>(ViewIds.videoBioButton).setVisibleOrInvisible(false)

        findViewById<Group>(ViewIds.subspecialitiesGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.certificationsGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.educationGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.experienceGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.yearsGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.recommendedGroup).setVisibleOrInvisible(false)
        findViewById<Group>(ViewIds.cancellationPolicyGroup).setVisibleOrInvisible(false)
      }
    }
  }

  /**
   * Runs on every onResume, so returning to the screen hides and reloads everything. A summary
   * argument wins over a bare id, and an id of zero or below counts as missing. For example, id 0
   * with no summary falls through to the practitioner list.
   */
  private fun loadPractitionerInfo() {
    jobs += launchWithDefaultErrorOverlay {

      view?.also { profile: View ->
        hideDetailSections(profile)
        confirmButton.visibility = View.INVISIBLE
        notifyButton.visibility = View.INVISIBLE
        profile.findViewById<Button>(ViewIds.videoBioButton).visibility = View.INVISIBLE
      }

      when {
        (arguments?.practitionerSummary != null) -> {
          // The when condition just checked the summary, so the assertion relies on arguments not
          // changing in between.
          val summary: PractitionerSummary = arguments?.practitionerSummary!!
          view?.also { profileView -> bindSummary(profileView, summary) }
          loadFullPractitionerData(summary.practitionerId)
        }
        arguments?.practitionerId?.nullIfMatching { it.id <= 0 } != null -> {
          val id: PractitionerId = arguments?.practitionerId?.nullIfMatching { it.id <= 0 }!!
          loadFullPractitionerData(id)
        }
        else -> {
          Logger2.d("Practitioner id not found in arguments")
          navigate(NavVector.SelectPractitioner(actionId = R.id.action_practitionerProfileFragment_to_practitionerListFragment))
        }
      }
    }
  }

  /**
   * Passes the vertical from the arguments as the picker's filter. Loading is cleared first; with
   * no activity, nothing else happens.
   */
  private fun openDayTimePicker(practitioner: Practitioner) {
    setLoading(false)
    activity?.also { activity: FragmentActivity ->
      activity.navigateTo(
        NavVector.DayBookingTimePicker(
          practitionerSummary = practitioner.toSummary(),
          filterToApply = arguments?.practitionerVertical,
          actionId = R.id.action_practitionerProfileFragment_to_dayBookingTimePickerFragment
        )
      )
    }
  }

  private fun shouldShowRecommendedBadge(practitioner: Practitioner): Boolean =
    featureRepo.getLocalFeature(LocalFeature.RECOMMENDED_BADGE).isEnabled && practitioner.recommendedForMember

  /**
   * The profile screen sits under the find-care bottom tab, with the toolbar and bottom navigation
   * shown and no toolbar navigation state.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
    baseSpec.copy(
      bottomTabFunction = BottomTabFunction.FIND_CARE,
      fullScreen = false,
      showToolbar = true,
      showBottomNav = true,
      transparentToolbar = false,
      title = getString(R.string.title_profile),
      toolBarNavState = ToolBarNavState.NONE
    )

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    Logger2.d("onActivityCreated")

    // Only a first creation sends the view event; a recreation with saved state, such as after a
    // configuration change, does not send it again.
    if (savedInstanceState == null) {
      Logger2.i("Tracking Event: and_practitioner_view")
      trackEvent(EventAttributes(EventName.PRACTITIONER_VIEW.value).apply {
        setPractitionerName(arguments?.practitionerSummary?.name)
        setPractitionerId(arguments?.practitionerSummary?.practitionerId?.id)
      })
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so the repository fields are set before any later
    // callback uses them.
    uiInjector()?.inject(this)
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    Logger2.d("onCreateView")
    val profile: View = inflater.inflate(R.layout.fragment_practitioner_profile, container, false)

    confirmButton = profile.findViewById(R.id.confirmButton)
    notifyButton = profile.findViewById(R.id.notifyButton)
    messageButton = profile.findViewById(R.id.messageButton)

    // Confirm starts disabled and invisible, and notify invisible, until bindPractitionerInfo
    // decides which one to show.
    confirmButton.apply {
      isEnabled = false
      visibility = View.INVISIBLE
    }
    notifyButton.apply {
      visibility = View.INVISIBLE
    }

    // The close image dismisses the overlay and clears loading, like the back button of the
    // anonymous-booking warning.
    profile.findViewById<ImageView>(ViewIds.closeImage).setOnClickListener {
      setLoading(false)
      setOverlayVisible(false)
    }

    return profile
  }

  override fun onResume() {
    super.onResume()
    loadPractitionerInfo()
    Logger2.d("onResume")
  }

  override fun onStart() {
    super.onStart()
    Logger2.d("onStart")
  }

  /**
   * If the repository finds no practitioner, nothing is bound and any summary header stays. The
   * user is refreshed only while the view still exists, and that view is the one passed to
   * bindPractitionerInfo.
   */
  private suspend fun loadFullPractitionerData(id: PractitionerId) {
    practitionerRepo.getPractitionerById(id)?.also { practitioner: Practitioner ->
      val vertical = arguments?.practitionerVertical
      // Fall back to the default product info when there is no vertical or nothing was found for it
      val productInfo = (
        if (vertical != null)
          bookingRepo.getProductByVertical(practitioner.practitionerId, vertical)
        else
          null
        )
        ?: bookingRepo.getCachedProductInfo(practitioner.practitionerId)
      view?.also { profile: View ->
        val user = userRepo.refreshUser()
        bindPractitionerInfo(profile, practitioner, user, productInfo)
      }
    }
  }

  companion object {
    /**
     * These back the Bundle extension properties below, which store the summary and the vertical
     * string in the arguments.
     */
    private val practitionerSummaryDelegate = BundleParcelableDelegate<PractitionerSummary>()
    private val practitionerVerticalDelegate = BundleStringDelegate()

    /**
     * The deep-link keys read by createBundleFromMap.
     */
    fun getArgumentKeys(): List<String> = listOf("id", "vertical")

    var Bundle.practitionerSummary: PractitionerSummary? by practitionerSummaryDelegate
    var Bundle.practitionerVertical: String? by practitionerVerticalDelegate

    /**
     * Builds arguments for opening by id. No summary is set here, so an id of zero or below makes
     * loadPractitionerInfo go to the practitioner list.
     */
    fun createArguments(id: PractitionerId?, vertical: String?): Bundle {
      val bundle = Bundle()
      bundle.practitionerId = id
      bundle.practitionerVertical = vertical
      return bundle
    }

    /**
     * Builds arguments from the deep-link parameters "id" and "vertical". "42" becomes
     * PractitionerId(42), while text that does not parse as a Long, such as "abc", is logged and
     * leaves the id null. A null or empty map leaves both values null.
     */
    fun createBundleFromMap(params: Map<String, String>?): Bundle {
      val bundle = Bundle()
      bundle.practitionerId = (
        params?.takeIf { it.isNotEmpty() }?.get("id")?.let { idText ->
          try {
            idText.toLong()
          } catch (e: Throwable) {
            Logger2.e(e)
            null
          }
        }?.let { PractitionerId(it) }
      )
      bundle.practitionerVertical = params?.takeIf { it.isNotEmpty() }?.get("vertical")
      return bundle
    }
  }
}
