/*
 * Keeps the submit button in step with each view model state, and redirects to editing user
 * details when a clean state holds incomplete ones.
 */
package com.brasazo.core.appointments.pharmacy

import android.view.View
import android.widget.Button
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.utility.async.TypedResultSet
import com.brasazo.utility.async.isDirty
import com.brasazo.utility.findNavController
import kotlinx.coroutines.channels.consumeEach
import com.brasazo.android.member.R.id as ViewIds

/**
 * Suspends until the states channel closes, since consumeEach reads every element.
 */
internal suspend fun PharmacyDetailsFragment.observeSubmitButton(
    submitView: View
) = viewModel.states().consumeEach { resultSet ->
    val details = resultSet.userDetails
    // Example: dirty with complete details enables; clean, null or incomplete details disable.
    submitView.findViewById<Button>(ViewIds.submitButton).isEnabled = resultSet.isDirty &&
        details != null &&
        details.isComplete()
    if (!resultSet.isDirty && details != null && !details.isComplete()) {
        submitView.findViewById<Button>(ViewIds.submitButton).findNavController()
            ?.navigate(R.id.action_pharmacyDetailsFragment_to_pharmacyUserDetailsEditFragment)
    }
}

// A strict result set only allows lookups of the types it holds
private val TypedResultSet<*>.userDetails: UserPersonalDetails?
    get() {
        val type = UserPersonalDetails::class
        if (isStrict && !results.keys.contains(type)) {
            throw IllegalArgumentException("invalid type for result set")
        }
        // A missing entry or data of another type yields null rather than throwing.
        return results[type]?.data as? UserPersonalDetails
    }
