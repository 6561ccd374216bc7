/*
 * Shows a dialog for editing one child's name, birthday and gender, and hands the edited ChildInfo
 * to the caller of showForResult. The ChildInfo given to newInstance is bound into a
 * FieldEditRecyclerView built from fieldSpecs, where each field pairs an accessor that reads one
 * property with an updater that returns a changed copy. Dirty-state changes from the fields drive
 * the submit button, which is enabled only while something changed and the list validates. On
 * submit the field values are applied over the original argument and passed to resultSubject. On
 * recreation the partly edited child is saved and rebound instead of the argument.
 */
package com.brasazo.ui.health

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import bf0.a
import com.brasazo.ui.support.fielditems.FieldEditRecyclerView
import databinding.DialogChildEditBinding
import fields.DateFieldItem
import fields.TextFieldItem
import java.time.LocalDate
import kotlinx.coroutines.launch
import profile.ChildInfo
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import ti0.d
import timber.log.Timber
import util.takeWhen
import views.prepare
import views.viewSize

class ChildEditDialogFragment : DialogFragment() {
    companion object {
        /**
         * Stores the child under the "child_info" key, which onSaveInstanceState, onViewCreated
         * and submit all read back, so the key must match in every place.
         */
        fun newInstance(childInfo: ChildInfo): ChildEditDialogFragment {
            return ChildEditDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("child_info", childInfo)
                }
            }
        }
    }

    private var _binding: DialogChildEditBinding? = null
    private val disposables = me0.a_2()

    /*
     * This is the definition of the field items to display.
     */
    private val fieldSpecs = listOf(
        TextFieldItem(
            id = "NAME",
            titleId = Strings.childNameTitle,
            valueTemplateId = Strings.childNameTemplate,
            accessor = NameAccessor(),
            updater = NameUpdater()
        ),
        DateFieldItem(
            id = "BIRTHDAY",
            titleId = Strings.childBirthdayTitle,
            valueTemplateId = Strings.childBirthdayTemplate,
            accessor = BirthdayAccessor(),
            updater = BirthdayUpdater()
        ) { birthday, _ ->
            validateBirthday(birthday)
        },
        TextFieldItem(
            id = "GENDER",
            titleId = Strings.childGenderTitle,
            valueTemplateId = Strings.childGenderTemplate,
            accessor = GenderAccessor(),
            updater = GenderUpdater()
        ),
    )

    /**
     * Returns an error string resource id, or null when valid. The comparison is strict, so today
     * passes, tomorrow yields birthdayInFutureError, and a cleared date yields
     * birthdayRequiredError.
     */
    private fun validateBirthday(ld: LocalDate?): Int? = when {
        ld == null -> Strings.birthdayRequiredError
        ld > LocalDate.now() -> Strings.birthdayInFutureError
        else -> null
    }

    /**
     * Usable only between onCreateView and onDestroyView, because outside that window the !!
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated, so onSaveInstanceState and submit depend on that having run
     * first.
     */
    private lateinit var fieldList: FieldEditRecyclerView
    private val dirtySubject = df0.a_2.K<Boolean>()
    private val resultSubject: df0.b_2<ChildInfo> = df0.b_2.j()

    fun observeResult() = resultSubject.e { dismiss() }

    /**
     * Calls show first and then returns observeResult(), so the caller gets the same stream that
     * observeResult gives.
     */
    fun showForResult(fm: FragmentManager, tag: String): ie0.c_2<ChildInfo> {
        show(fm, tag)
        return observeResult()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogChildEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.d()
        dirtySubject.b()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or an outside-touch cancellation reaches resultSubject through the same
        // call that the cancel button makes in cancel().
        resultSubject.b()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding here lets the view hierarchy be released while the fragment itself
        // may live on.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        arguments?.getParcelable<ChildInfo>("child_info")?.let {
            // Saves the current edits, applied over the original argument, under the same key, so
            // after recreation onViewCreated rebinds the edited child instead of the original.
            outState.putParcelable("child_info", fieldList.applyValues(it))
        }
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val view = view ?: return

        // When the dialog, window or view is null, or this chain yields no positive width, the
        // window layout is left untouched.
        val width = view.viewSize()
            ?.takeWhen(SizeWidthCheck())
            ?.width
            ?: return
        /*
         * Resize the dialog window to 95% of the measured view width.
         */
        window.setLayout((width * 0.95).toInt(), -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The local copy means the listeners below capture this view's binding rather than
        // re-reading _binding later.
        val binding = binding

        binding.progressView.prepare()

        fieldList = binding.root.findViewById<FieldEditRecyclerView>(Ids.fieldListView).also {
            it.setItems(fieldSpecs)
        }

        /**
         * In case of restore, default to the saved instance state.
         * Otherwise use the initial argument.
         */
        if (savedInstanceState?.getParcelable<ChildInfo>("child_info") == null) {
            arguments?.getParcelable<ChildInfo>("child_info")?.let {
                Timber.i(it.toString())
                fieldList.bind(it)
            }
        } else {
            savedInstanceState.getParcelable<ChildInfo>("child_info")?.let {
                fieldList.bind(it)
            }
        }

        // The button is enabled only when the dirty flag is true and fieldList.isValid() holds, so
        // an edited name with a future birthday leaves it disabled.
        disposables.a(
            ie0.f_2.B(fieldSpecs.map { it.dirtyChanges().d() }).E {
                dirtySubject.d(it)
                binding.submitButton.isEnabled = it && fieldList.isValid()
            }
        )

        // This collection runs in lifecycleScope and feeds the same dirtySubject and button rule
        // as the subscription above.
        lifecycleScope.launch {
            fieldList.dirtyState().collect {
                dirtySubject.d(it)
                binding.submitButton.isEnabled = it && fieldList.isValid()
            }
        }

        binding.cancelButton.setOnClickListener { cancel() }
        binding.submitButton.setOnClickListener { submit() }
        // The button starts disabled, so nothing can be submitted until a dirty, valid change
        // arrives.
        binding.submitButton.isEnabled = false
    }

    private fun cancel() {
        resultSubject.b()
        dismiss()
    }

    private fun submit() {
        // With invalid input the click does nothing and the dialog stays open.
        if (fieldList.isValid()) {
            dismiss()

            // If the argument is missing, an IllegalArgumentException goes to resultSubject
            // instead of a ChildInfo.
            arguments?.getParcelable<ChildInfo>("child_info")?.let {
                val updated = fieldList.applyValues(it)

                Timber.i("updated info=%s", updated)
                resultSubject.onSuccess(updated)
            } ?: resultSubject.a(IllegalArgumentException("missing argument"))
        }
    }
}
