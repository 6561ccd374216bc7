/*
 * Supplies a MeFragment with six dependencies: asset, payment, practitioner and user repositories,
 * business rules and app storage. Each static method assigns exactly one field and reads nothing.
 * The setters can therefore run in any order, and a skipped call leaves that field as it was.
 */
package com.brasazo.core.ui.me;

import unnamed.BusinessRules;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class MeFragmentInjector {
    public static void injectAssetRepo(MeFragment meFragment, AssetRepo assetRepo) {
        meFragment.assetRepo = assetRepo;
    }

    public static void injectBusinessRules(MeFragment meFragment, BusinessRules businessRules) {
        meFragment.businessRules = businessRules;
    }

    public static void injectPaymentRepo(MeFragment meFragment, PaymentRepo paymentRepo) {
        meFragment.paymentRepo = paymentRepo;
    }

    public static void injectPractitionerRepo(MeFragment meFragment, PractitionerRepo practitionerRepo) {
        meFragment.practitionerRepo = practitionerRepo;
    }

    /**
     * AppStorage is stored under the field name preferences rather than a storage-named field.
     */
    public static void injectPreferences(MeFragment meFragment, AppStorage appStorage) {
        meFragment.preferences = appStorage;
    }

    public static void injectUserRepo(MeFragment meFragment, UserRepo userRepo) {
        meFragment.userRepo = userRepo;
    }
}
