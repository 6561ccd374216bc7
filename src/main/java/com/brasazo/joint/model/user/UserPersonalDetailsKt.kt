package com.brasazo.joint.model.user

/**
 * A full address needs non-empty address1, city and country and a non-null state. address2 and
 * postalCode may be missing.
 */
fun UserDetailsUpdate.hasFullAddress() =
    !address1.isNullOrEmpty() && !city.isNullOrEmpty() && state != null && !country.isNullOrEmpty()

/**
 * Each non-null mutator field replaces the current one and null keeps it, so no field can be
 * cleared this way. id and isEnterprise never change.
 */
fun UserPersonalDetails.mutate(mutator: UserDetailsUpdate) = UserPersonalDetails(
    id = id,
    birthDate = mutator.birthDate ?: birthDate,
    fullName = mutator.fullName ?: fullName,
    location = mutator.state ?: location,
    address = address?.run {
        with(mutator) {
            copy(
                email = address1 ?: email,
                firstName = address2 ?: firstName,
                lastName = city ?: lastName,
                state = state?.code ?: this@run.state,
                phoneNumber = postalCode ?: this@run.phoneNumber,
                country = country ?: this@run.country
            )
        }
    }
        ?: mutator.takeIf { it.hasFullAddress() }?.run {
            // Only reached with no existing address; without a full address in the update, address
            // stays null.
            MemberAddress(
                email = address1 ?: "",
                firstName = address2 ?: "",
                lastName = city ?: "",
                state = state?.code ?: "",
                phoneNumber = postalCode ?: "",
                country = country ?: ""
            )
        },
    phoneNumber = mutator.phoneNumber ?: phoneNumber,
    imageUrl = mutator.imageUrl ?: imageUrl,
    isEnterprise = isEnterprise,
    emailAddress = mutator.emailAddress ?: emailAddress,
    optedInNotesSharing = mutator.optedInNotesSharing ?: optedInNotesSharing,
    imageId = mutator.imageId ?: imageId
)
