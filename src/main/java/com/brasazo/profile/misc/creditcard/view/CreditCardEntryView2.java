package com.brasazo.profile.misc.creditcard.view;

import com.brasazo.core.data.repos.payment.model.CreditCardBuilder;
import com.brasazo.profile.misc.creditcard.CreditCardBrand;

import io.reactivex.g;
import io.reactivex.k;

/**
 * One card entry field. It reports its EntryFieldState and brand, receives brand updates, and
 * binds its value to a CreditCardBuilder.
 */
public interface CreditCardEntryView2 {
    /**
     * The emissions of the field state.
     */
    g<EntryFieldState> getFieldStateSource();

    /**
     * Emits the card brand.
     */
    g<CreditCardBrand> getBrandSource();

    /**
     * Receives card brand updates.
     */
    k<CreditCardBrand> getBrandObserver();

    /**
     * Sets the builder that the entered value is bound to.
     */
    void setPaymentModel(CreditCardBuilder paymentModel);
}
