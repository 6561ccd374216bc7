/*
 * Orders ChildInfo values by birthdayCompat ascending; compareValues puts a null birthday before
 * any non-null one.
 */
package com.brasazo.core.ui.health

import com.brasazo.core.data.model.birthdayCompat
import com.brasazo.joint.model.user.ChildInfo
import java.util.Comparator

class ChildInfoComparator<T : ChildInfo> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(a.birthdayCompat, b.birthdayCompat)
    }
}
