/*
 * Shows one wallet reimbursement request on a detail screen. Callers build the fragment's
 * arguments with toBundle. onCreateView reads the request back from those arguments and, when it
 * is present, fills the labels, the status image and an attachment thumbnail grid through
 * bindDetails. onActivityCreated sets the screen decoration, with the toolbar hidden and an up
 * affordance. Tapping the thumbnail goes through AttachmentClickListener, which reports the tap to
 * analytics through this fragment.
 */
package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.WalletReimbursementRequest
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.messages.conversation.AttachmentThumbnailItem
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.time.formatAsMonthDayYear
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class TransactionDetailsFragment : BaseFragment() {

    companion object {
        // The request shown by this fragment, kept in its arguments bundle
        private var Bundle.transaction: WalletReimbursementRequest? by ParcelableBundleDelegate()

        /**
         * A null input is handed to the bundle delegate as it is, and onCreateView leaves the
         * layout unbound whenever the transaction reads back as null.
         */
        fun toBundle(input: WalletReimbursementRequest?): Bundle {
            val result = Bundle()
            result.transaction = input
            return result
        }
    }

    /**
     * The adapter belongs to the fragment rather than the view, so a recreated view reuses it.
     * bindDetails clears it before adding a thumbnail, so repeated binds do not stack items.
     */
    private val thumbnailAdapter = ItemListAdapter<ItemViewHolder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wallet_transaction_details, container, false)

        // If the arguments bundle or the request is missing, the inflated layout is returned with
        // its views at their layout defaults.
        val transaction = (arguments ?: return view).transaction ?: return view
        bindDetails(view, transaction)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        decorationSpec = ActivityDecorationSpec(
            BottomTabFunction.ME,
            showToolbar = false,
            title = getString(R.string.label_transaction_detail),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    private fun bindDetails(view: View, details: WalletReimbursementRequest) {
        view.findViewById<TextView>(R.id.transactionTitle).text = details.label
        view.findViewById<TextView>(R.id.transactionAmount).text = details.amount.format()
        view.findViewById<TextView>(R.id.transactionAmount2).text = details.amount.format()
        // Unlike the start and end dates, a null creation time sets the text to null rather than
        // to an empty string.
        view.findViewById<TextView>(R.id.transactionDateSubmitted).text =
            details.timeCreated?.let { it.formatAsMonthDayYear(view.context) }
        view.findViewById<TextView>(R.id.transactionDetailsText).text = details.details
        view.findViewById<TextView>(R.id.startDate).text =
            details.timeStarted?.let { it.formatAsMonthDayYear(view.context) }.orEmpty()
        view.findViewById<TextView>(R.id.endDate).text =
            details.timeEnded?.let { it.formatAsMonthDayYear(view.context) }.orEmpty()
        view.findViewById<ImageView>(R.id.transactionStatusImage).setImageResource(details.stateDrawable)
        view.findViewById<TextView>(R.id.serviceProviderName).text = details.serviceProvider
        view.findViewById<TextView>(R.id.employeeName).text = details.employeeName
        view.findViewById<TextView>(R.id.expenseCategory).text = details.category.label.nullIfBlank()
        // This group is set visible only for a non-blank name. These lookups use safe calls, so
        // the step is skipped if the layout lacks these views.
        details.personReceivingService?.nullIfBlank()?.let {
            view.findViewById<TextView>(R.id.personReceivingServiceName)?.text = it
            view.findViewById<Group>(R.id.personReceivingServiceGroup)?.visibility = View.VISIBLE
        }
        // Neither optional group is set back to hidden in this method, so each keeps its layout
        // visibility when its value is blank.
        if (details.description.nullIfBlank() != null) {
            view.findViewById<TextView>(R.id.transactionDescription).text = details.description
            view.findViewById<Group>(R.id.descriptionGroup).visibility = View.VISIBLE
        }

        view.findViewById<RecyclerView>(R.id.thumbnailList).run {
            context.let {
                // The column count comes from an integer resource, so it can differ by device
                // configuration.
                layoutManager = GridLayoutManager(it, resources.getInteger(R.integer.attachments_thumbnail_list_columns))
            }
            adapter = thumbnailAdapter
            // The attachment section is touched only when the request has an attachment. The list
            // is cleared and the section hidden, then one thumbnail and its click listener are
            // added and the section is shown. The root view passed to the listener is used to find
            // navigation.
            details.source.attachment?.let {
                thumbnailAdapter.clear()
                resetAttachmentViews()
                thumbnailAdapter.add(AttachmentThumbnailItem(it, this@TransactionDetailsFragment))
                thumbnailAdapter.setOnItemClickListener(AttachmentClickListener(it, this@TransactionDetailsFragment, view))
                view.findViewById<Group>(R.id.attachmentsGroup).visibility = View.VISIBLE
            }
        }
    }

    /** Hides the attachment section until the request's thumbnail is in the list again. */
    private fun resetAttachmentViews() {
        // This reads the fragment's own view with safe calls, so it does nothing while the
        // fragment has no view.
        view?.findViewById<Group>(R.id.attachmentsGroup)?.visibility = View.GONE
    }
}
