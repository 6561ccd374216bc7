package com.brasazo.core.appointments.pharmacy

import android.view.View
import androidx.core.view.ViewCompat

/** Announces the view as a heading to accessibility services, as the screens' titles are. */
internal fun View.markAsHeading() = ViewCompat.setAccessibilityHeading(this, true)
