/*
 * Handles back clicks by returning the fragment's invokeBackSuper result unchanged.
 */
package com.brasazo.core.ui.wallet

class BackClickedLambda(private val fragment: WalletLinkBankFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.invokeBackSuper()
    }
}
