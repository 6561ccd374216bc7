package com.brasazo.core.ui.wallet

import android.view.View
import kotlin.reflect.KDeclarationContainer

/**
 * Exposes fragment.lastItemFocusForwardHandler as a (View, Int) -> View.
 */
class LastItemFocusForwardReference(private val fragment: WalletLinkBankFragment) : (View, Int) -> View {

    /**
     * The name, signature and owner describe the wrapped fragment method.
     */
    fun getSignature(): String {
        return "lastItemFocusForwardHandler(Landroid/view/View;I)Landroid/view/View;"
    }

    fun getName(): String {
        return "lastItemFocusForwardHandler"
    }

    fun getOwner(): KDeclarationContainer {
        return WalletLinkBankFragment::class
    }

    /**
     * Returns whatever the handler returns.
     */
    fun lastItemFocusForwardHandler2(p1: View, i: Int): View {
        return fragment.lastItemFocusForwardHandler(p1, i)
    }

    override fun invoke(p1: View, p2: Int): View {
        return lastItemFocusForwardHandler2(p1, p2)
    }
}
