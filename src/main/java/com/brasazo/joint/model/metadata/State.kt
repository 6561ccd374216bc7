package com.brasazo.joint.model.metadata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A US state: its two-letter code (e.g. "NY") and its name.
 */
@Parcelize
data class State(val code: String, val name: String) : Parcelable {
    val abbreviation: String get() = code
}
