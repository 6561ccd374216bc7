/*
 * Calls the setters the account settings screen gives its entry items on a fixed set of personal
 * details. Each setter must change only its own part and return the same object when given null.
 * The fragment is never attached; it is only passed to each setter.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.FullName
import com.brasazo.joint.model.user.MemberAddress
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserPersonalDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account settings fields' setters, as the screen hands them to its entry items. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsUpdatesTest {

    private val fragment = AccountSettingsFragment()

    /**
     * The fixture has an empty middle name and Ohio as both location and address state, so each
     * change can be checked against a known value.
     */
    private val details = UserPersonalDetails(
        id = UserId(7),
        birthDate = null,
        fullName = FullName("Ann", "", "Lee"),
        location = State("OH", "Ohio"),
        address = MemberAddress("1 Main St", "OH", "Columbus", "OH", "43004", "US"),
        phoneNumber = null,
        imageUrl = null,
        isEnterprise = false,
        emailAddress = "ann@example.com",
        optedInNotesSharing = false,
        imageId = 0
    )

    @Test
    fun nameFieldsChangeOnlyTheirPartAndNothingEnteredKeepsTheDetails() {
        // The FullName arguments are first, middle and last name; each setter replaces only its
        // own slot.
        assertEquals(FullName("Anna", "", "Lee"), FirstNameUpdater(fragment)(details, "Anna").fullName)
        assertEquals(FullName("Ann", "B", "Lee"), MiddleNameUpdater(fragment)(details, "B").fullName)
        assertEquals(FullName("Ann", "", "Li"), LastNameUpdater(fragment)(details, "Li").fullName)
        // assertSame checks identity: a null entry returns the original details object, not an
        // equal copy.
        assertSame(details, FirstNameUpdater(fragment)(details, null))
    }

    @Test
    fun choosingAStateMovesTheAddressToItsAbbreviation() {
        // A State carries an abbreviation and a name, and a chosen state updates both the location
        // and the address.
        val updated = StateUpdater(fragment)(details, State("NY", "New York"))

        assertEquals(State("NY", "New York"), updated.location)
        // The address stores only the abbreviation, here "NY".
        assertEquals("NY", updated.address?.state)
        // The label puts the name first and the abbreviation in parentheses.
        assertEquals("New York (NY)", StateLabel(updated.location))
        assertSame(details, StateUpdater(fragment)(details, null))
    }

    @Test
    fun noteSharingFollowsTheSwitch() {
        val shared = NoteSharingUpdate(fragment)(details, true)

        assertEquals(true, NoteSharingOptIn(shared))
        assertEquals(false, NoteSharingOptIn(NoteSharingUpdate(fragment)(shared, false)))
        // Null leaves the details untouched, whichever way the switch was last set.
        assertSame(shared, NoteSharingUpdate(fragment)(shared, null))
    }
}
