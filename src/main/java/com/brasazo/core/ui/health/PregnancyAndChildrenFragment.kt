/*
 * Shows a list of three navigation rows for the pregnancy-and-children area and logs a page-load
 * event each time the fragment starts. The view binding and the list adapter are created together
 * in onCreateView, filled in onViewCreated and dropped in onDestroyView, so both exist only while
 * the fragment has a view. The title and bottom navigation come from buildDecorationSpec.
 */
package com.brasazo.core.ui.health

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.databinding.PregnancyAndChildrenBinding
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fielditems.nav.ChevronNavItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

/**
 * Section landing page for Pregnancy and Children. Shows its sub-sections
 * (pregnancy history, current pregnancy, children) as a list.
 */
class PregnancyAndChildrenFragment : BaseFragment() {

  private var binding: PregnancyAndChildrenBinding? = null
  /**
   * Throws a NullPointerException if read before onCreateView or after onDestroyView;
   * requireAdapter behaves the same way.
   */
  private val requireBinding get() = binding!!
  private var adapter: ItemListAdapter<ItemViewHolder>? = null
  private val requireAdapter get() = adapter!!

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = PregnancyAndChildrenBinding.inflate(inflater, container, false)
    adapter = ItemListAdapter()
    return requireBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // A fragment can outlive its view, so both references are cleared here to avoid holding
    // destroyed views.
    binding = null
    adapter = null
  }

  /**
   * If the fragment is not attached, context is null and the title falls back to an empty string.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
    baseSpec.copy(
      title = context?.getString(Strings.title_pregnancy_and_children).orEmpty(),
      showBottomNav = true,
    )

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The adapter is attached before rows are added; requireContext on the next lines throws if
    // the fragment is detached.
    requireBinding.recyclerView.adapter = requireAdapter
    requireAdapter.clear()
    requireAdapter.addItems(buildSections(requireContext()))
  }

  /**
   * Runs on every start, so returning to this page from one of its sub-sections logs another
   * page_load event.
   */
  override fun onStart() {
    super.onStart()
    val event = EventAttributes("pregnancy_and_children").apply {
      setType("page_load")
      setCategory("health_profile")
    }
    trackEvent(event)
  }

  /**
   * The display order is pregnancy history, then current pregnancy, then children; each row opens
   * its section.
   */
  private fun buildSections(ctx: Context) = listOf(
    ChevronNavItem(
      title = ctx.getString(Strings.label_pregnancy_history),
      pathResId = Ids.action_edit_pregnancy_history,
    ),
    ChevronNavItem(
      title = ctx.getString(Strings.label_current_pregnancy),
      pathResId = Ids.action_edit_current_pregnancy,
    ),
    ChevronNavItem(
      title = ctx.getString(Strings.label_children),
      pathResId = Ids.action_edit_children,
    ),
  )
}
