/*
 * Binds a footer row that shows a practitioner's avatar and a button labelled with their display
 * name. Tapping the button passes the practitioner's id to the injected callback. Views are looked
 * up by id on every bind.
 */
package unnamed

import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.practitioner.Practitioner
import de.hdodenhof.circleimageview.CircleImageView

class CareAdvocateFooterItem(
    private val practitioner: Practitioner,
    private val assetRepo: AssetRepo,
    private val messageClickHandler: (PractitionerId) -> Unit
) : AdapterItem<ItemViewHolder>() {

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // Read once so that the click lambda captures the id rather than the whole
            // practitioner.
            val practitionerId = practitioner.id
            // A null avatar URL becomes an empty path instead of null, while the placeholder name
            // and size are passed to the asset repo as given.
            assetRepo.loadDrawable(
                image = findViewById<CircleImageView>(R.id.careAdvocateImageView),
                resourcePath = practitioner.avatarUrl.orEmpty(),
                placeholderFileName = "maven_logo_boxed_large",
                contentDescription = R.string.description_practitioner_picture,
                size = resources.getSquarePixelSize(R.dimen.CareAdvocateImageMediumSize)
            )
            with(findViewById<Button>(R.id.messageCareAdvocateButton)) {
                text = resources.getString(
                    R.string.button_label_ask_care_advocate,
                    practitioner.displayName
                )
                setOnClickListener { messageClickHandler(practitionerId) }
            }
        }
    }

    override fun getLayoutId() = R.layout.item_my_programs_care_advocate_footer
}
