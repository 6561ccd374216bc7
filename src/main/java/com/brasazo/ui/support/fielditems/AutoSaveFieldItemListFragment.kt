/*
 * Keeps a field item list from being left unsaved. Back presses and navigateElsewhere both go
 * through saveAndContinue, which saves dirty items and then runs the given continuation, or asks
 * the user whether to discard when the list is invalid. onStop separately starts a background save
 * of valid, dirty items. The back callback is registered in onCreate and disabled before
 * navigating back.
 */
package com.brasazo.ui.support.fielditems

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import config.getLongOrNull
import dialogs.AlertDialogBuilder
import errors.ErrorFormatter
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import navigation.NavigationGuard
import com.brasazo.android.member.R.string as Strings
import timber.log.Timber

abstract class AutoSaveFieldItemListFragment<T> : BaseFieldItemListFragment<T>(), NavigationGuard {

    /**
     * On back press, saves the data if possible and then leaves the fragment.
     */
    private inner class BackPressCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = saveAndContinue(::exitFragment)
    }

    private val backPressCallback = BackPressCallback()

    private fun exitFragment() {
        backPressCallback.isEnabled = false
        navigateBack()
    }

    override fun navigateElsewhere(navHandler: () -> Unit) {
        Timber.i("Navigating elsewhere")
        saveAndContinue(navHandler)
    }

    /**
     * Auto-save fragment data if the data is valid
     */
    protected fun autoSaveIfValid() {
        if (!isListValid()) {
            return
        }
        // NonCancellable lets the save run to the end even if the launching scope is cancelled
        // after onStop.
        launch(NonCancellable) {
            recyclerView?.let { rv ->
                if (rv.hasDirtyItem) {
                    Timber.i("Saving data autonomously")
                    try {
                        // Falls back to 5000 ms when no value is configured; on expiry withTimeout
                        // throws, which the catch below only logs.
                        val timeOut = this@AutoSaveFieldItemListFragment.getLongOrNull(Strings.auto_save_timeout_ms) ?: 5000L
                        withTimeout(timeOut) {
                            Timber.i("got timeout")
                            persistItems { item ->
                                rv.applyPrototype(item)
                            }
                        }
                    } catch (e: Throwable) {
                        Timber.e("Error during autonomous save: ${ErrorFormatter.format(e)}")
                    }
                }
            }
        }
    }

    /**
     * The continuation runs at once when nothing is dirty and is handed to saveData otherwise; if
     * recyclerView is null, nothing runs and the user stays put.
     */
    protected fun saveAndContinue(saveDoneHandler: () -> Unit) {
        if (!isListValid()) {
            confirmExit(saveDoneHandler)
            return
        }
        recyclerView?.let {rv ->
            if (rv.hasDirtyItem) {
                saveData(saveDoneHandler)
            } else {
                saveDoneHandler()
            }
        }
    }

    /**
     * Cancel only closes the dialog, keeping the user here, while the positive button runs the
     * handler without saving; without a context no dialog appears.
     */
    private fun confirmExit(exitHandler: () -> Unit) {
        context?.let {
            AlertDialogBuilder(it)
                .setMessage(getString(Strings.invalid_data_exit_message))
                .setNegativeButton(getString(Strings.cancel)) { dialog, _ ->
                    dialog.cancel()
                }
                .setPositiveButton(getString(Strings.discard_and_exit)) { _, _ ->
                    exitHandler()
                }
                .create()
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        // The callback is constructed disabled, so it starts catching back presses only from this
        // point.
        backPressCallback.isEnabled = true
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop, this=$this")
        autoSaveIfValid()
    }
}
