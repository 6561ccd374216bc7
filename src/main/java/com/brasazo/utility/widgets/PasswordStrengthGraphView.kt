/*
 * Shows a password evaluation as a coloured progress bar with a line of feedback text. The bar
 * runs on a fixed 0 to 15 scale set at inflation, and setStrength fills it from the rounded
 * strength, tints it with the evaluation's colour and picks the prompt text.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.credentials.PasswordEvaluation
import com.brasazo.utility.extensions.getStringOrNull
import kotlin.math.roundToInt

class PasswordStrengthGraphView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.view_passsword_strength_graph, this, true)
        val bar = root.findViewById<ProgressBar>(R.id.progressBar)
        // Strength is read on this 0 to 15 scale, and it starts empty until setStrength is called.
        bar.max = 15
        bar.progress = 0
    }

    fun setStrength(eval: PasswordEvaluation) {
        // Rounded to the nearest integer. For example, 7.5 becomes 8.
        findViewById<ProgressBar>(R.id.progressBar).progress = eval.strength.roundToInt()
        findViewById<ProgressBar>(R.id.progressBar).progressTintList =
            ColorStateList.valueOf(eval.color)
        // Uses the first feedback entry. If there is none, it uses the text of the criticism
        // resource, and if that yields null, it shows an empty string.
        findViewById<TextView>(R.id.promptText).text =
            eval.feedback.getOrNull(0) ?: context.getStringOrNull(eval.criticism) ?: ""
    }
}
