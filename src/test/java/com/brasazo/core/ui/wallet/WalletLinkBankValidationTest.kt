/*
 * Calls the bank-link form's validators directly and checks which string resource each returns:
 * null means the input passes, any other value is the error to show. The first-name and state
 * validators are built around a WalletLinkBankFragment, and the digit check is called on the same
 * fragment, which is never attached to an activity.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.android.member.R
import com.brasazo.joint.model.metadata.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletLinkBankValidationTest {
    private val fragment = WalletLinkBankFragment()

    @Test
    fun `names and state are required`() {
        val firstName = ValidateFirstName(fragment)
        assertEquals(R.string.error_enter_first_name, firstName(null, true))
        // Empty text fails just like null, whichever value the second argument has.
        assertEquals(R.string.error_enter_first_name, firstName("", false))
        assertNull(firstName("Ada", true))

        val state = ValidateState(fragment)
        assertEquals(R.string.error_enter_state, state(null, true))
        // A State built from code and name passes; only null fails.
        assertNull(state(State("NY", "New York"), true))
    }

    @Test
    fun `numbers must be digits of the right length`() {
        val err = R.string.error_routing_number
        // Null fails with the field's own message even when the length flag is set.
        assertEquals(err, fragment.checkDigitsInput(null, true, true, err))
        // The wrong length (the validators' invalidInput) gives the field's own message.
        assertEquals(err, fragment.checkDigitsInput("12345", true, true, err))
        // With the length flag clear, a non-digit gives the general digits message instead of the
        // field's.
        assertEquals(R.string.error_use_digits, fragment.checkDigitsInput("12345678a", true, false, err))
        // Nine digits with no length flag pass.
        assertNull(fragment.checkDigitsInput("110000000", true, false, err))
        // Text set from data (not edited) is checked the same way.
        assertEquals(err, fragment.checkDigitsInput("12a", false, true, err))
    }
}
