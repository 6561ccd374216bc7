/*
 * Builds two curriculum step items into a list adapter, then binds only the second one. The test
 * checks what its card shows, that the card's width comes from the size it was given, and that its
 * button hands back that same step object. The asset repository is a proxy that fails on any call,
 * so the test also proves that a step with no image never touches it.
 */
package com.brasazo.resources.curriculum

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.CallToAction
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.CurriculumStepId
import com.brasazo.core.data.model.UserAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CurriculumStepItemTest {
    /**
     * Every view in the test is inflated through this context with the AppCompat light theme.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Context>(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    // Steps without an image never reach the asset repository.
    private val noAssets = Proxy.newProxyInstance(AssetRepo::class.java.classLoader, arrayOf(AssetRepo::class.java)) { _, m, _ ->
        throw AssertionError("unexpected ${m.name}")
    } as AssetRepo

    /**
     * Each step has an id-based title, no image, no completion time and an action labelled Read;
     * step(2) yields the title Week 2 that the test looks for.
     */
    private fun step(id: Int) = CurriculumStep(
        id = CurriculumStepId(id),
        title = "Week $id",
        subtitle = "What to expect",
        color = Color.BLUE,
        imageUrl = null,
        action = UserAction("read", CallToAction("Read", null, null)),
        content = CurriculumStep.Content(CurriculumStep.Link("https://example.invalid/step/$id")),
        completedAt = null
    )

    @Test
    fun cardShowsTheStepAndItsButtonOpensThatStep() {
        val opened = mutableListOf<CurriculumStep>()
        val adapter = ItemListAdapter<ItemViewHolder>()
        val steps = listOf(step(1), step(2))
        // Each item gets a 300 by 375 size, the failing repository and a callback that records the
        // step it is handed.
        steps.forEach { adapter.add(CurriculumStepItem(it, Point(300, 375), noAssets) { s -> opened += s }) }

        // The view type is taken from position 1 so the holder matches the second item, and then
        // it is bound at that same position.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        val card = holder.itemView

        assertEquals("Week 2", card.findViewById<TextView>(R.id.itemTitle).text.toString())
        assertEquals("Read", card.findViewById<Button>(R.id.button).text.toString())
        // The card's width is the Point's x, 300.
        assertEquals(300, card.layoutParams.width)
        // No welcome modal on the step: the check mark keeps its place but does not show.
        assertEquals(View.INVISIBLE, card.findViewById<View>(R.id.checkButton).visibility)

        // One click records exactly one step, and that step is the very object passed in second,
        // not a copy.
        card.findViewById<Button>(R.id.button).performClick()
        assertEquals(1, opened.size)
        assertSame(steps[1], opened[0])
    }
}
