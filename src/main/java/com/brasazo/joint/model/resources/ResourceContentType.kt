package com.brasazo.joint.model.resources

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A kind of library content: the type key the API uses (e.g. "article") and the label shown for it.
 */
@Parcelize
data class ResourceContentType(val type: String, val typeToDisplay: String) : Parcelable
