package com.brasazo.core.ui.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment

/**
 * The wallet home's header while the member's wallet application waits for review.
 */
class WalletPendingHeaderFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_wallet_pending_header, container, false)
}
