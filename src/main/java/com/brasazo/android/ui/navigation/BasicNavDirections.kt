package com.brasazo.android.ui.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import kotlinx.parcelize.Parcelize

/**
 * Nav-graph directions that can be parcelled. actionId is either an action of the graph or a
 * destination id; both are accepted by NavController.navigate.
 */
@Parcelize
data class BasicNavDirections(
    override val actionId: Int,
    private val args: Bundle? = null,
    val navOptions: ParcelNavOptions? = null
) : NavDirections, Parcelable {

    override val arguments: Bundle get() = args ?: Bundle()

    /** The id these directions lead to, as far as known without the graph: the action id itself. */
    val destinationId: Int get() = actionId
}
