/*
 * Six static setters fill a MyMavenWalletFragment's asset, payment, practitioner, user and wallet
 * repositories and its AppStorage by direct field assignment. Each setter writes one field with no
 * checks, so calls can come in any order and a null argument is stored as null.
 */
package com.brasazo.core.ui.wallet;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;
import com.brasazo.core.data.repos.wallet.WalletRepository;
import com.brasazo.core.data.storage.AppStorage;

public final class MyMavenWalletFragmentMembersInjector {
  public static void setAssetRepo(MyMavenWalletFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }

  public static void setPaymentRepo(MyMavenWalletFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }

  public static void setPractitionerRepo(MyMavenWalletFragment instance,
      PractitionerRepo practitionerRepo) {
    instance.practitionerRepo = practitionerRepo;
  }

  /**
   * The AppStorage value is stored in the field named preferences.
   */
  public static void setPreferences(MyMavenWalletFragment instance, AppStorage preferences) {
    instance.preferences = preferences;
  }

  public static void setUserRepo(MyMavenWalletFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void setWalletRepo(MyMavenWalletFragment instance, WalletRepository walletRepo) {
    instance.walletRepo = walletRepo;
  }
}
