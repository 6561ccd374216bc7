package unnamed

import androidx.lifecycle.ViewModel

/**
 * The main screen's state that outlives its views: the bottom tab menu chosen for the member, so
 * a recreated main screen shows the same tabs before the member is read again.
 */
class MainViewModel : ViewModel() {

    /** The menu resource of the bottom tabs; 0 until one is chosen. */
    var bottomNavigationMenu: Int = 0
        private set

    /** Keeps [menuRes] as the tab menu and returns it. */
    fun bottomNavigationMenu(menuRes: Int): Int {
        bottomNavigationMenu = menuRes
        return menuRes
    }
}
