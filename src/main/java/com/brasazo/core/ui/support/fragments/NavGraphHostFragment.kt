/*
 * Hosts a navigation graph chosen by id and passes every child fragment attached to it to the
 * activity, but only when that activity implements ChildFragmentListener.
 */
package com.brasazo.core.ui.support.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import unnamed.Logger2

class NavGraphHostFragment : NavHostFragment() {

  private var fragmentCache: HashMap<Any, Any>? = null

  override fun onAttachFragment(childFragment: Fragment) {
    super.onAttachFragment(childFragment)
    Logger2.info(">>> frag attached: %s", childFragment.javaClass.name)
    (activity as? ChildFragmentListener)?.onNavFragmentAttached(childFragment)
  }

  companion object {
    fun create(graphId: Int): NavGraphHostFragment {
      return NavGraphHostFragment().apply {
        val bundle = Bundle().apply {
          // NavHostFragment reads its graph from this argument key, so graphId must be a
          // navigation resource id.
          putInt("android-support-nav:fragment:graphId", graphId)
        }
        arguments = bundle
      }
    }
  }

  /**
   * The elvis turns a null map into a no-op that still yields Unit; onDestroyView calls this.
   */
  fun clearCache() = fragmentCache?.clear() ?: Unit

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  interface ChildFragmentListener {
    fun onNavFragmentAttached(fragment: Fragment)
  }
}
