/*
 * Checks isComplete on member personal details built by one helper whose defaults fill every
 * required part. Each assertion changes a single part, so a failure points at the one part the
 * check missed.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.metadata.State
import com.brasazo.joint.model.user.FullName
import com.brasazo.joint.model.user.MemberAddress
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.model.user.UserPersonalDetails
import com.soywiz.klock.Date
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileCompletenessTest {

    private val address = MemberAddress("1 Main St", "", "Albany", "NY", "12207", "US")

    /**
     * The defaults count as complete even with an empty second address line and an empty middle
     * name, so neither of those is required.
     */
    private fun details(
        birthDate: Date? = Date(1990, 5, 4),
        location: State? = State("NY", "New York"),
        address: MemberAddress? = this.address,
        name: FullName = FullName("Ada", "", "Lovelace"),
        email: String = "ada@example.com"
    ) = UserPersonalDetails(
        UserId(1), birthDate, name, location, address, null, null, false, email, false, 0L
    )

    @Test
    fun fullDetailsAreComplete() {
        assertTrue(details().isComplete())
    }

    @Test
    fun eachMissingPartMakesTheFormIncomplete() {
        assertFalse(details(birthDate = null).isComplete())
        assertFalse(details(location = null).isComplete())
        assertFalse(details(address = null).isComplete())
        // Whitespace-only and empty strings count as missing, not only nulls.
        assertFalse(details(address = address.copy(state = " ")).isComplete())
        assertFalse(details(address = address.copy(country = "")).isComplete())
        assertFalse(details(name = FullName("Ada", "", "  ")).isComplete())
        assertFalse(details(name = FullName("", "", "Lovelace")).isComplete())
        assertFalse(details(email = " ").isComplete())
    }
}
