package com.brasazo.core.data.repos.wallet;

import com.brasazo.core.data.model.WalletStatus;
import com.brasazo.joint.model.enums.WalletReimbursementMethod;
import com.brasazo.joint.model.wallet.WalletEligibility;
import com.brasazo.joint.model.wallet.WalletEnrollment;
import com.brasazo.joint.model.wallet.WalletQualification;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Each method is suspend-style: the result goes through the continuation, and the Object return is
 * either that result or the coroutine suspension marker.
 */
public interface WalletRepository {

    public Object getEnrollment(Continuation<? super WalletEnrollment> continuation);

    public Object getQualification(WalletEligibility eligibility, Continuation<? super WalletQualification> continuation);

    public Object getQualifications(Continuation<? super List<WalletQualification>> continuation);

    public Object getWalletSummary(Continuation<? super WalletStatus> continuation);

    public Object isReimbursementSupported(WalletReimbursementMethod method, Continuation<? super Boolean> continuation);
}
