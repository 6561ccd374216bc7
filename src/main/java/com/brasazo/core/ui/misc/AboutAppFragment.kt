/*
 * Shows a toolbar-only "about" screen that displays the API URL read from AppStorage. Dependencies
 * are injected in onCreate before the base class runs, and the URL is written into the layout as
 * soon as it is inflated.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brasazo.core.api.support.NetworkSupport
import com.brasazo.core.data.repos.credentials.TokenSource
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings

class AboutAppFragment : BaseFragment() {
    /**
     * Injected through uiInjector in onCreate; none of these may be read before that call, since
     * lateinit access before assignment throws.
     */
    lateinit var idProvider: TokenSource
    lateinit var networkSupport: NetworkSupport
    lateinit var preferenceStorage: AppStorage

    /**
     * Keeps the ME tab marked as the owning tab while hiding the bottom bar, so the screen reads
     * as a child page with an up arrow.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            title = getString(Strings.title_about_app),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            showToolbar = true,
            showBottomNav = false,
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the fields are already set if the base class
        // touches them during its own setup.
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(Layouts.fragment_about_app, container, false).also {
            // The server this build talks to, shown under the app's description.
            it.findViewById<TextView>(Ids.about_server).text = preferenceStorage.getApiUrl()
        }
}
