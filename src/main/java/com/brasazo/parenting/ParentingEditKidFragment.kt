/*
 * Edits one kid's first name, date of birth and gender, and can remove the kid after the user
 * confirms. The kid parcel stored in the fragment arguments drives everything: rawGetData reloads
 * the kid by id through KidViewModel, and createEntries maps each field item onto copies of
 * KidParcel. saveKid passes the field list's changes through rawSaveData, which updates the model
 * and writes the saved parcel back into the arguments. Removal goes through a confirmation dialog
 * whose onConfirmed callback deletes the kid and then navigates back.
 */
package com.brasazo.parenting

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AndroidRuntimeException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.module.parenting.api.parcel.KidParcel
import com.brasazo.android.module.parenting.requireApplication
import com.brasazo.android.module.parenting.viewmodel.KidViewModel
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fielditems.AutoSaveFieldItemListFragment
import com.brasazo.core.ui.support.fielditems.entry.ChoiceListEntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.DateFieldItem
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fielditems.entry.SingleLineTextFieldItem
import com.brasazo.joint.utility.coroutines.ObservableValue
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.Dispatchers
import org.threeten.bp.LocalDate
import unnamed.BundleParcelableDelegate
import unnamed.ConfirmationDialogFragment
import unnamed.Logger2
import unnamed.getTimeAsLabeledOrNull
import unnamed.toKlockDate

internal class ParentingEditKidFragment : AutoSaveFieldItemListFragment<KidParcel>(), ConfirmationDialogFragment.ConfirmationListener {
    companion object {
        // The kid being edited, stored in the fragment arguments
        var Bundle.kid: KidParcel? by BundleParcelableDelegate<KidParcel>()

        /**
         * Builds the bundle meant for this fragment's arguments; both rawGetData and rawSaveData
         * read the kid back through the Bundle.kid delegate.
         */
        fun createArguments(kid: GetUserQuery.Kid): Bundle {
            val bundle = Bundle()
            bundle.kid = KidParcel.fromKid(kid)
            return bundle
        }
    }

