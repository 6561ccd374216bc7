/*
 * Wraps MyProgramsFragment as an (Int, String, String) -> Unit function value, passing click type,
 * entry point name and track id to activeTrackOptionClickHandler.
 */
package com.brasazo.core.transitions

class ForwardActiveTrackOptionClick(private val fragment: MyProgramsFragment) : (Int, String, String) -> Unit {
    fun forwardActiveTrackOptionClick(clickType: Int, entryPointName: String, trackId: String) {
        fragment.activeTrackOptionClickHandler(clickType, entryPointName, trackId)
    }

    /**
     * Calling the instance as a function runs the named method with the same arguments.
     */
    override fun invoke(clickType: Int, entryPointName: String, trackId: String) {
        forwardActiveTrackOptionClick(clickType, entryPointName, trackId)
    }
}
