/*
 * Binds a response carousel card that offers up to three option buttons and, once an option is
 * chosen, animates into a detail view for it. If this item already holds a chosen option, or the
 * card has exactly one option, bind skips the buttons and moves to the end state with that
 * option's body, subtitle and read-more button. Otherwise each button is paired with an option. A
 * tap logs analytics, fills the detail views, loads the motion scene, runs the transition,
 * remembers the option and dispatches its selection action. The transition listener then plays or
 * masks the check animation according to the remembered option.
 */
package com.brasazo.core.dashboard.item.v3.carousel

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import com.airbnb.lottie.LottieAnimationView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import com.brasazo.joint.model.dashboard.cards.CarouselResponseOption
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id.animationMask
import com.brasazo.android.member.R.id.bodyView
import com.brasazo.android.member.R.id.checkAnimation
import com.brasazo.android.member.R.id.firstOptionButton
import com.brasazo.android.member.R.id.iconTitle
import com.brasazo.android.member.R.id.iconView
import com.brasazo.android.member.R.id.motionLayout
import com.brasazo.android.member.R.id.readMoreButton
import com.brasazo.android.member.R.id.secondOptionButton
import com.brasazo.android.member.R.id.subTitleView
import com.brasazo.android.member.R.id.thirdOptionButton
import com.brasazo.android.member.R.id.titleView

