/*
 * Creates fragments exactly as the default FragmentFactory does, but first logs each requested
 * class name; MainActivity installs it on its fragment manager.
 */
package com.brasazo.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import unnamed.Logger2

class MainFragmentFactory : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        Logger2.debug("Fragment factory instantiating fragment class $className, activity=${this}")
        return super.instantiate(classLoader, className)
    }
}
