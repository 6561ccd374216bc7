/*
 * Shows an externally built view as the dialog contents and binds child views, by id, to handlers.
 * setOverlay must run before onCreateView. If no contents exist, as after system recreation, the
 * fragment dismisses itself. The handler under R.id.backButton serves both cancel and
 * handleBackPress.
 */
package com.brasazo.core.ui.support.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.brasazo.android.member.R
import unnamed.Logger2

class OverlayDialogFragment : BaseDialogFragment() {

  private val overlayHandlers = mutableMapOf<Int, ((View) -> Unit)?>()
  private var overlayContents: View? = null
  private var retainedViews: HashMap<Int, View>? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Contents come only from setOverlay. Without them, initView dismisses and null is returned,
    // so no view is built.
    if (overlayContents == null) {
      initView()
    }
    return overlayContents
  }

  override fun onStart() {
    super.onStart()
    overlayContents?.run {
      announceForAccessibility(getString(R.string.alert))
    }
  }

  /**
   * Cancelling the dialog runs the backButton handler with the contents view, if that handler is
   * non-null.
   */
  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    overlayContents?.let { view ->
      overlayHandlers[R.id.backButton]?.run {
        Logger2.error("invoking action_back")
        invoke(view)
      }
    }
  }

  // Runs the back handler when a backButton entry is registered; returns whether one was.
  fun handleBackPress(): Boolean {
    var rc = false
    // containsKey also counts an entry mapped to null, so true is returned even when nothing runs.
    if (overlayHandlers.containsKey(R.id.backButton)) {
      rc = true
      overlayContents?.let { view ->
        overlayHandlers[R.id.backButton]?.run {
          Logger2.error("invoking action_back")
          invoke(view)
        }
      }
    }
    return rc
  }

  /** Recreated by the system without contents (after process death): there is nothing to show. */
  private fun initView() {
    dismissAllowingStateLoss()
  }

  fun setOverlay(contents: View, handlers: Map<Int, ((View) -> Unit)?>) {
    overlayContents = contents
    setHandlers(contents, handlers)
    Logger2.debug("View is null?? ${view == null}")
  }

  private fun setHandlers(view: View, map: Map<Int, ((View) -> Unit)?>) {
    // Replaces rather than merges, so a later setOverlay drops earlier handlers.
    overlayHandlers.clear()
    overlayHandlers.putAll(map)
    map.map {
      val v = view.findViewById<View>(it.key) ?: return@map null
      // A non-null handler shows the view and makes it clickable. A null entry hides it with GONE.
      // For example, {backButton: null} hides the back button, yet handleBackPress still returns
      // true.
      it.value?.let { handler ->
        v.visibility = View.VISIBLE
        // Clicks are ignored once the view's lifecycle has been destroyed
        v.setOnClickListener { clicked ->
          if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            handler(clicked)
          }
        }
      } ?: run {
        v.visibility = View.GONE
        return@map v
      }
      return@map v
    }
  }

  fun clearViewCache() = retainedViews?.clear() ?: Unit

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }
}
