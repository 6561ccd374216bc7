package com.brasazo.android.module.parenting

import com.brasazo.android.member.R

/**
 * The learn screens' layouts under the names their code uses (layout file names are lower case).
 */
object ParentingLayouts {
    val fragmentParentingLearn = R.layout.fragment_parenting_learn
    val fragmentParentingLearnExplore = R.layout.fragment_parenting_learn_explore
    val categorySection = R.layout.item_parenting_category_section
    val itemCategory = R.layout.item_parenting_category
    val itemTopic = R.layout.item_parenting_topic
    val itemTopicSelectable = R.layout.item_parenting_topic_selectable
}