class ResponseItem(card: CarouselCard.ResponseCard, itemContext: DashboardItemContext) :
    BaseCarouselItem<CarouselCard.ResponseCard>(card, itemContext) {
    /**
     * Loads one of two motion scenes: options without a visit action get the no-end-state-button
     * variant, all others get the regular scene. Called before a transition so it runs in the
     * matching scene.
     */
    private fun View.setMotionState(noEndState: Boolean) = findViewById<MotionLayout>(motionLayout)
        .loadLayoutDescription(if (noEndState) R.xml.motion_carousel_response_no_end_state_button else R.xml.motion_carousel_response)

    /**
     * The choice is kept on the item. Once it is set, every later bind takes the displayed-option
     * path instead of building the buttons again.
     */
    private var selectedOption: CarouselResponseOption? = null

    override fun getLayoutId(): Int = R.layout.card_dashboard_v3_carousel_response

    /**
     * Adds only a log line after the base unbind.
     */
    override fun unbind(viewHolder: ItemViewHolder) {
        super.unbind(viewHolder)

        Logger2.e("Unbind carousel position ${card::class.java.simpleName}")
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        Logger2.e("bind carousel response position $position, card=$card")
        val itemView = viewHolder.itemView
        // Header fields come from the card and are the same on both paths below.
        itemView.findViewById<TextView>(iconTitle).text = card.iconTitle
        itemContext.loadImage(itemView.findViewById<ImageView>(iconView), card.icon)
        itemView.findViewById<TextView>(titleView).text = card.title

        // Shared by both paths: picks the scene for the option and fills body and subtitle. The
        // read-more button is labelled with the visit action's label, or with the read-more string
        // when the option has no visit action, and its click dispatches option.visitAction.
        fun populateBodyViews(option: CarouselResponseOption) {
            itemView.setMotionState(option.visitAction == null)

            itemView.findViewById<TextView>(bodyView).text = option.body
            itemView.findViewById<TextView>(subTitleView).text = option.subTitle

            itemView.findViewById<Button>(readMoreButton).text =
                option.visitAction?.label ?: itemView.context.getString(R.string.button_label_read_more)

            itemView.findViewById<Button>(readMoreButton).setOnClickListener {
                itemContext.dispatchAction(option.visitAction)
            }
        }

        // A card with a single option is shown as if that option were already chosen.
        val displayedOption =
            selectedOption
                ?: card.options
                    .singleOrNull()

        // Example: with no choice and options [A], A is shown directly; with options [A, B],
        // singleOrNull gives null and the run block builds the buttons.
        displayedOption
            ?.also { singleOption ->
                populateBodyViews(singleOption)

                // Runs 50 ms later from the view's message queue, after populateBodyViews has
                // loaded the scene, and moves the layout to its end state so the detail views show
                // without a tap.
                itemView.postDelayed({ itemView.findViewById<MotionLayout>(motionLayout).transitionToState(R.id.end) }, 50)

                // On this path the check is shown only for options with showAnimation, otherwise
                // the mask stays opaque; speed 10 makes the replay finish almost at once.
                itemView.findViewById<LottieAnimationView>(checkAnimation).speed = 10f
                itemView.findViewById<View>(animationMask).alpha = if (singleOption.showAnimation) 0f else 1f
                if (singleOption.showAnimation) {
                    itemView.findViewById<LottieAnimationView>(checkAnimation).playAnimation()
                }
            }
            ?: run {
                // The mask is reset because a recycled view may still show the check from another
                // card.
                itemView.findViewById<View>(animationMask).alpha = 1f

                val buttons = listOf(
                    itemView.findViewById<Button>(firstOptionButton),
                    itemView.findViewById<Button>(secondOptionButton),
                    itemView.findViewById<Button>(thirdOptionButton),
                )

                // zip stops at the shorter list. With two options the third button gets no
                // partner, and any options after the third get no button.
                val cardsAndButtons = buttons
                    .zip(card.options)

                // Buttons without a matching option stay hidden.
                buttons.drop(cardsAndButtons.size).forEach { button ->
                    button.visibility = View.INVISIBLE
                    // The button is also hidden in the start constraint set, which MotionLayout
                    // applies to its children, so returning to the start state keeps it hidden.
                    itemView.findViewById<MotionLayout>(motionLayout).getConstraintSet(R.id.start)?.setVisibility(button.id, View.INVISIBLE)
                }
                // Paired buttons are made visible again because a recycled view may have hidden
                // them for a card with fewer options.
                cardsAndButtons.forEach { (optionButton, option) ->
                    optionButton.visibility = View.VISIBLE
                    optionButton.text = option.buttonLabel
                    optionButton.setOnClickListener {
                        itemContext.trackAnalytics(
                            EventAttributes(EventName.DASHBOARD_V3_MAP_CAROUSEL_CARD_TAP.value).apply {
                                setSelectedWeek(card.attributes.week)
                                setSelectedOptionUuid(card.attributes.selectedOptionUuid)
                                setCarouselCardType(card.attributes.cardType)
                                setCarouselCardUuid(card.attributes.cardUuid)
                                setCarouselPosition(card.attributes.position)
                            },
                        )
                        optionButton.isSelected = true
                        populateBodyViews(option)
                        itemView.setMotionState(option.visitAction == null)

                        itemView.findViewById<MotionLayout>(motionLayout).transitionToEnd()
                        // The option is stored before the action is dispatched and before the
                        // transition ends, so onTransitionCompleted and later binds both see this
                        // choice.
                        selectedOption = option
                        Logger2.e("Executing button action: ${option.selectionAction}")
                        itemContext.dispatchAction(option.selectionAction)
                    }
                }

                itemView.findViewById<MotionLayout>(motionLayout).setTransitionDuration(600)
                // The listener is installed only on the button path; the displayed-option path
                // handles the check itself in bind.
                itemView.findViewById<MotionLayout>(motionLayout).setTransitionListener(object : MotionLayout.TransitionListener {
                    override fun onTransitionTrigger(layout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
                    }

                    override fun onTransitionChange(layout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                    }

                    override fun onTransitionStarted(layout: MotionLayout?, startId: Int, endId: Int) {}

                    // After a tap's transition, speed goes back to 1 so the check animates
                    // normally. It plays only if the remembered option asks for it; otherwise the
                    // mask stays opaque.
                    override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                        Logger2.e("Transition completed.")
                        itemView.findViewById<LottieAnimationView>(checkAnimation).speed = 1f
                        if (selectedOption?.showAnimation == true) {
                            itemView.findViewById<View>(animationMask).alpha = 0f
                            itemView.findViewById<LottieAnimationView>(checkAnimation).playAnimation()
                        } else {
                            itemView.findViewById<View>(animationMask).alpha = 1f
                        }
                    }
                })
            }
    }
}
