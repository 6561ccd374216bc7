/*
 * Returns the first child fragment of the fragment in contentsFrame, or null if either is missing.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.brasazo.android.member.R

fun FragmentActivity.findCurrentFragment(): Fragment? =
    (supportFragmentManager.findFragmentById(R.id.contentsFrame)?.childFragmentManager?.fragments?.firstOrNull())
