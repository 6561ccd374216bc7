/*
 * Binds a FieldEditRecyclerView of two single-line text fields to a small Profile in a bare
 * activity, then edits their EditTexts directly. Each field reads its value with a getter lambda
 * and writes it back with a setter that copies the Profile. The name field also carries an error
 * rule, so the tests check isDirty, saveItem and isValid against these edits.
 */
package com.brasazo.core.ui.support.fielditems

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The form list of the profile screens: what the user edits is what gets saved, and checked. */
@RunWith(RobolectricTestRunner::class)
class FieldEditRecyclerViewTest {

    /**
     * Serves as both type parameters of the list: the bound data and the saved result.
     */
    data class Profile(val name: String?, val city: String?)

    private lateinit var list: FieldEditRecyclerView<Profile, Profile>

    @Before
    fun bindForm() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        list = FieldEditRecyclerView(activity)
        activity.setContentView(list)
        /**
         * Positions follow this order: 0 is NAME, whose rule rejects a null or blank value, and 1
         * is CITY, which has no rule. The setters copy, so the profile passed in is left
         * unchanged.
         */
        list.addItems(listOf(
            SingleLineTextFieldItem("NAME", R.string.app_name, 0,
                { p: Profile -> p.name }, { p: Profile, v -> p.copy(name = v) },
                errorMessageResolver = { v, _ -> if (v.isNullOrBlank()) R.string.title_error else null }),
            SingleLineTextFieldItem("CITY", R.string.app_name, 0,
                { p: Profile -> p.city }, { p: Profile, v -> p.copy(city = v) })
        ))
        list.bindData(Profile("Ann", "Oslo"))
        /**
         * Measuring and laying out at 1080×1920 makes the RecyclerView create its view holders,
         * which findViewHolderForAdapterPosition needs.
         */
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the EditText in the row at this adapter position, and throws if that row isn't laid
     * out.
     */
    private fun editText(position: Int): EditText =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.textEdit)

    @Test
    fun editedFieldIsWrittenIntoTheSavedDataAndOthersAreLeft() {
        assertEquals("Oslo", editText(1).text.toString())
        assertFalse(list.isDirty)

        editText(1).setText("Bergen")

        assertTrue(list.isDirty)
        // saveItem applies the edits to the profile passed in, so only the city changes, from Oslo
        // to Bergen.
        assertEquals(Profile("Ann", "Bergen"), list.saveItem(Profile("Ann", "Oslo")))
        // Saving takes the edit; the list is clean afterwards.
        assertFalse(list.isDirty)
    }

    @Test
    fun aFieldFailingItsRuleMakesTheListInvalid() {
        assertTrue(list.isValid())

        // An empty name makes the NAME rule return title_error.
        editText(0).setText("")

        assertFalse(list.isValid())
    }
}
