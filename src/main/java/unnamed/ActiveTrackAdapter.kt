/*
 * Binds one active-track row (name, optional expiration date, description and image) and fills a
 * nested list with the track's transition options. The nested ItemListAdapter is held by this item
 * and refilled on each bind, so a recycled row shows only the current track's options. Each option
 * row shows its label, and OptionClickListener turns a tap into a call to optionClickHandler with
 * the track's tenantUuid, the option's value and the track's trackRedirectDateField.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import com.brasazo.joint.model.transitions.MyProgramsTransitionOption
import com.brasazo.utility.time.formatAsCasualMonthDayYear
import com.brasazo.utility.time.parseLocalDate
import com.brasazo.android.member.R.id as ViewIds

internal class ActiveTrackAdapter(
    private val activeTrack: MyProgramsActiveTrack,
    private val assetRepo: AssetRepo,
    private val optionClickHandler: (tenantUuid: Int, optionText: String, trackRedirectDateField: String) -> Unit,
) : AdapterItem<ItemViewHolder>() {
    override fun getLayoutRes(): Int = R.layout.item_my_programs_active_track

    /**
     * Created once per ActiveTrackAdapter and reused on every bind, which is why bind clears it
     * before setting new items.
     */
    private val adapter = ItemListAdapter<ItemViewHolder>()

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.run {
            // Active track name
            findViewById<TextView>(ViewIds.trackName).text = activeTrack.name

            // Active track expiration date
            findViewById<TextView>(ViewIds.trackExpiration).text = ""
            // The text is blanked just above, so a recycled row never keeps a previous track's
            // expiration when this one has none.
            activeTrack.expirationDate?.let {
                // Only set when expirationDate is present; otherwise the view stays empty.
                findViewById<TextView>(ViewIds.trackExpiration)
                    .text = resources.getString(R.string.label_expires_text, it.parseLocalDate().formatAsCasualMonthDayYear(context))
            }

            // Active track description
            findViewById<TextView>(ViewIds.trackDescription).text = activeTrack.description

            // Active track image
            assetRepo.loadImage(
                target = findViewById<ImageView>(ViewIds.trackImage),
                assetId = activeTrack.eyebrowImage ?: "",
                loadingPlaceholderId = "maven_logo_circle",
                accessibilityId = R.string.accessibility_program_image,
                sizePx = resources.getSquarePixelSize(R.dimen.my_program_track_image_size),
            )

            // When transitionOptions is null, the nested list is emptied of a recycled row's options.
            activeTrack.transitionOptions?.let { transitionOptions ->
                // Reload active track transition options every time the AdapterItem is bound.
                adapter.clear()
                // The adapter holds only TransitionOptionItem instances, and OptionClickListener's
                // cast depends on that.
                adapter.setItems(transitionOptions.map { TransitionOptionItem(it) })
                // A fresh listener is set on each bind, so clicks report the track bound most
                // recently.
                adapter.setOnItemClickListener(OptionClickListener(this, this@ActiveTrackAdapter))

                // Looked up as nullable: if the layout has no transitionOptions view, the options
                // are loaded but nothing shows them.
                findViewById<RecyclerView?>(ViewIds.transitionOptions)?.run {
                    // A new LinearLayoutManager is attached on every bind, replacing any left from
                    // a previous binding.
                    layoutManager = LinearLayoutManager(this.context)
                    adapter = this@ActiveTrackAdapter.adapter
                }
            } ?: run { findViewById<RecyclerView?>(ViewIds.transitionOptions)?.adapter = null }
        }
    }

    private class TransitionOptionItem(
        val transitionOption: MyProgramsTransitionOption
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutRes(): Int = R.layout.item_my_programs_transition_option
        override fun bind(holder: ItemViewHolder, position: Int) {
            holder.itemView.run {
                // Only the label is shown; the option's value is what reaches the click handler.
                findViewById<TextView>(ViewIds.optionText).text = transitionOption.label
                // Must disable this for clicks to be registered on the adapter item
                findViewById<TextView>(ViewIds.optionText).isClickable = false
            }
        }
    }

    private class OptionClickListener(
        private val itemView: View,
        private val activeTrackAdapter: ActiveTrackAdapter,
    ) : ItemClickListener {
        override fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
            // All three arguments are read at click time, so they reflect the track this adapter
            // was built with.
            activeTrackAdapter.optionClickHandler(
                activeTrackAdapter.activeTrack.tenantUuid,
                (item as TransitionOptionItem).transitionOption.value,
                activeTrackAdapter.activeTrack.trackRedirectDateField,
            )
        }
    }
}
