/*
 * Edits a ChildInfo in a dialog holding name, birthday and gender fields, and reports the outcome
 * through a Maybe. Callers build it with newInstance, which stores the original in the arguments,
 * then call showForResult. Saving folds the field values onto that original and emits the copy;
 * the cancel button or a dialog cancel completes the Maybe with no value. onCreateView binds
 * either the original or edits restored from saved state, and dirty streams keep the save button
 * enabled only while changes exist and every field validates.
 */
package com.brasazo.core.ui.health

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fielditems.FieldEditRecyclerView
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import com.brasazo.joint.model.user.ChildInfo
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.getDisplaySize
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.MaybeSubject
import kotlinx.coroutines.rx2.asObservable
import org.threeten.bp.LocalDate
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds
import io.reactivex.rxkotlin.plusAssign
import unnamed.toKlockDate
import unnamed.toLocalDate

class ChildEditDialogFragment : DialogFragment() {
  private val disposables = CompositeDisposable()
  /**
   * Receives every dirty flag from both streams in onCreateView and is completed in onDestroy.
   */
  private val dirtySubject = BehaviorSubject.create<Boolean>()
  /**
   * Carries at most one terminal event to subscribers of result, and it replays that event to
   * anyone who subscribes late.
   */
  private val resultSubject = MaybeSubject.create<ChildInfo>()

  private lateinit var fieldList: FieldEditRecyclerView<ChildInfo, ChildInfo>

  /**
   * Each setter returns a copy, so folding edits onto the original through saveItem leaves the
   * arguments untouched.
   */
  private val fileListItems: List<EntryFieldItem<ChildInfo, ChildInfo>> = listOf(

    SingleLineTextFieldItem(
      id = "NAME",
      label = R.string.prompt_child_s_name,
      helperText = R.string.hint_child_s_name,
      getter = { name },
      setter = {
        copy(name = it)
      }
    ),
    DateFieldItem(
      stateKey = "BIRTHDAY",
      labelResId = R.string.prompt_child_s_birth_date,
      errorMessageId = R.string.hint_child_s_birth_date,
      getter = { it.birthday?.toLocalDate() },
      setter = { child, date ->
        child.copy(birthday = date?.toKlockDate())
      },
      errorMessageResolver = { localDate, _ ->
        when {
          localDate == null -> R.string.error_birthday_required
          // The comparison is strict, so today's date passes while tomorrow's is rejected.
          localDate > LocalDate.now() -> R.string.error_date_not_in_future
          else -> null
        }
      }
    ),
    SingleLineTextFieldItem(
      id = "GENDER",
      label = R.string.prompt_child_s_gender,
      helperText = R.string.hint_child_s_gender,
      getter = { gender },
      setter = {
        copy(gender = it)
      },
      dropdownArrayRes = R.array.gender_suggestions
    )
  )


  /**
   * Completes the result empty before dismissing, so subscribers see a cancel rather than an
   * error.
   */
  private fun cancelEdit() {
    resultSubject.onComplete()
    dismiss()
  }

  private fun saveChanges() {
    // When a field is invalid, nothing happens and the dialog stays open.
    if (fieldList.isValid()) {
      dismiss()
      // If the original argument is absent, subscribers get an IllegalArgumentException instead of
      // a value.
      arguments?.getParcelable<ChildInfo>(ARG_ORIGINAL_INFO)?.let { original ->
        val updated = fieldList.saveItem(original)!!
        Logger2.error("updated info=%s", updated)
        resultSubject.onSuccess(updated)
      } ?: resultSubject.onError(IllegalArgumentException("missing argument"))
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val root = inflater.inflate(R.layout.fragment_child_info_edit, container, false)
    fieldList = root.findViewById(R.id.fieldListView)
    fieldList.addItems(fileListItems)

    // The original is applied only when no edited copy is in the saved state; otherwise the
    // edited copy is shown, so restored edits are not reset to the original.
    val editedInfo = savedInstanceState?.getParcelable<ChildInfo>(ARG_EDIT_INFO)
    if (editedInfo == null) {
      arguments?.getParcelable<ChildInfo>(ARG_ORIGINAL_INFO)?.let {
        Logger2.debug(it.toString())
        fieldList.bindData(it)
      }
    } else {
      fieldList.bindData(editedInfo)
    }

    // Save is only enabled while there are changes and every field validates.
    disposables += Observable.merge(fileListItems.map { it.dirtyFlow().asFlow().asObservable() })
      .subscribe {
        dirtySubject.onNext(it)
        root.findViewById<Button>(ViewIds.saveButton).apply {
          isEnabled = it && fieldList.isValid()
        }
      }

    // This writes to the same button as the merged item stream, so whichever emits last decides
    // its state.
    disposables += fieldList.dirtyFlow.asObservable()
      .subscribe {
        dirtySubject.onNext(it)
        root.findViewById<Button>(ViewIds.saveButton).apply {
          isEnabled = it && fieldList.isValid()
        }
      }

    root.findViewById<Button>(ViewIds.cancelButton).setOnClickListener { cancelEdit() }
    root.findViewById<Button>(ViewIds.saveButton).apply {
      setOnClickListener { saveChanges() }
      // Save stays disabled until the first dirty emission arrives.
      isEnabled = false
    }
    return root
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops both dirty subscriptions so they no longer touch the destroyed view's button.
    disposables.clear()
    dirtySubject.onComplete()
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    // A back press or outside tap ends the result with no value, the same as the cancel button.
    resultSubject.onComplete()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    arguments?.getParcelable<ChildInfo>(ARG_ORIGINAL_INFO)?.let {
      // Folding the current edits onto the original captures unsaved changes for onCreateView to
      // rebind.
      outState.putParcelable(ARG_EDIT_INFO, fieldList.saveItem(it))
    }
  }

  override fun onStart() {
    super.onStart()
    // Makes the dialog 95% of the display width, for example 1026 pixels on a 1080-pixel display.
    // Height wraps the content, and the resize is skipped when the width is unknown or zero.
    dialog?.window?.let { dialogWindow ->
      view?.getDisplaySize()?.takeIfMatching { it.width > 0 }?.let { displaySize ->
        dialogWindow.setLayout((displaySize.width * 0.95).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
      }
    }
  }

  val result: Maybe<ChildInfo>
    get() = resultSubject.doOnDispose { dismiss() }

  fun showForResult(fm: FragmentManager, tag: String): Maybe<ChildInfo> {
    show(fm, tag)
    return result
  }

  companion object {
    const val ARG_ORIGINAL_INFO = "child_info"
    const val ARG_EDIT_INFO = "child_info"

    fun newInstance(childInfo: ChildInfo): ChildEditDialogFragment {
      return ChildEditDialogFragment().apply {
        arguments = Bundle().apply {
          putParcelable(ARG_ORIGINAL_INFO, childInfo)
        }
      }
    }
  }
}
