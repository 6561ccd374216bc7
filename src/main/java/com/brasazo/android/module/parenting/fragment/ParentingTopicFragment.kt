/*
 * Shows one parenting topic: its image, its title, a header tinted with a color the caller picks,
 * a follow button and one row per lesson. Callers build the arguments with createArgs, and
 * onCreate reads them back, throwing if the topic is missing. onViewCreated connects the follow
 * button to the fragment-scoped TopicViewModel, whose follow and loading states set the button's
 * text and visibility, and then loads the topic by id. Each follow toggle also marks the
 * activity-scoped FollowedTopicsViewModel dirty.
 */
package com.brasazo.android.module.parenting.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.AndroidException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.api.parcel.TopicParcel
import com.brasazo.android.module.parenting.requireApplication
import com.brasazo.android.module.parenting.viewmodel.FollowedTopicsViewModel
import com.brasazo.android.module.parenting.viewmodel.TopicViewModel
import com.brasazo.android.module.parenting.viewmodel.TopicViewModelFactory
import com.squareup.picasso.Picasso

/**
 * createArgs writes and onCreate reads these keys, so both must use the same names.
 */
private const val ARGUMENT_TOPIC = "topic"
private const val ARGUMENT_BACK_COLOR = "bk.color"


class ParentingTopicFragment : Fragment() {
    /**
     * The factory needs the application, so the model is built lazily on first use, after the
     * fragment is attached.
     */
    private val model: TopicViewModel by viewModels {
        TopicViewModelFactory(requireApplication())
    }

    /**
     * Scoped to the activity, so every fragment in the same activity shares this instance.
     */
    private val dirtyFollowedTopicsModel: FollowedTopicsViewModel by activityViewModels()


    /**
     * Assigned in onCreate, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topic: TopicParcel
    @ColorRes
    private var bkColor: Int = android.R.color.transparent

    companion object {
        /**
         * Lets LessonClickListener read the private topic, which is only valid after onCreate has
         * run.
         */
        internal fun getTopicOf(fragment: ParentingTopicFragment) = fragment.topic

        fun createArgs(
            topic: TopicParcel,
            @ColorRes bkColor: Int
        ): Bundle {
            return Bundle().apply {
                putParcelable(ARGUMENT_TOPIC, topic)
                putInt(ARGUMENT_BACK_COLOR, bkColor)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only arguments built by createArgs work; a missing topic fails fast here.
        val arguments = arguments ?: throw AndroidException("no argument $ARGUMENT_TOPIC")
        topic = arguments.getParcelable(ARGUMENT_TOPIC)
            ?: throw AndroidException("no argument $ARGUMENT_TOPIC")
        bkColor = this.arguments?.getInt(ARGUMENT_BACK_COLOR)
            ?: throw AndroidException("no argument $ARGUMENT_BACK_COLOR")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.f_topic, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val followBtn: Button =
            view.findViewById(R.id.follow)
        // bkColor holds a color resource id, and this call turns it into the ARGB int that
        // setBackgroundColor needs.
        val followToBackgroundColor = ContextCompat.getColor(requireContext(), bkColor)

        Picasso.get()
            .load(topic.imageUrl)
            .into(view.findViewById<ImageView>(R.id.image))

        view.findViewById<TextView>(R.id.title).apply {
            text = topic.title
        }

        view.findViewById<View>(R.id.header_bk)
            .setBackgroundColor(followToBackgroundColor)

        // Tells the activity-wide model that the followed topics changed.
        val signalDirty = {
            dirtyFollowedTopicsModel.markDirty()
        }
        followBtn.setOnClickListener {
            // The same lambda is passed as both callbacks, so either callback marks the activity
            // model dirty.
            model.toggleTopicFollow(topic.id, signalDirty, signalDirty)
        }

        // Because these observers are bound to viewLifecycleOwner, they stop when the view is
        // destroyed and do not keep the old button around.
        model.isTopicFollowed.observe(viewLifecycleOwner,
            Observer { followed ->
                followBtn.text = getText(if (followed) R.string.unfollow else R.string.get_notified)
            }
        )

        model.isTopicFollowedLoading.observe(viewLifecycleOwner, ButtonVisibilityObserver(followBtn))



        view.findViewById<LinearLayout>(R.id.lessons).also { lessonsView ->
            topic.lessons.forEach {
                // The row is inflated with a null parent, so the root layout params from i_lesson
                // are dropped and the LinearLayout applies its defaults. The lint suppression on
                // onViewCreated covers this call.
                val lessonView = LayoutInflater.from(lessonsView.context)
                    .inflate(R.layout.i_lesson, null)
                lessonView.findViewById<TextView>(R.id.topicText).text = it.title
                lessonView.findViewById<TextView>(R.id.topicSubText).text = it.subtitle
                lessonView.setOnClickListener(LessonClickListener(it, lessonsView, this))
                lessonsView.addView(lessonView)
            }
        }

        // Starts fetching this topic's follow state, and the observers above update the button as
        // the results arrive.
        model.load(topic.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
