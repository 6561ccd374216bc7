package com.brasazo.core.ui.misc

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.brasazo.utility.extensions.pxToSp
import kotlin.math.roundToInt

// Shows the text size of the tapped TextView in sp
internal object TextSizeClickListener : View.OnClickListener {
	/**
	 * A null view or one that is not a TextView is ignored.
	 */
	override fun onClick(v: View?) {
		(v as? TextView)?.apply {
			// textSize is in pixels, so it is converted to sp and rounded before display.
			Toast.makeText(context, "Size: ${pxToSp(textSize).roundToInt()} sp", Toast.LENGTH_SHORT).show()
		}
	}
}
