package com.brasazo.core.ui.support.fielditems.entry

import android.content.Context
import android.os.Parcelable
import androidx.annotation.ArrayRes
import kotlinx.parcelize.Parcelize

/**
 * One choice of a choice list: the value that is stored and the label that is shown.
 */
@Parcelize
data class ChoiceListMember(val value: String, val label: String) : Parcelable {

    override fun toString(): String = label

    companion object {
        /** Pairs two string arrays of the same length: the stored values and their labels. */
        fun fromArrayResources(context: Context, @ArrayRes valuesRes: Int, @ArrayRes labelsRes: Int): List<ChoiceListMember> =
            context.resources.getStringArray(valuesRes)
                .zip(context.resources.getStringArray(labelsRes), ::ChoiceListMember)
    }
}
