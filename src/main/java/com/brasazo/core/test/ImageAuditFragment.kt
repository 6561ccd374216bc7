/*
 * Shows a debug screen that lists every image from the two ProgressImageCatalog maps and previews
 * whichever one is selected. onViewCreated wraps each metadata entry in an ImageAuditItem and
 * fills the shared adapter. Each row loads its own thumbnail in a coroutine on the view lifecycle
 * scope. Tapping a row, or the first row at startup, passes that entry's metadata to
 * setCurrentImage, which fills the larger preview and shows any load error as text.
 */
package com.brasazo.core.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.summary
import kotlinx.coroutines.CoroutineScope
import javax.inject.Inject
import unnamed.AdapterItem
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import unnamed.ProgressImageCatalog

class ImageAuditFragment : BaseFragment() {

    /**
     * Filled by uiInjector() in onCreate, so it must not be read before onCreate has run.
     */
    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Kept as a field, so it outlives each view that onCreateView inflates; onViewCreated clears
     * it before refilling.
     */
    private val groupAdapter: ItemListAdapter<ItemViewHolder> = ItemListAdapter()

    /**
     * Holds the repository and scope handed in by the fragment so that bind can load the thumbnail
     * without reaching back into the fragment.
     */
    class ImageAuditItem(val metadata: ProgressImageCatalog.ImageMetadata,
                         val assetRepo: AssetRepo,
                         private val coroutineScope: CoroutineScope) :
        AdapterItem<ItemViewHolder>() {

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            val itemView = viewHolder.itemView
            val itemFileName = itemView.findViewById<TextView>(R.id.itemFileName)
            // Shows only the part after the last slash, so "a/b/c.png" displays "c.png"; a URL
            // with no slash is shown whole.
            itemFileName.text = metadata.url.substringAfterLast('/')
            val itemImageTitle = itemView.findViewById<TextView>(R.id.itemImageTitle)
            itemImageTitle.text = metadata.label
            // A failed thumbnail load is only logged; the row keeps its file name and title and
            // shows no error on screen.
            coroutineScope.launchIgnoringCancellation {
                try {
                    val thumbnail = itemView.findViewById<ImageView>(R.id.thumbnail)
                    assetRepo.loadImage(thumbnail, metadata.url)
                }
                catch(throwable: Throwable) {
                    Logger2.error("Error loading image ${metadata.label}, error=${throwable.summary()}")
                }
            }
        }

        override fun getLayout(): Int {
            return R.layout.item_image_audit_list
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so assetRepo is already set when the base class
        // and the later view callbacks run.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_image_audit, container, false)
        val imageList = view.findViewById<RecyclerView>(R.id.imageList)
        imageList.adapter = groupAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pregnancy entries come before postpartum ones, so the first row is a pregnancy image
        // whenever that map is non-empty.
        val allImages = ProgressImageCatalog.pregnancyImages.values + ProgressImageCatalog.postpartumImages.values
        val imageItems = allImages.map {
            // Every item gets the view lifecycle scope, so its thumbnail loads are cancelled once
            // this view is destroyed.
            ImageAuditItem(it, assetRepo, viewLifecycleOwner.lifecycleScope)
        }
        // Clearing first stops a recreated view from adding the catalog to the adapter a second
        // time.
        groupAdapter.clear()
        groupAdapter.addAll(imageItems)
        groupAdapter.setOnItemClickListener(ItemClickListener {
            item,_ ->
            (item as? ImageAuditItem)?.let {
                setCurrentImage(view, it.metadata)
            }
        })
        
        (groupAdapter.getItem(0) as? ImageAuditItem)?.let {
            setCurrentImage(view, it.metadata)
        }
    }

    private fun setCurrentImage(view: View, metadata: ProgressImageCatalog.ImageMetadata) {
        val selectedFileName = view.findViewById<TextView>(R.id.selectedFileName)
        selectedFileName.text = metadata.url.substringAfterLast('/')
        val selectedImageTitle = view.findViewById<TextView>(R.id.selectedImageTitle)
        selectedImageTitle.text = metadata.label
        launchIgnoringCancellation {
            try {
                val selectedImage = view.findViewById<ImageView>(R.id.selectedImage)
                assetRepo.loadImage(selectedImage, metadata.url)
                val errorMessage = view.findViewById<TextView>(R.id.errorMessage)
                // The error text is hidden only after loadImage returns without throwing, which
                // clears an error left by an earlier selection.
                errorMessage.visibility = View.INVISIBLE
            }
            catch(throwable: Throwable) {
                Logger2.error("Error loading image ${metadata.label}, error=${throwable.summary()}")
                val errorMessage = view.findViewById<TextView>(R.id.errorMessage)
                // On failure the log and the on-screen message both use the throwable's summary.
                errorMessage.text = throwable.summary()
                errorMessage.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
