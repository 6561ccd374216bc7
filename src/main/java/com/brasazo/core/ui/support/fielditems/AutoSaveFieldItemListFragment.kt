/*
 * Keeps the field list saved whenever the user leaves this fragment. Back presses and navigation
 * requests go through saveThenRun: an invalid list opens a discard dialog, a dirty list is passed
 * to saveData together with the continuation, and a clean list continues at once. onStop also
 * starts a timed background save of a valid, dirty list that is not cancellable, and only logs a
 * failure. The back callback is registered in onCreate and turned off just before goBack.
 */
package com.brasazo.core.ui.support.fielditems

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavHandlerOwner
import com.brasazo.joint.utility.extensions.summary
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import unnamed.Logger2
import unnamed.getTimeAsLabeledOrNull

abstract class AutoSaveFieldItemListFragment<T : Any> : BaseFieldItemListFragment<T>(), NavHandlerOwner
{
    private fun exitFragment() {
        // Turned off first so this callback no longer intercepts back presses once the fragment is
        // leaving.
        backPressedCallback.isEnabled = false
        goBack()
    }

    private val backPressedCallback: OnBackPressedCallback =
        object: OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                saveThenRun(this@AutoSaveFieldItemListFragment::exitFragment)
            }
        }


    // Only the discard button runs exitHandler; the correct button just cancels the dialog, so the
    // user stays here. Without a context nothing is shown.
    private fun showDiscardDialog(exitHandler: () -> Unit) {
        context?.also { ctx ->
            AlertDialog.Builder(ctx)
                .setMessage(getString(R.string.message_correct_or_discard))
                .setNegativeButton(
                    getString(R.string.button_label_correct),
                    DialogInterface.OnClickListener { di, _ -> di.cancel() }
                )
                .setPositiveButton(
                    getString(R.string.button_label_discard),
                    DialogInterface.OnClickListener { di, i -> exitHandler() }
                )
                .create()
                .show()

        }
    }

    protected fun saveDataAutonomously() {
        if(isFieldListValid()) {
            // Not cancellable, so the save can still finish once the fragment has stopped.
            launch(NonCancellable) {
                getFieldList()?.also {
                    if(it.isDirty()) {
                        Logger2.debug("Saving data autonomously")
                        try {
                            // Falls back to 5000 ms when the lookup gives null.
                            val timeout = getTimeAsLabeledOrNull(R.string.autonomous_property_save_timeout)?:5000L
                            withTimeout(timeout){
                                Logger2.debug("got timeout")
                                // A null result from saveItem keeps the original data.
                                rawSaveData { data -> it.saveItem(data) ?: data }
                            }
                        } catch (e: Throwable)
                        {
                            // Catches any Throwable, including the timeout from withTimeout, so a
                            // failed save is only logged.
                            Logger2.error("Error during autonomous save: ${e.summary()}")
                        }
                    }
                }
            }
        }
    }

    protected fun saveThenRun(saveDoneHandler: () -> Unit){
        if(isFieldListValid().not()) {
            showDiscardDialog(saveDoneHandler)
        }
        else {
            // With a null field list nothing runs, not even saveDoneHandler.
            getFieldList()?.also {list -> when {
                list.isDirty() -> { saveData(saveDoneHandler)}
                else -> saveDoneHandler()
            }}
        }
    }

    override fun setNavHandler(navHandler: () -> Unit) {
        Logger2.debug("Navigating elsewhere")
        saveThenRun(navHandler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is bound to this fragment's lifecycle. It is created disabled and only
        // turned on here.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        backPressedCallback.isEnabled = true
    }

    override fun onStop() {
        super.onStop()
        Logger2.debug("onStop, this="+this)
        saveDataAutonomously()
    }
}
