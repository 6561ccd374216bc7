/*
 * Shows the user's followed topics grouped by category, one titled grid per non-empty group, and
 * opens a topic screen when a grid item is tapped. The fragment-scoped ParentingViewModel supplies
 * the groups through LiveData observed from onCreateView, and each delivery rebuilds the container
 * and clears the activity-scoped dirty flag. onStart reloads the topics whenever that flag reads
 * true. onCreate reads the navigation id from the arguments before any click can navigate.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.OnItemClickListener
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.categoryBackgroundColor
import com.brasazo.android.module.parenting.categoryBackgroundDrawable
import com.brasazo.android.module.parenting.fragmentNavigationAnim
import com.brasazo.android.module.parenting.getArgInt
import com.brasazo.android.module.parenting.showNotImplemented
import com.brasazo.android.module.parenting.api.parcel.TopicParcel
import com.brasazo.android.module.parenting.repository.CategoryWithTopics
import com.brasazo.android.module.parenting.viewmodel.FollowedTopicsViewModel
import com.brasazo.android.module.parenting.viewmodel.ParentingViewModel
import unnamed.Logger2

class ParentingLearnMyTopicsFragment : Fragment(), OnItemClickListener<GetContentQuery.Topic, Int> {

    /**
     * Target passed to navigate on item click; stays 0 until onCreate reads "nav.id".
     */
    private var navId: Int = 0
    private val model: ParentingViewModel by viewModels()
    private var myView: View? = null
    private val dirtyFollowedTopicsModel: FollowedTopicsViewModel by activityViewModels()

    companion object {
        // Stores navId under "nav.id", the same key onCreate reads back.
        fun newInstance(
            @IdRes navId: Int
        ) = ParentingLearnMyTopicsFragment().apply {
            this.arguments = Bundle().apply {
                this.putInt("nav.id", navId)
            }
        }
    }

    private fun observeTopicGroups(view: View) {
        val container: ViewGroup = view.findViewById(R.id.myTopicsContainer)
        // The observer is bound to the view lifecycle, so it stops with the view, and every
        // emission redraws all groups from scratch.
        model.myTopicGroups().observe(viewLifecycleOwner, Observer<List<CategoryWithTopics>> { groups ->
            renderGroups(container, groups)
            // Freshly loaded topics are no longer stale
            dirtyFollowedTopicsModel.clearDirty()
        })
        // Starts the load; the result reaches the screen only through the observer registered
        // above.
        model.loadMyTopics()
    }

    private fun renderGroups(container: ViewGroup, groups: List<CategoryWithTopics>) {
        // Clearing first keeps repeated emissions from stacking duplicate groups.
        container.removeAllViews()
        var isEmpty = true
        for (it in groups) {
            val group = LinearLayout(context)
            // Passing group as root attaches the inflated layout inside that LinearLayout wrapper.
            layoutInflater.inflate(R.layout.item_parenting_topic_group, group)
            val groupTitle: TextView = group.findViewById(R.id.parenting)
            groupTitle.text = it.category.name

            val topicsView: RecyclerView = group.findViewById(R.id.gridParenting)
            topicsView.layoutManager =
                ParentingGridLayoutManager(
                    group.context,
                    group.resources.getInteger(R.integer.parenting_grid_span_count)
                )
            topicsView.adapter =
                TopicAdapter(group.context,
                    it.topics.sortedBy { topic -> topic.sortOrder },
                    it.category.categoryBackgroundDrawable(),
                    it.category.categoryBackgroundColor(),
                    topicListener = this)
            // A group with no topics is built but never added. With two categories, one empty,
            // only one grid shows and isEmpty turns false.
            if (!it.topics.isEmpty()) {
                container.addView(group)
                isEmpty = false
            }
        }
        // The placeholder appears only when groups is empty or every group had no topics.
        if (isEmpty) {
            val emptyView =
                layoutInflater.inflate(R.layout.view_my_topics_empty, LinearLayout(
                    requireContext()
                ))
            val button: View = emptyView.findViewById(R.id.buttonEmptyMyTopics)
            button.setOnClickListener {
                requireContext().showNotImplemented()
            }
            container.addView(emptyView)
        }
    }

    override fun onItemClick(view: View?, item: GetContentQuery.Topic, extra: Int) {
        // A null view skips navigation entirely.
        view?.let {
            Navigation.findNavController(view)
                .navigate(navId, ParentingTopicFragment.createArgs(TopicParcel.fromTopic(item), extra), fragmentNavigationAnim())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navId = getArgInt("nav.id")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_parenting_learn_my_topics, container, false)
        myView = view
        observeTopicGroups(view)

        return myView
    }

    override fun onStart() {
        super.onStart()
        // Only an explicit true reloads; a null or false value skips it.
        if (dirtyFollowedTopicsModel.dirty().value == true) {
            Logger2.e("followed topics dirty. reloading...")
            model.loadMyTopics()
        }
    }
}
