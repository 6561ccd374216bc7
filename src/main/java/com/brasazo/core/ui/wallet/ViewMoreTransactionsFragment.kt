/*
 * Shows a full list of wallet reimbursement requests that arrive in the fragment's arguments
 * bundle. Callers build that bundle with createArguments, which writes the list through a bundle
 * property backed by a parcelable-list delegate. When the view is created, initUi reads the list
 * back, wraps each request in a WalletTransactionItem and fills the adapter. Tapping a row sends
 * an analytics event and then navigates to the transaction details screen, and onDestroyView
 * detaches the adapter from the old RecyclerView.
 */
package com.brasazo.core.ui.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.data.model.WalletReimbursementRequest
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import unnamed.ParcelableListDelegate
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.ItemClickListener
import unnamed.ItemListAdapter

class ViewMoreTransactionsFragment : BaseFragment() {

    companion object {

        private val bundleStore = ParcelableListDelegate<WalletReimbursementRequest>()

        /**
         * Reads and writes the list through bundleStore, and is null when the bundle holds no
         * list.
         */
        private var Bundle.transactions: List<WalletReimbursementRequest>? by bundleStore

        fun createArguments(
            transactions: List<WalletReimbursementRequest>
        ): Bundle {
            return Bundle().also {
                it.transactions = transactions
            }
        }
    }

    /**
     * Lives as long as the fragment, not its view, so it can outlast a destroyed view and be
     * attached again to a new one.
     */
    private val transactionsGroupAdapter: ItemListAdapter<BaseViewHolder> = ItemListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_view_more_transactions, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        decorationSpec = ActivityDecorationSpec(
            BottomTabFunction.ME,
            null,
            false,
            true,
            false,
            false,
            false,
            false,
            getString(R.string.label_transactions),
            true,
            ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // unpack transactions bundle
        initUi()
    }

    override fun onDestroyView() {
        // Detaching stops the long-lived adapter from staying tied to the RecyclerView of the view
        // being destroyed.
        view?.findViewById<RecyclerView>(R.id.allTransactionsRecyclerView)?.adapter = null
        super.onDestroyView()
    }

    private fun initUi() {
        // If the arguments or the list are missing, nothing is loaded and the RecyclerView never
        // gets a layout manager or adapter.
        arguments?.let { arguments ->
            arguments.transactions?.let { reimbursements ->
                launchWithDefaultErrorOverlay {
                    // Clearing first makes a rebuilt view start from an empty adapter before the
                    // items are set.
                    transactionsGroupAdapter.clear()
                    val transactionItems = reimbursements.map { transaction ->
                        WalletTransactionItem(transaction)
                    }
                    transactionsGroupAdapter.setItems(transactionItems)
                    transactionsGroupAdapter.setOnItemClickListener(object : ItemClickListener {
                        override fun onItemClick(item: BaseAdapterItem<BaseViewHolder>, view: View) {
                            // The status and id attributes are added only when the tapped item is
                            // a WalletTransactionItem whose request is non-null; otherwise the
                            // event is sent without them.
                            trackEvent(EventAttributes(EventName.WALLET_REIMBURSEMENT_TAP.toEvent()).apply {
                                (item as? WalletTransactionItem)?.walletReimbursementRequest?.let { reimbursementRequest ->
                                    setReimbursementStatus(reimbursementRequest.state.name)
                                    setReimbursementRequestId(reimbursementRequest.id)
                                }
                            })
                            // Navigation happens even when the cast fails, in which case the
                            // details destination receives a null request.
                            activity?.navigateTo(
                                NavVector.TransactionDetails(
                                    (item as? WalletTransactionItem)?.walletReimbursementRequest,
                                    R.id.action_viewMoreTransactionsFragment_to_transactionDetailsFragment
                                )
                            )
                        }
                    })
                    // Skipped if the view is already gone when the block runs.
                    view?.setupRecyclerView()
                }
            }
        }
    }

    private fun View.setupRecyclerView() {
        // Vertical linear layout gives a single scrolling column with one row per request.
        findViewById<RecyclerView>(R.id.allTransactionsRecyclerView).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }
        findViewById<RecyclerView>(R.id.allTransactionsRecyclerView).apply {
            adapter = transactionsGroupAdapter
        }
    }
}
