package com.brasazo.android.module.parenting.fragment

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.viewmodel.TopicViewModel
import com.brasazo.android.module.parenting.viewmodel.TopicViewModelFactory
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.MeSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Parenting learn: from a category the member opens a topic and follows it; the server keeps the follow. */
@RunWith(RobolectricTestRunner::class)
class LearnTopicsJobTest {

    @Test
    fun topicOpenedFromItsCategoryIsFollowed() = MeSession().use { s ->
        s.signIn().open(NavVector.ViaNavGraph(R.id.parentingLearnFragmentNativeCategory, bundle = ParentingLearnCategoryFragment.newInstance(1)))
        s.waitFor("the category's topics") { MeSession.texts(s.find(R.id.categoryTopics)).contains("Newborn sleep") }
        val topics = s.find<RecyclerView>(R.id.categoryTopics)
        MeSession.views(topics).first { it is android.widget.TextView && it.text.toString() == "Newborn sleep" }
            .let { v -> generateSequence(v) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick() }
        s.waitFor("the topic screen") { s.screen() is ParentingTopicFragment && s.find<Button>(R.id.follow).text.toString() == "Get notified" }
        s.find<Button>(R.id.follow).performClick()
        s.waitFor("the follow") { s.find<Button>(R.id.follow).text.toString() == "Unfollow" }

        val fresh = TopicViewModelFactory(s.app).create(TopicViewModel::class.java)
        fresh.load(11)
        s.waitFor("the follow read back") { fresh.isTopicFollowed.value == true }
        assertEquals("Unfollow", s.find<Button>(R.id.follow).text.toString())
    }
}
