/*
 * Edits one kid's name, date of birth and gender as a list of auto-saving field items, and lets
 * the user remove the kid after confirming in a dialog. The kid parcel stored in the fragment
 * arguments supplies the id. fetchData reloads the current record through KidViewModel. mutateData
 * applies each change to the argument copy, saves it and writes it back, so the next edit starts
 * from it. loadItems builds the three field items that read from and copy into a KidParcel.
 * Removal runs on the IO dispatcher and navigates back only when it succeeds.
 */
package com.brasazo.feature.parenting

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AndroidRuntimeException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import arguments.BundleArgument
import com.brasazo.ui.support.dialogs.ConfirmationDialogFragment
import com.brasazo.ui.support.fielditems.AutoSaveFieldItemListFragment
import common.Family.Kid
import common.requireApplication
import dates.toTimestamp
import fields.DateFieldItem
import fields.EntryFieldItem
import fields.SelectorFieldItem
import fields.TextFieldItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import parcel.KidParcel
import res.R
import screen.LayoutAndContentSpec
import screen.ToolbarAffordance
import screen.ToolbarTitleTreatment
import screen.launchInLifecycle
import timber.log.Timber
import viewmodels.KidViewModel
import java.time.LocalDate

class ParentingEditKidFragment :
    AutoSaveFieldItemListFragment<KidParcel>(),
    ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Data class holding the value of a gender option item.
     */
    @Parcelize
    data class GenderOption(val value: String?) : Parcelable {

        /**
         * A null value is shown as "N/A" wherever the option is turned into text.
         */
        override fun toString() = value ?: "N/A"
    }

    companion object {

        private val kidArgument = BundleArgument()

        /**
         * Reads and writes of this bundle property both go through kidArgument, so
         * createArguments, mutateData and deleteKid all share the same entry.
         */
        var Bundle.kid: KidParcel? by kidArgument

        fun createArguments(kid: Kid): Bundle {
            val bundle = Bundle()
            bundle.kid = KidParcel.from(kid)
            return bundle
        }
    }

    /**
     * Set from the gender field's selection observation each time loadItems runs; a later call
     * replaces the earlier value.
     */
    private var subscription: pi0.l0_2? = null

    private val viewModel: KidViewModel by viewModels { KidViewModelFactory(requireApplication()) }

    @LayoutRes
    override val layoutId = R.layout.fragment_common_field_list

    /**
     * Uses only the id from the arguments and reloads the kid. If there is no argument kid or
     * fetchKid yields null, it returns KidParcel.empty(). dob is stored as the string form of
     * dateOfBirth, which LocalDate.parse reads back later.
     */
    override suspend fun fetchData(): KidParcel {
        return arguments?.kid
            ?.id
            ?.let { viewModel.fetchKid(it) }
            ?.let { kid ->
                KidParcel(id = kid.id, name = kid.name, dob = kid.dateOfBirth.toString(), gender = kid.gender)
            }
            ?: KidParcel.empty()
    }

    /**
     * The mutator runs on the argument parcel, not on the value from fetchData. The save always
     * uses the argument id. Without an argument kid, nothing is saved and an empty parcel is
     * returned.
     */
    override suspend fun mutateData(mutator: (KidParcel) -> KidParcel): KidParcel {
        Timber.i("rawSaveData")
        return arguments?.kid?.let { args ->
            mutator(args).also { kidParcel ->
                viewModel.saveKid(
                    args.id,
                    kidParcel.name,
                    LocalDate.parse(kidParcel.dob).toTimestamp(),
                    kidParcel.gender
                )
                // Writing the result back makes the next mutation build on this one. Without it,
                // each edit would start from the original kid and drop the earlier changes.
                arguments?.kid = kidParcel
            }
        } ?: KidParcel.empty()
    }

    override fun applySpec(baseSpec: LayoutAndContentSpec): LayoutAndContentSpec {
        return baseSpec.copy(
            titleString = requireContext().getString(R.string.edit_kid_title),
            toolbarTitleTreatment = ToolbarTitleTreatment.TITLE_CENTERED,
            toolbarAffordance = ToolbarAffordance.UP_AFFORDANCE,
        )
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so injected members are set before the base
        // class attach logic runs.
        activityHelper?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the layout has no remove_kid_button, the lookup gives null and no remove action is
        // wired.
        return super.onCreateView(inflater, container, savedInstanceState)?.also { rootView ->
            rootView.findViewById<Button>(R.id.remove_kid_button)?.setOnClickListener { view ->
                showRemoveDialog(view)
            }
        }
    }

    /**
     * Shows a popup [ConfirmationDialogFragment] requesting confirmation from the user to delete
     * the [Kid] from their app account.
     */
    private fun showRemoveDialog(view: View) {
        // This fragment is the listener, and its deleteKid override handles the confirmed removal.
        ConfirmationDialogFragment.show(
            context = requireContext(),
            title = getString(R.string.pnp_family_kids_remove_header),
            message = getString(R.string.pnp_family_kids_remove_desc),
            positiveString = getString(R.string.pnp_family_kids_remove_my),
            negativeString = getString(R.string.pnp_no_thanks),
            listener = this
        )
    }

    override fun deleteKid() {

        launchInLifecycle {

            val success = withContext(Dispatchers.IO) {
                // Throws if the fragment has no arguments or the bundle holds no kid.
                viewModel.removeKid(requireArguments().kid!!.id)
            }
            // A failed removal throws inside the lifecycle-launched coroutine instead of staying
            // on the screen.
            if (success) backHandled() else throw AndroidRuntimeException("Unable to delete kid")
        }
    }

    override suspend fun loadItems(): List<EntryFieldItem<KidParcel>> {

        // Get list of gender options from Android resources
        val rawOptions = requireContext().resources.getStringArray(R.array.pnp_gender_suggestions)

        // The first option is the default
        val default = rawOptions.first()

        val options = rawOptions.map { GenderOption(it) }

        // Stored gender is matched case-insensitively against the resource options, so a stored
        // "female" would select an option spelled "Female". An unmatched value is kept as it is.
        val genderFieldItem = SelectorFieldItem(
            id = "GENDER",
            selectorRequiredIndicatorStringID = R.string.gender_title,
            optionalPromptStringID = R.string.gender_prompt,
            options = options,
            primaryIntoSecondary = {
                val value = rawOptions.find { option ->
                    option.equals(gender, true)
                } ?: gender
                GenderOption(value)
            },
            mutate = { option ->
                updateIfNotNull(option) {
                    // A null option value saves the first resource option instead.
                    copy(gender = it.value ?: default)
                }
            },
            filterer = { it?.value ?: default }
        )

        subscription = genderFieldItem.observeSelection()

        return listOf(
            TextFieldItem(
                id = "FIRST_NAME",
                titleStringID = R.string.first_name_title,
                promptStringID = R.string.first_name_prompt,
                primaryIntoSecondary = { name },
                mutate = { name -> updateIfNotNull(name) { copy(name = it) } },
                maxLength = resources.getInteger(R.integer.max_name_length)
            ),
            DateFieldItem(
                id = "DATE_OF_BIRTH",
                titleStringID = R.string.date_of_birth_title,
                promptStringID = R.string.date_of_birth_prompt,
                primaryIntoSecondary = { LocalDate.parse(dob) },
                mutate = { dob -> updateIfNotNull(dob) { copy(dob = it.toString()) } },
            ),
            genderFieldItem
        )
    }

    /**
     * Ignores modelClass and always builds a KidViewModel on the IO dispatcher. The unchecked cast
     * only holds when a KidViewModel is requested.
     */
    class KidViewModelFactory(private val application: Application) :
        ViewModelProvider.AndroidViewModelFactory(application) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            KidViewModel(application, Dispatchers.IO) as T
    }
}
