/*
 * Hosts one fragment that is chosen at launch by class name. createNavTarget builds a target whose
 * intent records the fragment class in a companion map keyed by its JVM name and stores that name
 * and an optional argument bundle as extras. onCreate then resolves the name through the map,
 * builds the fragment with its no-argument constructor and places it in the contents frame. The
 * map must already hold the class in the same process, or onCreate throws.
 */
package com.brasazo.core.ui.support.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brasazo.android.member.R
import com.brasazo.android.ui.navigation.BasicNavDirections
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.utility.IntentParcelableExtraDelegate
import com.brasazo.utility.IntentStringExtraDelegate
import com.brasazo.utility.extensions.fragmentTransact
import kotlin.reflect.KClass

class SimpleFragmentHostActivity : FragmentHostActivity() {

    override fun getDecorationSpec(): ActivityDecorationSpec = ActivityDecorationSpec()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a restore the fragment manager recreates the fragment
        // itself, so skipping the replace keeps the restored fragment and its state.
        if (savedInstanceState == null) {
            fragmentTransact {
                fragmentTransact {
                    replace(
                        R.id.contentsFrame,
                        instantiateFragment()
                            ?: throw IllegalArgumentException("Fragment spec missing")
                    )
                }
            }
        }
    }

    /**
     * Yields null when the extra is absent, the name was never registered, or the class is not a
     * Fragment; getConstructor throws if the class has no public no-argument constructor.
     */
    private fun instantiateFragment(): Fragment? = fragmentClasses[intent.fragmentClassNameExtra]
        ?.java
        ?.getConstructor()
        ?.newInstance()
        ?.let { it as? Fragment }
        ?.also { fragment ->
            intent.fragmentArgumentsExtra?.let { args ->
                fragment.arguments = args
            }
        }

    companion object {

        // Fragment classes by name, registered when a nav target builds its intent
        private val fragmentClasses: MutableMap<String, KClass<*>> = mutableMapOf()

        private var Intent.fragmentArgumentsExtra: Bundle? by IntentParcelableExtraDelegate()
        private var Intent.fragmentClassNameExtra: String? by IntentStringExtraDelegate()

        fun createNavTarget(
            fragmentClass: KClass<*>,
            bundle: Bundle? = null,
            directions: BasicNavDirections? = null
        ): NavTarget {
            return FragmentNavTarget(fragmentClass, bundle, directions)
        }

        private class FragmentNavTarget(
            private val fragmentClass: KClass<*>,
            private val bundle: Bundle?,
            private val directions: BasicNavDirections?,
        ) : NavTarget {

            override fun intent(context: Context, queryArguments: Map<String, String>?): Intent =
                Intent(
                    context,
                    SimpleFragmentHostActivity::class.java
                ).also { intent ->
                    val className = fragmentClass.java.name
                    // The map lives only in memory, so a restarted process starts with it empty.
                    fragmentClasses[className] = fragmentClass
                    intent.fragmentClassNameExtra = className
                    intent.fragmentArgumentsExtra = bundle
                }

            /**
             * Query arguments are ignored; the directions given at creation are returned as they
             * are, possibly null.
             */
            override fun navDirections(queryArguments: Map<String, String>?): BasicNavDirections? = directions
        }
    }
}
