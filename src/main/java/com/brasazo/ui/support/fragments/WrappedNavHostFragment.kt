/*
 * Hosts a navigation graph given by resource id, and each time a child fragment attaches, logs its
 * class name and passes it to the host activity if that activity implements
 * FragmentAttachListener.
 */
package com.brasazo.ui.support.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import timber.log.Timber

class WrappedNavHostFragment : NavHostFragment() {
    interface FragmentAttachListener {
        fun onChildFragmentAttached(childFragment: Fragment)
    }

    /**
     * The safe cast skips activities without the listener, and notification happens only after the
     * superclass has handled the attach.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        Timber.d(">>> frag attached: %s", childFragment::class.java.name)

        (activity as? FragmentAttachListener)?.onChildFragmentAttached(childFragment)
    }

    companion object {
        fun newInstance(graphId: Int): WrappedNavHostFragment =
            WrappedNavHostFragment().apply {
                arguments = Bundle().apply {
                    // This is the argument key NavHostFragment reads its graph id from.
                    putInt("android-support-nav:fragment:graphId", graphId)
                }
            }
    }
}
