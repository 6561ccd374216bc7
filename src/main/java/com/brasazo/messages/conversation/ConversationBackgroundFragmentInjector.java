/*
 * Static setters fill seven fields of a ConversationBackgroundFragment with its repositories and
 * app storage, each by plain field assignment. The setters share no state and do not depend on one
 * another, so they can run in any order. Calling one again replaces the earlier value.
 */
package com.brasazo.messages.conversation;

import com.brasazo.core.data.repos.messages.DraftMessageRepo;
import com.brasazo.core.data.repos.messages.MessageRepo;
import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;
import com.brasazo.core.data.storage.AppStorage;

public final class ConversationBackgroundFragmentInjector {

    /**
     * Every parameter in this class is named assetRepo whatever its type. Here it is the draft
     * message repository, stored as messageCreateRepo.
     */
    public static void injectMessageCreateRepo(
            ConversationBackgroundFragment fragment,
            DraftMessageRepo assetRepo) {
        fragment.messageCreateRepo = assetRepo;
    }

    public static void injectMessageRepo(
            ConversationBackgroundFragment fragment,
            MessageRepo assetRepo) {
        fragment.messageRepo = assetRepo;
    }

    public static void injectPaymentRepo(
            ConversationBackgroundFragment fragment,
            PaymentRepo assetRepo) {
        fragment.paymentRepo = assetRepo;
    }

    public static void injectPractitionerRepo(
            ConversationBackgroundFragment fragment,
            PractitionerRepo assetRepo) {
        fragment.practitionerRepo = assetRepo;
    }

    /**
     * The AppStorage is kept in the field named preferences.
     */
    public static void injectPreferences(
            ConversationBackgroundFragment fragment,
            AppStorage assetRepo) {
        fragment.preferences = assetRepo;
    }

    public static void injectUserRepo(
            ConversationBackgroundFragment fragment,
            UserRepo assetRepo) {
        fragment.userRepo = assetRepo;
    }


    public static void injectWalletRepo(
            ConversationBackgroundFragment fragment,
            WalletRepository assetRepo) {
        fragment.walletRepo = assetRepo;
    }
}
