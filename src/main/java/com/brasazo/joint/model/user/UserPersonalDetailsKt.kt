/*
 * Applies a partial UserDetailsUpdate to UserPersonalDetails. Each non-null update field replaces
 * the stored value, and a null one keeps the stored value. The id and isEnterprise are never
 * changed.
 */
package com.brasazo.joint.model.user

/**
 * Requires a non-empty address1, city and country and a non-null state; the postal code and
 * address2 are optional.
 */
fun UserDetailsUpdate.hasFullAddress() =
    !address1.isNullOrEmpty() && !city.isNullOrEmpty() && state != null && !country.isNullOrEmpty()

fun UserPersonalDetails.mutate(mutator: UserDetailsUpdate) = UserPersonalDetails(
    id = id,
    birthDate = mutator.birthDate ?: birthDate,
    fullName = mutator.fullName ?: fullName,
    location = mutator.state ?: location,
    address = address?.run {
        // Inside this block, bare names are the update's fields and this@run is the existing
        // address; the state is stored by its code.
        with(mutator) {
            copy(
                address1 = address1 ?: this@run.address1,
                address2 = address2 ?: this@run.address2,
                city = city ?: this@run.city,
                state = state?.code ?: this@run.state,
                postalCode = postalCode ?: this@run.postalCode,
                country = country ?: this@run.country
            )
        }
    }
        ?: mutator.takeIf { it.hasFullAddress() }?.run {
            // This runs only when there is no prior address. Missing parts become empty strings,
            // and an incomplete update leaves the address null.
            MemberAddress(
                address1 = address1 ?: "",
                address2 = address2 ?: "",
                city = city ?: "",
                state = state?.code ?: "",
                postalCode = postalCode ?: "",
                country = country ?: ""
            )
        },
    phoneNumber = mutator.phoneNumber ?: phoneNumber,
    imageUrl = mutator.imageUrl ?: imageUrl,
    isEnterprise = isEnterprise,
    emailAddress = mutator.emailAddress ?: emailAddress,
    optedInNotesSharing = mutator.optInNotesSharing ?: optedInNotesSharing,
    imageId = mutator.imageId ?: imageId
)
