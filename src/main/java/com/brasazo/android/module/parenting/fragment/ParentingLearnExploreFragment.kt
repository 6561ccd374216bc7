/*
 * Shows parenting categories as a vertical stack of sections, one per main category, each holding
 * a horizontal list of its child categories. Once the view exists, the fragment observes the view
 * model's category list and then asks the model to load it. Each emitted list is turned into
 * inflated sections added to the layout's container. Tapping a child category navigates through
 * the navigation controller to the action id passed in the "nav.id" argument.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.OnItemClickListener
import com.brasazo.android.member.R.id as ParentingIds
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.categoryBackgroundDrawable
import com.brasazo.android.module.parenting.fragmentNavigationAnim
import com.brasazo.android.module.parenting.getArgInt
import com.brasazo.android.module.parenting.repository.CategoryWithChildren
import com.brasazo.android.module.parenting.viewmodel.ParentingViewModel

class ParentingLearnExploreFragment : Fragment() {
    /**
     * Created with viewModels(), so the model is scoped to this fragment and outlives view
     * recreation.
     */
    private val model by viewModels<ParentingViewModel>()
    private var navId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written by newInstance.
        navId = getArgInt("nav.id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parenting_learn_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeCategories(view)
    }

    private fun observeCategories(view: View) {
        val categories = view.findViewById<ViewGroup>(ParentingIds.container)
        val listener = CategoryClickListener(navId)
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. It
        // is registered before loadCategories so that the loaded list reaches it. Each emission
        // appends sections for the whole list to the container.
        model.categories.observe(viewLifecycleOwner) { list -> addCategoryRows(categories, list, listener) }
        model.loadCategories()
    }

    private fun addCategoryRows(categories: ViewGroup, list: List<CategoryWithChildren>, listener: CategoryClickListener) {
        for (categoryRow in list) {
            val section = LinearLayout(context)
            // With a parent given and attachment left at its default, inflate attaches the section
            // layout to section and returns section. The findViewById calls below therefore search
            // inside this section only.
            val itemView = layoutInflater.inflate(R.layout.item_parenting_category_section, section)
            itemView.findViewById<TextView>(ParentingIds.parenting).text = categoryRow.mainCategory.name
            itemView.findViewById<TextView>(ParentingIds.desc).text = categoryRow.mainCategory.description

            val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(ParentingIds.gridParenting).apply {
                this.layoutManager = layoutManager
                // Children are ordered by sortOrder before display. Every child in the row gets
                // the background drawable derived from its main category.
                adapter = CategoryAdapter(section.context, categoryRow.childCategories.sortedWith(CategoryComparator()), categoryRow.mainCategory.categoryBackgroundDrawable(), listener)
            }

            categories.addView(section)
        }
    }

    private class CategoryComparator : Comparator<GetContentQuery.Category> {
        override fun compare(a: GetContentQuery.Category, b: GetContentQuery.Category): Int {
            // compareValues orders a null before any value. sortedWith is stable, so children with
            // equal sortOrder, such as two with 2, keep their original relative order.
            return compareValues(a.sortOrder, b.sortOrder)
        }
    }

    /**
     * linkId is the navigation action or destination id used for every click.
     */
    private class CategoryClickListener(private val linkId: Int) : OnItemClickListener<GetContentQuery.Category, Int?> {
        override fun onItemClick(
            view: View?,
            item: GetContentQuery.Category,
            data: Int?
        ) {
            if (view != null) {
                // A click does nothing when the view is null or the category has no id. Otherwise
                // the id is passed to ParentingLearnCategoryFragment.newInstance, and the result
                // is used as the navigation arguments.
                item.id?.let { Navigation.findNavController(view).navigate(linkId, ParentingLearnCategoryFragment.newInstance(it), fragmentNavigationAnim()) }
            }
        }
    }

    companion object {
        /**
         * Stores navId under "nav.id" for onCreate to read back.
         */
        fun newInstance(navId: Int): ParentingLearnExploreFragment {
            return ParentingLearnExploreFragment().apply {
                arguments = Bundle().apply {
                    putInt("nav.id", navId)
                }
            }
        }
    }
}
