package com.brasazo.core.ui.support.fielditems.nav

import android.content.Context
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.transitions.TransitionsRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ItemViewHolder
import unnamed.Logger

/**
 * A navigation row naming the member's current program (the first active track); it opens My
 * programs. Until the tracks are read, and when there is none, the row shows [title].
 */
class CurrentProgramNavigationItem(
    title: CharSequence,
    context: Context,
    navVector: NavVector = NavVector.MyPrograms()
) : NavItem(title, navVector, R.layout.item_navigation_chevron, null, null, null) {

    lateinit var transitionsRepo: TransitionsRepo

    init {
        Injector.uiInjector(context).inject(this)
    }

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        super.bindViewHolder(viewHolder, position)
        val label = viewHolder.itemView.findViewById<TextView>(R.id.ctaButton)
        launch(Dispatchers.Main) {
            try {
                transitionsRepo.getTracks().first.firstOrNull()?.let { label.text = it.name }
            } catch (e: Exception) {
                Logger.error(e, "Current program not loaded")
            }
        }
    }
}
