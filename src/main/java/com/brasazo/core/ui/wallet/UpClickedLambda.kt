/*
 * Handles up navigation by returning the fragment's invokeUpSuper result unchanged.
 */
package com.brasazo.core.ui.wallet

class UpClickedLambda(private val fragment: WalletLinkBankFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.invokeUpSuper()
    }
}
