/*
 * Wraps MyProgramsFragment as a (String) -> Unit function value that opens its enrollment
 * confirmation dialog for a track id.
 */
package com.brasazo.core.transitions

class ForwardEnrollmentConfirmationDialog(private val fragment: MyProgramsFragment) : (String) -> Unit {
    fun forwardEnrollmentConfirmationDialog(trackId: String) {
        fragment.displayEnrollmentConfirmationDialog(trackId)
    }

    /**
     * Calling the instance as a function runs the named method.
     */
    override fun invoke(trackId: String) {
        forwardEnrollmentConfirmationDialog(trackId)
    }
}
