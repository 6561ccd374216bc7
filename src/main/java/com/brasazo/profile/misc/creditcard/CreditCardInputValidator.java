package com.brasazo.profile.misc.creditcard;

import com.brasazo.core.data.repos.payment.model.CreditCardBuilder;

/**
 * An object that validates a given piece of text input and binds it to a builder.
 */
public interface CreditCardInputValidator {

    /**
     * Get the valid length of the CVC digits for a given brand.
     */
    default Integer getCvcLength(CreditCardBrand brand) {
        return CreditCardInputValidatorDefaults.getCvcLength(this, brand);
    }

    /**
     * Check if the given CVC number is valid for a given brand.
     */
    boolean isCvcValid(String text, CreditCardBrand brand);

    /**
     * Formats the number for display.
     */
    String getDisplayText(String number);

    /**
     * Formats the given text for the given brand.
     */
    String formatNumberForBrand(String text, CreditCardBrand brand, boolean allowPartial);

    /**
     * Cleans up the given text before it is used.
     */
    String stripNonDigits(CharSequence text);

    /**
     * Get message content to display when the content is empty.
     */
    String getHint();

    /**
     * Get the input type for the keyboard.
     */
    int getInputType();

    /**
     * Return true if the input matches the expectations of the type.
     */
    default boolean isComplete() {
        return CreditCardInputValidatorDefaults.isComplete(this);
    }

    /**
     * Formats the sequence for display.
     */
    default CharSequence getFormattedSequence(CharSequence start, CharSequence previous) {
        return CreditCardInputValidatorDefaults.getFormattedSequence(this, start, previous);
    }

    /**
     * Return true if the text is valid input for the given brand.
     */
    boolean isValidNumberForBrand(CharSequence newText, CreditCardBrand brand);

    /**
     * Bind the value to the given builder.
     */
    void bindPaymentModel(CreditCardBuilder paymentModel, CharSequence updatedText);

    /**
     * Detects the card brand for the given number.
     */
    default CreditCardBrand getBrandFor(CharSequence number) {
        return CreditCardInputValidatorDefaults.getBrandFor(this, number);
    }

    /**
     * Fallback bodies for interface methods. Each takes the validator as its first argument and
     * never uses it.
     */
    final class CreditCardInputValidatorDefaults {
        /**
         * Never reports completion, so a validator relying on this default stays incomplete
         * whatever it receives.
         */
        public static boolean isComplete(CreditCardInputValidator validator) {
            return false;
        }

        /**
         * Returns previous unchanged and ignores start, so no formatting is applied.
         */
        public static CharSequence getFormattedSequence(CreditCardInputValidator validator,
            CharSequence start, CharSequence previous) {
            return previous;
        }

        /**
         * Null means no known length, and unboxing it into an int throws NullPointerException.
         */
        public static Integer getCvcLength(CreditCardInputValidator validator,
            CreditCardBrand brand) {
            return null;
        }

        /**
         * Null means no brand was detected, so callers must handle it.
         */
        public static CreditCardBrand getBrandFor(CreditCardInputValidator validator,
            CharSequence sequence) {
            return null;
        }
    }
}
