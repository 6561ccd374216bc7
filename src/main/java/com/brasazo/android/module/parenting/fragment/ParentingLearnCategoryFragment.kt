/*
 * Shows one category's topics and lets the member follow them. onViewCreated attaches two LiveData
 * observers to the fragment's own ParentingViewModel, then asks it to load the category whose id
 * came in the arguments. The topics observer builds a TopicAdapter, and the followed-ids observer
 * updates that adapter's selection. Tapping a topic opens the topic screen. The adapter's
 * secondary button follows the topic and, once the follow succeeds, marks the activity-wide
 * FollowedTopicsViewModel dirty.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.OnItemClickListener
import com.brasazo.android.module.parenting.api.parcel.TopicParcel
import com.brasazo.android.module.parenting.categoryBackgroundColor
import com.brasazo.android.module.parenting.categoryBackgroundDrawable
import com.brasazo.android.module.parenting.fragmentNavigationAnim
import com.brasazo.android.module.parenting.getArgInt
import com.brasazo.android.module.parenting.viewmodel.FollowedTopicsViewModel
import com.brasazo.android.module.parenting.viewmodel.ParentingViewModel

/**
 * Bundle.getInt returns 0 for a missing key, so getArgInt throws only when the fragment has no
 * arguments at all. A bundle without this key loads category 0.
 */
private const val ARGUMENT_CATEGORY_ID = "category.id"

/**
 * One category opened from the explore tab: its topics, each opening its topic screen. A topic's
 * action button follows it; topics already followed show none.
 */
class ParentingLearnCategoryFragment : Fragment(), OnItemClickListener<GetContentQuery.Topic, Int> {
    /**
     * Scoped to this fragment, so each opened category loads its own data.
     */
    private val model: ParentingViewModel by viewModels()
    /**
     * Scoped to the activity, so the followed-topics screen sees the dirty flag set here.
     */
    private val dirtyFollowedTopicsModel: FollowedTopicsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_parenting_learn_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.categoryTitle)
        val topicsView = view.findViewById<RecyclerView>(R.id.categoryTopics)
        topicsView.layoutManager = LinearLayoutManager(view.context)
        model.categoryTopics.observe(viewLifecycleOwner) { group ->
            title.text = group?.category?.name
            // A null group means no category matched the id. The title is cleared above, and the
            // list keeps whatever adapter it had.
            if (group == null) return@observe
            // Topics are listed in ascending sortOrder. A new adapter is built for each emitted
            // group.
            val adapter = TopicAdapter(
                view.context,
                group.topics.sortedBy { it.sortOrder },
                group.category.categoryBackgroundDrawable(),
                group.category.categoryBackgroundColor(),
                selectable = true,
                topicListener = this,
                secondaryListener = FollowClickListener()
            )
            topicsView.adapter = adapter
            // loadCategory sets the followed ids before the category, so the ids observer fired
            // while no adapter existed yet. The ids are therefore applied here as soon as the
            // adapter is set.
            model.followedTopicIds.value?.let(adapter::setSelectedTopicIds)
        }
        // Later changes to the ids, such as a new follow, reach the current adapter. Before the
        // first group arrives there is no adapter, and the safe cast yields null.
        model.followedTopicIds.observe(viewLifecycleOwner) { ids ->
            (topicsView.adapter as? TopicAdapter)?.setSelectedTopicIds(ids)
        }
        // Runs on every view creation, so returning to this screen reloads both the followed ids
        // and the category.
        model.loadCategory(getArgInt(ARGUMENT_CATEGORY_ID))
    }

    override fun onItemClick(view: View?, item: GetContentQuery.Topic, data: Int) {
        // A null view drops the tap, because the nav controller is looked up from the view.
        view?.let {
            // TopicParcel.fromTopic throws IllegalArgumentException for a topic without id. The
            // adapter's int value is passed on as the topic screen's second argument.
            Navigation.findNavController(it).navigate(
                R.id.parentingLearnFragmentNativeTopic,
                ParentingTopicFragment.createArgs(TopicParcel.fromTopic(item), data),
                fragmentNavigationAnim()
            )
        }
    }

    /**
     * A separate listener type whose item and data are nullable, matching what the adapter's
     * secondary button reports.
     */
    private inner class FollowClickListener : OnItemClickListener<GetContentQuery.Topic?, Int?> {
        override fun onItemClick(view: View?, item: GetContentQuery.Topic?, data: Int?) {
            // A topic without an id is ignored. markDirty runs only if followTopic reports that
            // the server accepted the follow.
            item?.id?.let { topicId -> model.followTopic(topicId) { dirtyFollowedTopicsModel.markDirty() } }
        }
    }

    companion object {
        /**
         * The arguments of the category screen; the key must match the one onViewCreated reads.
         */
        fun newInstance(categoryId: Int): Bundle = Bundle().apply {
            putInt(ARGUMENT_CATEGORY_ID, categoryId)
        }
    }
}
