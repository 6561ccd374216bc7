package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty
import com.brasazo.core.data.model.BookingFlowVertical
import com.brasazo.joint.api.model.metadata.BookingFlowMetadataDatumApiResp
import unnamed.Logger2
import unnamed.replaceEach

/**
 * Fetches the booking flow metadata, sorts the converted models into [specialties], [verticals]
 * and [practitioners] and links them to each other. Returns the raw API data.
 */
internal suspend fun UserMetadataRepoImpl.fetchBookingFlowMetadata(
    specialties: MutableList<BookingFlowSpecialty>,
    verticals: MutableList<BookingFlowVertical>,
    practitioners: MutableList<BookingFlowPractitioner>,
): List<BookingFlowMetadataDatumApiResp> {
    // The timer starts after the fetch, so the logged time covers only conversion and linking.
    val results = metadataService.getBookingFlowMetadata().data
    val start = System.currentTimeMillis()

    // Models of any other type are dropped; existing list contents are kept and get relinked
    // below.
    results.forEach { resp ->
        when (val model = apiConverter.toModel(resp)) {
            is BookingFlowSpecialty -> specialties.add(model)
            is BookingFlowVertical -> verticals.add(model)
            is BookingFlowPractitioner -> practitioners.add(model)
        }
    }

    // specialties and verticals take their practitionerIds from the practitioners that reference them
    specialties.replaceEach(SpecialtyPractitionerLinker(practitioners))
    // Both linkers read only practitioner ids, so linking practitioners afterwards does not change
    // their results.
    verticals.replaceEach(VerticalPractitionerLinker(practitioners))

    // practitioners take their job title and full vertical models from the verticals they reference
    practitioners.replaceEach(PractitionerVerticalLinker(verticals))

    Logger2.e("Time to deserialize booking response=${System.currentTimeMillis() - start}")
    Logger2.e("Num practitionerIds: ${practitioners.size}")
    // Null practitionerIds are not counted as empty.
    val emptySpecialties = specialties.count { it.practitionerIds?.isEmpty() == true }
    Logger2.e("Num specialties: ${specialties.size}, num w/o practitionerIds: $emptySpecialties")
    val emptyVerticals = verticals.count { it.practitionerIds?.isEmpty() == true }
    Logger2.e("Num verticalIds: ${verticals.size}, num w/o practitionerIds: $emptyVerticals")
    // Returns the raw responses; callers read the converted models from the lists they passed in.
    return results
}
