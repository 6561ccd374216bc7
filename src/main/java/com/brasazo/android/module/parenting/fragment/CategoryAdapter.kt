/*
 * Binds a list of parenting categories to RecyclerView rows. Each row shows the category name and
 * an icon loaded by Picasso from its URL, over a background drawable chosen by the caller. The
 * adapter inflates one row layout, and the inner view holder looks up its views once when it is
 * created. A tap on a row goes to the optional listener with the tapped category and a null extra
 * value.
 */
package com.brasazo.android.module.parenting.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.OnItemClickListener
import com.brasazo.android.member.R.id as ParentingIds
import com.brasazo.android.member.R
import com.squareup.picasso.Picasso

class CategoryAdapter constructor(
    private val context: Context?,
    private val categories: List<GetContentQuery.Category>,
    @param:DrawableRes private val listItemBackground: Int,
    private val listener: OnItemClickListener<GetContentQuery.Category, Int?>?
) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * The inflater is built once from the given context and reused for every row that
     * onCreateViewHolder creates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // With a null context the background is left as the inflated or recycled row already had
        // it, while the name and icon are still bound.
        if (context != null) {
            holder.root.background = ContextCompat.getDrawable(context, listItemBackground)
        }
        holder.name.text = categories[position].name
        // The icon loads asynchronously, so a row can appear before its image arrives.
        Picasso.get().load(categories[position].iconUrl).into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = inflater.inflate(R.layout.item_parenting_category, parent, false)
        return CategoryViewHolder(view)
    }

    inner class CategoryViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val root: View
        val name: TextView
        val image: ImageView

        override fun onClick(view: View) {
            if (listener != null) {
                // adapterPosition is read at tap time, so the category passed is the one the row
                // shows now; the third argument is always null here.
                listener.onItemClick(view, categories[adapterPosition], null)
            }
        }

        init {
            root = itemView
            name = itemView.findViewById(ParentingIds.categoryName)
            image = itemView.findViewById(ParentingIds.categoryImg)
            // The holder listens for clicks on the whole row, so a tap anywhere in it reaches
            // onClick.
            itemView.setOnClickListener(this)
        }
    }
}