    /**
     * Wraps a nullable gender string so it can be an item in the choice list; the parcel carries
     * only that one string, and toString shows "N/A" for null.
     */
    data class Gender(val value: String?): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
        }

        override fun describeContents(): Int = 0

        override fun toString(): String = value ?: "N/A"

        companion object CREATOR: Parcelable.Creator<Gender> {
            override fun createFromParcel(parcel: Parcel): Gender {
                return Gender(parcel.readString())
            }

            override fun newArray(size: Int): Array<Gender?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val layoutId: Int = R.layout.fragment_pnp_edit_kid

    /**
     * Injection runs before the base class handles attach; if uiInjector() returns null, nothing
     * is injected.
     */
    override fun onAttach(context: Context) {
        uiInjector()?.inject(this)
        super.onAttach(context)
    }

    /**
     * Both buttons are looked up with a null-safe call, so a layout without them still works; the
     * remove dialog gets this fragment as its listener, so a positive answer ends in onConfirmed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.also { rootView ->
            rootView.findViewById<Button>(R.id.btnRemove)?.setOnClickListener {
                ConfirmationDialogFragment.show(
                    context = requireContext(),
                    header = getString(R.string.pnp_family_kids_remove_header),
                    message = getString(R.string.pnp_family_kids_remove_desc),
                    positiveButtonText = getString(R.string.pnp_family_kids_remove_my),
                    negativeButtonText = getString(R.string.pnp_no_thanks),
                    onDialogConfirmation = this)
            }
            rootView.findViewById<Button>(R.id.btnSave)?.setOnClickListener { saveKid() }
        }
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = requireContext().getString(R.string.pnp_family_kids_edit),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override suspend fun createEntries(): List<EntryFieldItem<KidParcel, KidParcel>> {
        // The first entry of the string array becomes the fallback gender used when a chosen
        // Gender holds null; for a three-entry array, genderValues is (entry 0, three Gender
        // items). first() throws on an empty array.
        val genderValues = requireContext().resources.getStringArray(R.array.pnp_gender_suggestions).run {
            val defaultGender = first()
            Pair(defaultGender, map { Gender(it) })
        }

        // The gender item is built separately so its dirty flow can be captured in
        // dirtyFlowSource; its setter and its dropdown both substitute the fallback gender for a
        // null value.
        val genderList = ChoiceListEntryFieldItem<KidParcel, KidParcel, Gender>(
            stateKey = "GENDER",
            labelResId = R.string.label_gender,
            hintResId = R.string.hint_enter_gender,
            items = genderValues.second,
            getter = { Gender(it.gender) },
            setter = { kid: KidParcel, gender: Gender? -> kid.mergeValue(gender) { a, b -> a.copy(gender = b.value ?: genderValues.first) } },
            dropDownFormatter = { it?.value ?: genderValues.first })
            .also { dirtyFlowSource = it.dirtyFlow()  }

        // Fields appear in this order: first name, date of birth, gender. The date getter parses
        // dob as ISO yyyy-MM-dd, the same form the setter writes back through LocalDate.toString,
        // for example 2015-03-07.
        return listOf(
            SingleLineTextFieldItem(
                stateKey = "FIRST_NAME",
                labelResId = R.string.label_first_name,
                errorMessageId = R.string.hint_enter_first_name,
                getter = { it.name },
                setter = { kid: KidParcel, name: String? -> kid.mergeValue(name) { a, b -> a.copy(name = b) } },
                maxLength = resources.getInteger(R.integer.name_max_length)),
            DateFieldItem<KidParcel, KidParcel>(
                stateKey = "DATE_OF_BIRTH",
                labelResId = R.string.label_date_of_birth,
                errorMessageId = R.string.hint_date_of_birth,
                getter = { LocalDate.parse(it.dob) },
                setter = { kid: KidParcel, date: LocalDate? -> kid.mergeValue(date) { a, b -> a.copy(dob = b.toString()) } }),
            genderList)
    }

    /**
     * Needs a kid in the arguments with a non-null id; the fresh data from the model is rebuilt
     * into a parcel with dob as a string. A missing kid, a missing id or a null result from getKid
     * all give KidParcel.empty().
     */
    override suspend fun rawGetData(): KidParcel {
        return arguments?.kid?.let { kid ->
            kid.id?.run { model.getKid(this) }?.let { data ->
                KidParcel(data.id, data.name, data.gender, data.dob.toString())
            }
        } ?: KidParcel.empty()
    }

    /**
     * The mutator is applied to the parcel held in the arguments, not to freshly loaded data;
     * storing the result back means the next save starts from it. With no kid in the arguments,
     * the mutator is never called.
     */
    override suspend fun rawSaveData(mutator: suspend (KidParcel) -> KidParcel): KidParcel {
        Logger2.e("rawSaveData")
        return arguments?.kid?.let { kid ->
            mutator(kid).also { saved ->
                model.updateKid(kid.id, saved.name, LocalDate.parse(saved.dob).toKlockDate(), saved.gender)
                arguments?.kid = saved
            }
        } ?: KidParcel.empty()
    }

    /**
     * Deletion runs on the IO dispatcher; only a true result navigates back, and anything else
     * throws so the error overlay launcher can report it.
     */
    override fun onConfirmed() {
        launchWithDefaultErrorOverlay {
            withContext(Dispatchers.IO) {
                model.deleteKid(requireArguments().kid!!.id)
            }.let { wasDeleted ->
                when (wasDeleted) {
                    true -> goBack()
                    else -> throw AndroidRuntimeException("Unable to delete kid")
                }
            }
        }
    }

    /**
     * Assigned in createEntries from the gender item's dirty flow.
     */
    private var dirtyFlowSource: ObservableValue<Boolean>? = null

    private fun saveKid() {
        getFieldList()?.let {
            // The timeout comes from a resource, or 5000 ms when that lookup returns null.
            val saveTimeout = getTimeAsLabeledOrNull(R.string.autonomous_property_save_timeout) ?: 5000L
            launchWithDefaultErrorOverlay {
                // When no field has changed, the coroutine returns without calling rawSaveData.
                if (!it.isDirty()) {
                    Logger2.e("No data changed...")
                    return@launchWithDefaultErrorOverlay
                }
                Logger2.e("Saving data...")
                withTimeout(saveTimeout) {
                    // If saveItem returns null, the old parcel is passed through unchanged.
                    rawSaveData { old -> it.saveItem(old) ?: old }
                }
            }
        }
    }

    /**
     * Created lazily through the factory the first time it is used.
     */
    private val model: KidViewModel by viewModels {
        KidViewModelFactory(requireApplication())
    }

    /**
     * Ignores modelClass and always builds a KidViewModel on the IO dispatcher, so the cast holds
     * only when KidViewModel is requested.
     */
    class KidViewModelFactory(private val application: Application) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return KidViewModel(application, Dispatchers.IO) as T
        }
    }
}
