// Stand-in for the payment processor SDK's card validity listener (see CardInputWidget).
package com.stripe.android.view

interface CardValidCallback {
    enum class Fields { Number, Expiry, Cvc, Postal }

    /** Called on every change: whether the whole card is valid, and which fields are not. */
    fun onInputChanged(isValid: Boolean, invalidFields: Set<Fields>)
}
