package com.brasazo.ui.support.fragments

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import decor.DecorSpec
import fragmentutils.fragmentTransact
import intentextras.ParcelableExtra
import intentextras.StringExtra
import resources.R
import kotlin.reflect.KClass

class SimpleFragmentHostActivity : BaseFragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment, and replacing it again would discard its state.
        if (savedInstanceState == null) {
            fragmentTransact {
                fragmentTransact {
                    replace(R.id.fragment_container, requireNotNull(createFragment()) { "Fragment spec missing" })
                }
            }
        }
    }

    override fun createDecorSpec(): DecorSpec = DecorSpec()

    /**
     * Returns null when the intent carries no class name or the instance
     * is not a Fragment. getConstructor needs a public no-arg constructor, or it throws.
     */
    private fun createFragment(): Fragment? {
        val fragment = intent.fragmentClassNameExtra?.let { fragmentSpecs.getOrPut(it) { Class.forName(it).kotlin } }
            ?.java
            ?.getConstructor()
            ?.newInstance() as? Fragment ?: return null
        // Arguments are set only when the intent carries a bundle.
        intent.fragmentArgumentsExtra?.let {
            fragment.arguments = it
        }
        return fragment
    }

    companion object {
        // Fragment classes, keyed by the class name passed in the intent
        private val fragmentSpecs: MutableMap<String, KClass<*>> = mutableMapOf()

        private val stringExtra = StringExtra()
        private val parcelableExtra = ParcelableExtra<Bundle>()

        private val Intent.fragmentClassNameExtra: String? by stringExtra
        private val Intent.fragmentArgumentsExtra: Bundle? by parcelableExtra
    }
}
