package com.brasazo.core.ui.wallet

/**
 * A wallet part that the UI injector takes as such (UiInjector.inject(WalletFragmentInjector));
 * the wiring injects no members into it, and it names none of its own.
 */
interface WalletFragmentInjector
