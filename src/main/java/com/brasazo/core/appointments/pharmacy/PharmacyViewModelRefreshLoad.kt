/*
 * Inside loadUpdate, it applies withReady with account settings fetched through owner's
 * userRepository, not the receiver's.
 */
package com.brasazo.core.appointments.pharmacy

suspend fun PharmacyViewModel.refreshLoad(owner: PharmacyViewModel) {
    loadUpdate { set ->
        set.withReady(owner.userRepository.getAccountSettings())
    }
}
