/*
 * Shows the health-profile landing list of seven section rows, each with a title and an icon. The
 * rows come from a CategoryProvider in the companion object and are handed to the adapter when the
 * view is created. The binding and adapter exist only between onCreateView and onDestroyView, and
 * each start logs a page-load event. The toolbar has a centered title, zero elevation, an up
 * affordance and bottom navigation.
 */
package com.brasazo.ui.health

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.PractitionerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import cache.CategoryProvider
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.MyHealthHistoryBinding
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import sections.CategoryItem
import theme.Backdrop
import toolbar.TitleStyle
import toolbar.ToolbarAffordance
import toolbar.ToolbarSpec

/**
 * Health profile landing page listing the profile's sections.
 */
class MyHealthHistoryFragment : BaseFragment() {

  companion object {
    /**
     * The provider lives in the companion object, so every instance of this fragment shares it.
     * Its lambda resolves titles with getString, so it needs a receiver that can read string
     * resources; get is called with the fragment's context.
     */
    private val sectionsCache =
      CategoryProvider {
        listOf(
          CategoryItem(
            title = getString(Strings.label_basic_information),
            drawableId = Ids.ic_basic_information,
          ),
          CategoryItem(
            title = getString(Strings.label_pregnancy_and_children),
            drawableId = Ids.ic_pregnancy_and_children,
          ),
          CategoryItem(
            title = getString(Strings.health_info_label_lifestyle),
            drawableId = Ids.ic_lifestyle,
          ),
          CategoryItem(
            title = getString(Strings.label_allergies),
            drawableId = Ids.ic_allergies,
          ),
          CategoryItem(
            title = getString(Strings.label_medications),
            drawableId = Ids.ic_medications,
          ),
          CategoryItem(
            title = getString(Strings.label_medical_history),
            drawableId = Ids.ic_medical_history,
          ),
          CategoryItem(
            title = getString(Strings.label_insurance),
            drawableId = Ids.ic_insurance,
          ),
        )
      }
  }

  private var binding: MyHealthHistoryBinding? = null
  /**
   * Throws if read outside the view's lifetime; requireAdapter behaves the same way.
   */
  private val requireBinding get() = binding!!
  private var adapter: PractitionerAdapter? = null
  private val requireAdapter get() = adapter!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = MyHealthHistoryBinding.inflate(inflater, container, false)
    adapter = PractitionerAdapter()
    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing both references keeps the fragment from holding views after they are destroyed.
    binding = null
    adapter = null
  }

  /**
   * With no attached context the title is empty; an elevation of 0 removes the toolbar shadow.
   */
  override fun applySpec(baseSpec: ToolbarSpec) =
    baseSpec.copy(
      title = context?.getString(Strings.title_health_profile).orEmpty(),
      backdrop = Backdrop.ME,
      showBottomNavigation = true,
      titleStyle = TitleStyle.TITLE_CENTERED,
      affordance = ToolbarAffordance.UP_AFFORDANCE,
      elevation = 0,
    )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireBinding.recyclerView.adapter = requireAdapter
    requireAdapter.clear()
    // requireContext throws if the fragment is detached, and the rows come from the shared
    // provider rather than being built in this method.
    requireAdapter.submitItems(sectionsCache.get(requireContext()))
  }

  override fun onStart() {
    super.onStart()
    val event = AnalyticsEvent(AnalyticsEventType.HEALTH_PROFILE).apply {
      setAction("page_load")
      // Here both the event type and the label are HEALTH_PROFILE.
      setLabel(AnalyticsEventType.HEALTH_PROFILE.name)
    }
    applyAttributes(event)
  }
}
