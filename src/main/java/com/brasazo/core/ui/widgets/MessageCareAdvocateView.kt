/*
 * Inflates a layout that holds a message button and an image, and the suspend load() fills them
 * from the injected practitioner repository. The lookup runs on the caller's dispatcher, and view
 * work then moves to the main thread. With no practitioner, nothing is changed. A click records
 * trackingEvent, which is read at click time so it may be set after load, then navigates to that
 * practitioner's conversation.
 */
package com.brasazo.core.ui.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.BaseActivity

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.brasazo.android.member.R.id as ViewIds

class MessageCareAdvocateView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
  init {
    LayoutInflater.from(context).inflate(R.layout.view_message_care_advocate, this)
  }

  var trackingEvent: EventAttributes? = null

  suspend fun load() {
    val view = this
    val context: Context = getContext()
    val services = Injector.appComponent(context)
    val practitioner = services.practitionerRepository.getPractitioner()
    if (practitioner != null) {
      // View changes must run on the main thread, whichever dispatcher load was called from.
      withContext(Dispatchers.Main) {
        val button = view.findViewById<Button>(ViewIds.messageButton)
        button.visibility = View.VISIBLE
        button.text = context.getString(R.string.button_label_message_care_advocate, practitioner.getDisplayName())
        button.setOnClickListener {
          // The cast requires the view's context to be a BaseActivity whenever an event is set.
          trackingEvent?.let {
            (view.context as BaseActivity).trackEvent(it)
          }
          (view.context as Activity?)?.navigateTo(NavVector.Conversation(practitioner.getId()))
        }

        practitioner.imageUrl?.let {
          services.assetRepository.loadImage(view.findViewById<CircleImageView>(ViewIds.caImage), it)
        }
      }
    }
  }
}
