/*
 * Function object that takes a string and navigates the given fragment to NavVector.GenericWebView
 * with it, for use wherever a (String) -> Unit callback is expected.
 */
package com.brasazo.booking.filter

import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.utility.widgets.FilterTimePeriod
import kotlin.coroutines.Continuation

class OpenGenericWebViewHandler(private val fragment: DayFilterResultsFragment, private val period: FilterTimePeriod, private val continuation: Continuation<*>) : (String) -> Unit {

    override fun invoke(it: String) {
        // The second argument is left at its default value
        fragment.navigateTo(NavVector.GenericWebView(it))
    }
}
