/*
 * Lets a practitioner query spec be kept in a Bundle through a delegate and picks a display title
 * for it. The title comes from the first rule that applies: a single vertical, then specialties,
 * then prescribing.
 */
@file:JvmName("PractitionerQuerySpecKt")

package com.brasazo.core.data.model

import android.content.Context
import android.os.Bundle
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.utility.ParcelableBundleDelegate

var Bundle.practitionerQuerySpec: PractitionerQuerySpec? by ParcelableBundleDelegate()

suspend fun PractitionerQuerySpec.determineTitleFromSpec(
    context: Context,
    metadataRepo: MavenMetadataRepo
): String? {
    // A single vertical returns its plural name, or null if it is unknown, and specialties are not
    // tried; two or more verticals fall through.
    val verticals = verticalIds?.takeIf { it.size == 1 }
    if (verticals != null) {
        val vertical = metadataRepo.getVertical(VerticalId(verticals[0]))
        return vertical?.pluralizedName
    }
    val specialties = specialtyIds
    if (!specialties.isNullOrEmpty()) {
        val category = metadataRepo.getCategories()
            .firstOrNull { it.specialityId.id in specialties }
        return category?.name
    }
    return if (canPrescribe == true) {
        context.getString(R.string.title_prescribers)
    } else {
        null
    }
}
