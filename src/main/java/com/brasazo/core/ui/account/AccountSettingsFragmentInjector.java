/*
 * Injects eight collaborators into an AccountSettingsFragment: booking, practitioner and user
 * repositories, two kinds of metadata repository, business rules, a phone number formatter and app
 * storage. Every method is a static one-line field assignment with no validation. A field whose
 * setter is skipped keeps its prior value, and a null argument is stored unchanged.
 */
package com.brasazo.core.ui.account;

import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib;
import com.brasazo.core.data.repos.booking.BookingRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.storage.AppStorage;

import unnamed.BusinessRules;
import unnamed.MetadataRepo;

public final class AccountSettingsFragmentInjector {
    public static void injectBookingRepo(AccountSettingsFragment accountSettingsFragment, BookingRepo bookingRepo) {
        accountSettingsFragment.bookingRepo = bookingRepo;
    }

    public static void injectBusinessRules(AccountSettingsFragment accountSettingsFragment, BusinessRules businessRules) {
        accountSettingsFragment.businessRules = businessRules;
    }

    /**
     * Fills metadataRepo; the separate userMetadataRepo field below takes a different type,
     * MavenMetadataRepo, so the two setters must not be swapped.
     */
    public static void injectMetadataRepo(AccountSettingsFragment accountSettingsFragment, MetadataRepo metadataRepo) {
        accountSettingsFragment.metadataRepo = metadataRepo;
    }

    /**
     * The PhoneNumberFormatterLib instance is kept under the shorter field name
     * phoneNumberFormatter.
     */
    public static void injectPhoneNumberFormatter(AccountSettingsFragment accountSettingsFragment, PhoneNumberFormatterLib phoneNumberFormatterLib) {
        accountSettingsFragment.phoneNumberFormatter = phoneNumberFormatterLib;
    }

    public static void injectPractitionerRepo(AccountSettingsFragment accountSettingsFragment, PractitionerRepo practitionerRepo) {
        accountSettingsFragment.practitionerRepo = practitionerRepo;
    }

    public static void injectPreferences(AccountSettingsFragment accountSettingsFragment, AppStorage appStorage) {
        accountSettingsFragment.preferences = appStorage;
    }

    public static void injectUserMetadataRepo(AccountSettingsFragment accountSettingsFragment, MavenMetadataRepo mavenMetadataRepo) {
        accountSettingsFragment.userMetadataRepo = mavenMetadataRepo;
    }

    public static void injectUserRepo(AccountSettingsFragment accountSettingsFragment, UserRepo userRepo) {
        accountSettingsFragment.userRepo = userRepo;
    }
}
