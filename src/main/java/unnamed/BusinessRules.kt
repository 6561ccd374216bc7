/*
 * Declares the rules a member's screens depend on. Every rule except getResourceTitle and
 * isDarkParentingTrack takes the member's summary.
 */
package unnamed

import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.user.UserSummary

/**
 * Rules that decide what a member sees and may do, from the member's summary and the app's
 * settings.
 */
interface BusinessRules {
    /**
     * certifiedStates may be null, so an implementation must handle a missing list.
     */
    fun isVisibleTo(userSummary: UserSummary, prescriberUser: Boolean, certifiedStates: List<String>?): Boolean

    fun getSessionTimeouts(userSummary: UserSummary): CredentialsTimeoutSpec

    /**
     * contentType may be null, yet a non-null title must still be returned.
     */
    fun getResourceTitle(contentType: String?): String

    fun hasParentingRole(userSummary: UserSummary): Boolean

    fun getBottomNavigationMenu(userSummary: UserSummary): Int

    fun canShowPractitioner(userSummary: UserSummary, practitioner: Practitioner): Boolean

    fun isDarkParentingTrack(trackName: String): Boolean

    fun getDashboardType(userSummary: UserSummary): DashboardType

    fun isEnterprise(userSummary: UserSummary): Boolean

    fun isParentingDashboard(userSummary: UserSummary): Boolean

    fun canBookPractitioner(userSummary: UserSummary, practitioner: Practitioner): Boolean

    fun isLibrarySearchEnabled(userSummary: UserSummary): Boolean
}
