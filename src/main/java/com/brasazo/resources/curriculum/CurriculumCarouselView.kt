/*
 * Shows the active curricula as a horizontal, page-snapping carousel with one card for each step.
 * setCurriculums stores the filtered list, and onAttachedToWindow works out the card size from the
 * display. The adapter is only filled once that size is known. A tap on a card comes back through
 * showStep, which either opens the first curriculum's welcome modal or navigates to the step.
 */
package com.brasazo.resources.curriculum

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.Curriculum
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.utility.extensions.nullIfMatching
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.findActivity
import javax.inject.Inject
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class CurriculumCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * Set by the injector call in init, before needsWelcome or any card can read it.
     */
    @Inject
    lateinit var preferences: AppStorage

    @Inject
    lateinit var assetRepo: AssetRepo

    private val itemAdapter = ItemListAdapter<ItemViewHolder>()
    private val curriculumList = mutableListOf<Curriculum>()

    init {
        // Injection runs first so assetRepo and preferences are set before the cards are built.
        Injector.uiInjector(context).inject(this)
        val recyclerView: RecyclerView? = LayoutInflater.from(context)
            .inflate(R.layout.view_carousel, this).findViewById(R.id.carousel_recycler)
        if (recyclerView != null) {
            recyclerView.adapter = itemAdapter
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The snap helper makes each fling stop with a single card centred, one page per step.
            PagerSnapHelper().attachToRecyclerView(recyclerView)
        }
    }

    /**
     * Read from storage on every access, so finishing onboarding takes effect on the next tap.
     */
    private val needsWelcome: Boolean
        get() = !preferences.hasCompletedOnboarding()

    /**
     * Set only in onAttachedToWindow; fillAdapter reads it for every card, so filling earlier
     * would throw.
     */
    private lateinit var itemSize: Point

    fun setCurriculums(curriculums: List<Curriculum>) {
        curriculumList.clear()
        curriculumList.addAll(curriculums.filter { it.isActive })
        // When detached, the adapter is filled later by onAttachedToWindow from the stored list.
        if (isAttachedToWindow) {
            fillAdapter()
        }
        // Preload the welcome modal image, if applicable
        curriculumList.getOrNull(0)?.welcomeModal?.imageUrl
            ?.nullIfMatching { preferences.hasCompletedOnboarding() }
            ?.let { assetRepo.preload(it) }
    }

    /**
     * The elvis fallback runs only when the first curriculum has no welcome modal or the
     * takeIfMatching check drops it, because show() returns Unit, which is non-null.
     */
    private fun showStep(step: CurriculumStep) {
        findActivity()?.run {
            // Show welcome modal if user has not seen before
            (curriculumList[0].welcomeModal?.takeIfMatching { needsWelcome }
                ?.let {
                    CurriculumWelcomeFragment.newInstance(it, step)
                        .show(supportFragmentManager, "curriculum_modal")
                } ?: this@CurriculumCarouselView.findActivity()?.run {
                navigateTo(NavVector.ViewCurriculumStep(step))
            })
        }
    }

    private fun fillAdapter() {
        // Clearing first keeps cards from doubling when both setCurriculums and onAttachedToWindow
        // fill.
        itemAdapter.clear()
        // The order is kept: all steps of the first curriculum come before those of the next.
        curriculumList.forEach {
            it.steps.forEach { step ->
                itemAdapter.add(CurriculumStepItem(step, itemSize, assetRepo, ::showStep))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        var displaySize = Point(
            400,
            600
        ) //abritrary size in case the following don't work. This should never be shown.
        if (!isInEditMode) {
            // Outside edit mode, the real display size overwrites the default point in place.
            findActivity()?.windowManager?.defaultDisplay?.getRealSize(displaySize)
        }
        val targetEntreWidth = displaySize.x - resources.getDimensionPixelSize(R.dimen.carousel_card_horizontal_shrinkage)
        // Height is 1.25 times the width; for example, a 1080-pixel display with 80 pixels of
        // shrinkage gives 1000 by 1250.
        itemSize = Point(targetEntreWidth, (targetEntreWidth * 1.25).toInt())
        fillAdapter()
    }

}
