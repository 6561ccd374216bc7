package unnamed

import android.content.Intent
import android.os.Bundle

/**
 * A helper that a fragment hands its activity results, permission results and saved state to
 * (see [FragmentDelegateHost]). Helpers name these members in two ways; each name forwards to the
 * other, so the one a helper overrides is the one that runs. A result a helper doesn't handle
 * answers false.
 */
interface HostFragmentCallbacks {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        handleActivityResult(requestCode, resultCode, data)

    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean = false

    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean = false

    fun handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean =
        handlePermissionResult(requestCode, arrayOf(*permissions), grantResults)

    /** Called from the host's onCreate with its saved state. */
    fun onCreate(savedState: Bundle?) = onRestoreState(savedState)

    fun onRestoreState(savedState: Bundle?) = Unit

    /** Called from the host's onSaveInstanceState. */
    fun onSaveInstanceState(outState: Bundle) = onSaveState(outState)

    fun onSaveState(outState: Bundle) = Unit
}

/**
 * A fragment that forwards activity and permission results with the given request codes (and its
 * saved state) to registered [HostFragmentCallbacks].
 */
interface FragmentDelegateHost {
    fun registerDelegate(delegate: HostFragmentCallbacks, vararg requestCodes: Int)

    fun registerCallbacks(delegate: HostFragmentCallbacks, requestCodes: IntArray) =
        registerDelegate(delegate, *requestCodes)

    fun registerHostCallbacks(delegate: HostFragmentCallbacks) = registerDelegate(delegate)
}
