package com.brasazo.core.ui.health

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.PractitionerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.PregnancyAndChildrenBinding
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import sections.CategoryItem
import toolbar.TitleStyle
import toolbar.ToolbarSpec

/**
 * Section landing page for Pregnancy and Children. Shows its sub-sections
 * (pregnancy history, current pregnancy, children) as a list.
 */
class PregnancyAndChildrenFragment : BaseFragment() {

  /**
   * The binding and adapter exist only between onCreateView and onDestroyView. The require getters
   * throw if used outside that window.
   */
  private var binding: PregnancyAndChildrenBinding? = null
  private val requireBinding get() = binding!!
  private var adapter: PractitionerAdapter? = null
  private val requireAdapter get() = adapter!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = PregnancyAndChildrenBinding.inflate(inflater, container, false)
    adapter = PractitionerAdapter()
    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Both are released so the fragment holds no destroyed views while it stays alive without a
    // view.
    binding = null
    adapter = null
  }

  /**
   * The affordance is not overridden here, so the value from baseSpec applies. If the fragment has
   * no context, the title is empty.
   */
  override fun applySpec(baseSpec: ToolbarSpec) =
    baseSpec.copy(
      title = context?.getString(Strings.title_pregnancy_and_children).orEmpty(),
      showBottomNavigation = true,
      titleStyle = TitleStyle.TITLE_CENTERED,
    )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireBinding.recyclerView.adapter = requireAdapter
    requireAdapter.clear()
    // The sections are rebuilt each time the view is created, so titles resolve against the
    // current context.
    requireAdapter.submitItems(buildSections(requireContext()))
  }

  override fun onStart() {
    super.onStart()
    // The event type identifies this section. The HEALTH_PROFILE label groups it with the other
    // profile pages.
    val event = AnalyticsEvent(AnalyticsEventType.PREGNANCY_AND_CHILDREN).apply {
      setAction("page_load")
      setLabel(AnalyticsEventType.HEALTH_PROFILE.name)
    }
    applyAttributes(event)
  }

  /**
   * The display order is pregnancy history, then current pregnancy, then children.
   */
  private fun buildSections(ctx: Context) = listOf(
    CategoryItem(
      title = ctx.getString(Strings.label_pregnancy_history),
      drawableId = Ids.ic_pregnancy_history,
    ),
    CategoryItem(
      title = ctx.getString(Strings.label_current_pregnancy),
      drawableId = Ids.ic_current_pregnancy,
    ),
    CategoryItem(
      title = ctx.getString(Strings.label_children),
      drawableId = Ids.ic_children,
    ),
  )
}
