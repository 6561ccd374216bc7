/*
 * Turns a lesson's cards into list rows, one row per card. Each row shows the card's title and its
 * HTML body in a web view. It also shows a page label and a spoken description of that label, both
 * built from the card's 1-based position and the total card count.
 */
package com.brasazo.android.module.parenting.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.module.parenting.GetLessonsQuery
import com.brasazo.android.member.R.string as ResourceStrings
import com.brasazo.android.member.databinding.PnpViewLessonBinding

class LessonsAdapter(
    private val context: Context?,
    private val data: List<GetLessonsQuery.Card>
) : RecyclerView.Adapter<LessonsAdapter.PageViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = PnpViewLessonBinding.inflate(inflater, parent, false)
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.binding.title.text = data[position].getTitle()
        // The body is rendered as HTML in UTF-8 with no base URL, and only when the card has text.
        data[position].getText()?.let { holder.binding.body.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) }
        // Positions are 1-based, so position 0 of 5 cards gives "1" and "5", both passed as
        // strings; with a null context the label is set to null.
        holder.binding.page.text = context?.getString(
            ResourceStrings.pageNumber,
            "${position + 1}",
            "${data.size}"
        )
        holder.binding.page.contentDescription = context?.getString(
            ResourceStrings.pageNumberDescription,
            "${position + 1}",
            "${data.size}"
        )
    }

    inner class PageViewHolder(
        val binding: PnpViewLessonBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
