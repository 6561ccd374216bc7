package com.brasazo.ui.support.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import gx.findActivity
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import timber.log.Timber

class OverlayDialogFragment : BaseDialogFragment() {
    private var contentView: View? = null

    private val actionHandlers: MutableMap<Int, ((View) -> Unit)?> = mutableMapOf()
    private fun bindActions(view: View, actions: Map<Int, ((View) -> Unit)?>) {
        // Replaces all earlier actions. Ids not found in the view are still kept for handleBack
        // and onCancel.
        actionHandlers.clear()
        actionHandlers.putAll(actions)
        actions.map { (id, action) ->
            view
                .findViewById<View?>(id)
                ?.apply {
                    // A null action hides its view, and a non-null one shows it and binds the
                    // click.
                    if(action != null) {
                        visibility = View.VISIBLE
                        setOnClickListener { clicked ->
                            // Ignore clicks once the hosting activity has been destroyed
                            val activity = context.findActivity()
                            if((activity as LifecycleOwner).lifecycle.currentState != Lifecycle.State.DESTROYED) {
                                action(clicked)
                            }
                        }
                    }
                    else
                        visibility = View.GONE
                }
        }
    }

    fun handleBack(): Boolean {
        // Any back entry, even a null one, makes back count as consumed. The back action runs
        // only if it is present and content is set.
        if(actionHandlers.contains(Ids.actionBack)) {
            contentView?.let { view ->
                actionHandlers[Ids.actionBack]?.let {
                    Timber.i("invoking action_back")
                    it(view)
                }
            }
            return true
        }
        return false
    }

    fun setContents(view: View, actions: Map<Int, ((View) -> Unit)?>) {
        contentView = view
        bindActions(view, actions)
        Timber.a("View is null?? ${this.view == null}")
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling with back or an outside tap also runs the back action.
        contentView?.let { view ->
            actionHandlers[Ids.actionBack]?.let {
                Timber.i("invoking action_back")
                it(view)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setContents must run before the view is created; otherwise the dialog dismisses itself
        // and has no view.
        if(contentView == null) dismiss()
        return contentView
    }

    override fun onStart() {
        super.onStart()
        contentView?.announceForAccessibility(getString(Strings.overlayShownAnnouncement))
    }
}
