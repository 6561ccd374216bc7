/*
 * Wraps WalletLinkBankFragment.lastItemFocusForwardHandler as a (View, Int) -> View function.
 * invoke passes both arguments through lastItemFocusForwardHandler2 to the fragment and returns
 * its View, while getName, getSignature and getOwner describe that target method.
 */
package com.brasazo.core.ui.wallet

import android.view.View
import kotlin.reflect.KDeclarationContainer

class LastItemFocusForwardReference(private val fragment: WalletLinkBankFragment) : (View, Int) -> View {

    /**
     * JVM descriptor for a method taking a View and an int and returning a View.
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
    fun lastItemFocusForwardHandler2(focusView: View, direction: Int): View {
        return fragment.lastItemFocusForwardHandler(focusView, direction)
    }

    override fun invoke(focusView: View, direction: Int): View {
        return lastItemFocusForwardHandler2(focusView, direction)
    }
}
