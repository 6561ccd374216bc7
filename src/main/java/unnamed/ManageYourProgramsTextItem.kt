/*
 * A list item that inflates a fixed text layout and binds no data to it.
 */
package unnamed

import com.brasazo.android.member.R

class ManageYourProgramsTextItem : AdapterItem<ItemViewHolder>() {
    override fun getLayoutId(): Int = R.layout.item_manage_your_programs_text

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {

    }
}
