/*
 * Binds a pharmacy search result into an inflated item_pharmacy row and checks its name and
 * address views. It then binds a second pharmacy with no address fields into the same holder, to
 * check that the address view is hidden rather than left showing from the first bind.
 */
package com.brasazo.core.appointments.pharmacy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.user.PharmacyInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ItemViewHolder

@RunWith(RobolectricTestRunner::class)
class PharmacyListItemTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Inflates against a throwaway FrameLayout so the row gets layout params without being
     * attached, then binds it at position 0.
     */
    private fun bind(pharmacy: PharmacyInfo): View {
        val row = LayoutInflater.from(context).inflate(R.layout.item_pharmacy, FrameLayout(context), false)
        PharmacyListItem(pharmacy).bind(ItemViewHolder(row), 0)
        return row
    }

    @Test
    fun aSearchResultShowsItsStoreAndHidesABlankAddressEvenOnARecycledRow() {
        val withAddress = PharmacyInfo(PharmacyId(7), "Corner Drugs", address1 = "1 Main St", city = "Albany", state = "NY", postalCode = "12207")
        val row = bind(withAddress)
        assertEquals("Corner Drugs", row.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.addressText).visibility)
        // The item's id is the pharmacy id's value, 7 here.
        assertEquals(7L, PharmacyListItem(withAddress).id)

        val holder = ItemViewHolder(row)
        PharmacyListItem(PharmacyInfo(PharmacyId(8), "Mail Order")).bind(holder, 0)
        assertEquals("Mail Order", row.findViewById<TextView>(R.id.nameText).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.addressText).visibility)
    }
}
