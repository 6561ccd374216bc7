/*
 * Shared base for the health-profile screens. It loads and saves PregnancyCounts through the
 * injected UserRepository, so subclasses only describe their fields.
 */
package com.brasazo.ui.health

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.brasazo.ui.support.fielditems.AutoSaveFieldItemListFragment
import javax.inject.Inject
import model.PregnancyCounts
import repository.UserRepository

abstract class BaseHealthProfileFragment : AutoSaveFieldItemListFragment<PregnancyCounts>() {

    @Inject lateinit var userRepo: UserRepository

    override suspend fun fetchData() = userRepo.fetchPregnancyCounts()

    override suspend fun mutateData(mutator: PregnancyCounts.() -> PregnancyCounts) =
        userRepo.updatePregnancyCounts(mutator)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so userRepo is set before the base class's creation
        // code runs; when activityHelper is null, injection is skipped.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Hides the soft keyboard from this fragment's window before the fragment stops.
     */
    override fun onStop() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager?)?.hideSoftInputFromWindow(view?.windowToken, 0)
        super.onStop()
    }
}
