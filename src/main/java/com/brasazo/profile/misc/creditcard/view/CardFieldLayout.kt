/*
 * Wraps one card-entry text field with a label and an error text, configured from the CardField
 * styleable attributes when it is built. The constructor inflates the child views before it
 * applies the attributes, because the attribute step looks those children up by id. While the view
 * is attached, the field's state stream drives the error text's visibility and calls advanceFocus
 * once the entry is valid; that subscription is added to disposables. Parent views read validity
 * through isValid and reach the field itself through fieldViewDelegate.
 */
package com.brasazo.profile.misc.creditcard.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brasazo.android.member.R
import com.brasazo.profile.misc.creditcard.CreditCardNumberInput
import com.brasazo.profile.misc.creditcard.ExpirationDateInput
import com.brasazo.profile.misc.creditcard.SecurityCodeInput
import com.brasazo.utility.extensions.advanceFocus
import com.brasazo.utility.extensions.setVisibleOrInvisible

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

class CardFieldLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val disposables = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_card_field_edit_layout, this)
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Only VALID maps to true, so ERROR and every other state read as false; each read of this
     * getter builds a new mapped stream.
     */
    val isValid: Observable<Boolean>
            get() = findViewById<CardFieldEditText>(R.id.cardFieldEdit).fieldStateSource.map { it == EntryFieldState.VALID }

    val fieldViewDelegate: FieldViewDelegate
            get() = findViewById<CardFieldEditText>(R.id.cardFieldEdit)

    @SuppressLint("Recycle")
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta: TypedArray? = context.obtainStyledAttributes(
                attrs, R.styleable.CardField, defStyleAttr, 0
        )
        if (ta != null) {
            val field: CardFieldEditText = findViewById<CardFieldEditText>(R.id.cardFieldEdit)
            // The format attribute picks the input formatter; unknown values fall back to the card number one
            val format = ta.getInteger(1, 1)
            // An absent format attribute reads as 1 through getInteger's default, so it also gets
            // the card number formatter.
            field.setFormatter(when(format) {
                1 -> CreditCardNumberInput()
                2 -> ExpirationDateInput()
                3 -> SecurityCodeInput()
                else -> CreditCardNumberInput()
            })

            // A missing string attribute returns null, and the elvis operator turns it into empty
            // text for the label, the hint and the error alike.
            findViewById<TextView>(R.id.cardFieldLabel).text = ta.getString(
                    3
            ) ?: ""
            findViewById<CardFieldEditText>(R.id.cardFieldEdit).hint = ta.getString(
                    2
            ) ?: ""
            findViewById<TextView>(R.id.cardFieldError).text = ta.getString(
                    0
            ) ?: ""
            // Recycling happens only inside the null check, after all four values have been read.
            ta.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach adds one more subscription to disposables.
        disposables += findViewById<CardFieldEditText>(R.id.cardFieldEdit).fieldViewDelegate.fieldStateSource.subscribe {
                // ERROR shows the error text, and any other state hides it through
                // setVisibleOrInvisible.
                findViewById<TextView>(R.id.cardFieldError).setVisibleOrInvisible(it == EntryFieldState.ERROR)
                if (it == EntryFieldState.VALID) findViewById<CardFieldEditText>(R.id.cardFieldEdit).advanceFocus()
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.d()
    }
}
