/*
 * Turns a click into a main-dispatcher coroutine that proceeds only when the fragment's view model
 * reports it is ready to submit.
 */
package com.brasazo.core.appointments.pharmacy

import android.view.View
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.utility.extensions.findActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PharmacyDetailsClickListener(
    private val view: View,
    private val fragment: PharmacyDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.launch(Dispatchers.Main) {
            try {
                // The activity is found from the constructor's view, not the clicked one.
                if (fragment.viewModel.isReadyToSubmit()) {
                    (view.findActivity() as? BaseDecoratedActivity)?.hideLoading()
                    fragment.proceed()
                }
            } catch (e: Exception) {
                // Errors from the check or proceed() show the default API error overlay.
                fragment.showDefaultApiErrorOverlay(e)
            }
        }
    }
}
