package com.brasazo.core.data.repos.payment;

import com.brasazo.core.data.model.BankAccountConnectInfo;
import com.brasazo.core.data.model.MessagePurchase;
import com.brasazo.core.data.model.MessageProduct;
import com.brasazo.core.data.model.PaymentStatus;
import com.brasazo.core.data.repos.payment.model.BankAccountInfo2;
import com.brasazo.core.data.repos.payment.model.CreditCard;
import com.brasazo.core.data.repos.payment.model.PaymentMethod;
import com.brasazo.joint.model.banking.BankAccountInfo;
import com.brasazo.joint.model.types.Money;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PaymentRepo {

    /**
     * Static helpers that fill in omitted Kotlin default arguments, then call the real method on
     * the given repo.
     */
    final class DefaultImpls {
        /**
         * Bit value 2 in mask marks bankAccountInfo2 as omitted, so it becomes null; for example,
         * mask 2 passes null and mask 0 passes the argument through.
         */
        public static Object connectUsersBankAccount$default(PaymentRepo paymentRepo, BankAccountConnectInfo bankAccountConnectInfo, BankAccountInfo2 bankAccountInfo2, Continuation continuation, int mask, Object handler) {
            // A non-null handler means a super call with defaults, which is always rejected.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: connectUsersBankAccount");
            } else if ((mask & 2) != 0) {
                bankAccountInfo2 = null;
            }
            return paymentRepo.connectUsersBankAccount(bankAccountConnectInfo, bankAccountInfo2, continuation);
        }

        /**
         * Bit value 1 in mask marks flag as omitted, making it false;
         * removeUsersBankAccount$default follows the same rule.
         */
        public static Object getUsersBankAccountInfo$default(PaymentRepo paymentRepo, boolean flag, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUsersBankAccountInfo");
            } else if ((mask & 1) != 0) {
                flag = false;
            }
            return paymentRepo.getUsersBankAccountInfo(flag, continuation);
        }

        public static Object removeUsersBankAccount$default(PaymentRepo paymentRepo, boolean flag, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeUsersBankAccount");
            } else if ((mask & 1) != 0) {
                flag = false;
            }
            return paymentRepo.removeUsersBankAccount(flag, continuation);
        }
    }

    /**
     * Runs synchronously; unlike the other members it takes no continuation.
     */
    void clearCache();

    Object connectUsersBankAccount(BankAccountConnectInfo bankAccountConnectInfo, BankAccountInfo2 bankAccountInfo2, Continuation<? super Unit> continuation);

    Object getBankAccountCount(Continuation<? super Integer> continuation);

    Object getBankAccounts(Continuation<? super List<MessageProduct>> continuation);

    Object getConnectInfo(Continuation<? super PaymentStatus> continuation);

    Object getPaymentMethods(Continuation<? super List<PaymentMethod>> continuation);

    Object getPaymentPlan(int id, Continuation<? super MessagePurchase> continuation);

    Object getPriceForCode(String code, Continuation<? super Money> continuation);

    Object getUsersBankAccountInfo(boolean flag, Continuation<? super BankAccountInfo> continuation);

    Object removeUsersBankAccount(boolean flag, Continuation<? super Unit> continuation);

    Object submitPaymentMethod(CreditCard creditCard, Continuation<? super PaymentMethod> continuation);

    Object updatePaymentMethod(PaymentMethod paymentMethod, Continuation<? super Unit> continuation);
}
