/*
 * Models a practitioner profile as a class of read-only properties that implements
 * PractitionerAccount, PractitionerInfo and ModelObject. The constructor takes thirty-one raw
 * profile fields. Identity values (practitionerId, name, verticalIds) are derived from them, at
 * construction or on first use. Equality, hashing and toString are hand-written over the same
 * thirty-one fields, so the three stay in step. Equal objects give equal hashes only while equals
 * and hashCode cover the same fields.
 */
package com.brasazo.joint.model.practitioner

import com.brasazo.joint.model.ModelObject
import com.brasazo.joint.model.VerticalObject
import com.brasazo.joint.model.enums.CancellationPolicies
import com.brasazo.joint.model.enums.CareTeamType
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.PractitionerIdFactory
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.user.PractitionerAccount
import com.brasazo.joint.model.user.UserRole
import com.soywiz.klock.DateTimeTz
import unnamed.PhoneNumber

/**
 * Only userId, firstName, lastName and careAdvocate lack defaults, so every call must pass these
 * four.
 */
class Practitioner(

    val userId: Long,
    override val firstName: String,
    override val lastName: String,
    private val middleName: String = "",
    override val avatarUrl: String? = null,
    override val imageUrl: String? = null,
    private val phoneNumber: PhoneNumber? = null,
    override val isEnterprise: Boolean? = null,
    private val email: String? = null,
    private val userName: String? = null,
    override val state: String? = null,
    private val pronoun: String = "",
    override val jobTitle: String = "",
    override val nextAvailability: DateTimeTz? = null,
    val messagingEnabled: Boolean = false,
    val careAdvocate: Boolean,
    override val mayPrescribe: Boolean = false,
    val prescriber: Boolean = false,
    val careTeamType: CareTeamType? = null,
    override val verticals: List<VerticalObject> = emptyList(),
    val specialties: List<String> = emptyList(),
    val certifications: List<String> = emptyList(),
    val certifiedStates: List<String> = emptyList(),
    val filterByState: Boolean = false,
    val education: String = "",
    val workExperience: String = "",
    val yearsExperience: Int = 0,
    val cancellationPolicy: CancellationPolicies = CancellationPolicies.FLEXIBLE,
    override val role: UserRole = UserRole.PRACTITIONER,
    val videoId: String? = null,
    override val recommendedForMember: Boolean = false

) : PractitionerAccount, PractitionerInfo, ModelObject {

    /**
     * Built once from userId at construction; getId returns it, and getModelId reads its id rather
     * than userId directly.
     */
    override val practitionerId: PractitionerId = PractitionerIdFactory.fromLong(userId)

    fun getId(): PractitionerId = practitionerId
    /**
     * The display name is just the first name, and name, equals, hashCode and toString all read it
     * through this method.
     */
    fun getDisplayName(): String = firstName
    /**
     * Fixed at construction and leaves out middleName: firstName "A" and lastName "B" give "A B",
     * and an empty lastName leaves a trailing space.
     */
    override val name: String = "${getDisplayName()} $lastName"
    /**
     * Mapped from verticals on first access, then cached for later reads, keeping the order of
     * verticals.
     */
    override val verticalIds: List<VerticalId> by lazy { verticals.map { it.id } }
    override fun getModelId(): Long = practitionerId.id

    /**
     * Private fields take part too; derived values are left out because they follow from userId,
     * firstName, lastName and verticals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Practitioner) return false
        // Lists compare element by element and in order, so the same specialties in a different
        // order make two practitioners unequal.
        return userId == other.userId &&
                this.getDisplayName() == other.getDisplayName() &&
                this.lastName == other.lastName &&
                this.middleName == other.middleName &&
                this.avatarUrl == other.avatarUrl &&
                this.imageUrl == other.imageUrl &&
                this.phoneNumber == other.phoneNumber &&
                this.isEnterprise == other.isEnterprise &&
                this.email == other.email &&
                this.userName == other.userName &&
                this.state == other.state &&
                this.pronoun == other.pronoun &&
                this.jobTitle == other.jobTitle &&
                this.nextAvailability == other.nextAvailability &&
                this.messagingEnabled == other.messagingEnabled &&
                this.careAdvocate == other.careAdvocate &&
                this.mayPrescribe == other.mayPrescribe &&
                this.prescriber == other.prescriber &&
                this.careTeamType == other.careTeamType &&
                this.verticals == other.verticals &&
                this.specialties == other.specialties &&
                this.certifications == other.certifications &&
                this.certifiedStates == other.certifiedStates &&
                this.filterByState == other.filterByState &&
                this.education == other.education &&
                this.workExperience == other.workExperience &&
                this.yearsExperience == other.yearsExperience &&
                this.cancellationPolicy == other.cancellationPolicy &&
                this.role == other.role &&
                this.videoId == other.videoId &&
                this.recommendedForMember == other.recommendedForMember

    }

    /**
     * Folds every field that equals compares into one Int with the multiply-by-31 scheme; null
     * fields add 0.
     */
    override fun hashCode(): Int {
        // For example, userId 1 gives 1, then firstName "A" (hash 65) makes the next result 31 * 1
        // + 65 = 96.
        var result = userId.hashCode()
        result = 31 * result + getDisplayName().hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + middleName.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (isEnterprise?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + pronoun.hashCode()
        result = 31 * result + jobTitle.hashCode()
        result = 31 * result + (nextAvailability?.hashCode() ?: 0)
        // Each boolean adds 1 for true and 0 for false.
        result = 31 * result + (if (messagingEnabled) 1 else 0)
        result = 31 * result + (if (careAdvocate) 1 else 0)
        result = 31 * result + (if (mayPrescribe) 1 else 0)
        result = 31 * result + (if (prescriber) 1 else 0)
        result = 31 * result + (careTeamType?.hashCode() ?: 0)
        result = 31 * result + verticals.hashCode()
        result = 31 * result + specialties.hashCode()
        result = 31 * result + certifications.hashCode()
        result = 31 * result + certifiedStates.hashCode()
        result = 31 * result + (if (filterByState) 1 else 0)
        result = 31 * result + education.hashCode()
        result = 31 * result + workExperience.hashCode()
        // yearsExperience is an Int and is added as is; any overflow wraps around, as all Int
        // arithmetic in this method does.
        result = 31 * result + yearsExperience
        result = 31 * result + cancellationPolicy.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + (videoId?.hashCode() ?: 0)
        result = 31 * result + (if (recommendedForMember) 1 else 0)
        return result
    }

    /**
     * Prints userId under the key id and three flags with an is prefix (isMessagingEnabled,
     * isCareAdvocate, isPrescriber), so some keys differ from property names; private fields such
     * as email and phoneNumber are included.
     */
    override fun toString(): String {
        return "Practitioner(" +
                "id=$userId, " +
                "firstName=${getDisplayName()}, " +
                "lastName=$lastName, " +
                "middleName=$middleName, " +
                "avatarUrl=$avatarUrl, " +
                "imageUrl=$imageUrl, " +
                "phoneNumber=$phoneNumber, " +
                "isEnterprise=$isEnterprise, " +
                "email=$email, " +
                "userName=$userName, " +
                "state=$state, " +
                "pronoun=$pronoun, " +
                "jobTitle=$jobTitle, " +
                "nextAvailability=$nextAvailability, " +
                "isMessagingEnabled=$messagingEnabled, " +
                "isCareAdvocate=$careAdvocate, " +
                "mayPrescribe=$mayPrescribe, " +
                "isPrescriber=$prescriber, " +
                "careTeamType=$careTeamType, " +
                "verticals=$verticals, " +
                "specialties=$specialties, " +
                "certifications=$certifications, " +
                "certifiedStates=$certifiedStates, " +
                "filterByState=$filterByState, " +
                "education=$education, " +
                "workExperience=$workExperience, " +
                "yearsExperience=$yearsExperience, " +
                "cancellationPolicy=$cancellationPolicy, " +
                "role=$role, " +
                "videoId=$videoId, " +
        "recommendedForMember=$recommendedForMember)"
    }

}
