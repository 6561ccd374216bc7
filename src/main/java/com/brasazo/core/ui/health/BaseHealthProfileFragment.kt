/*
 * Shared base for health profile screens that backs the auto-save list fragment's load and save
 * hooks with the injected UserRepo; subclasses supply only the layout and entries.
 */
package com.brasazo.core.ui.health

import android.os.Bundle
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.fielditems.AutoSaveFieldItemListFragment
import com.brasazo.joint.model.user.HealthProfile
import javax.inject.Inject

abstract class BaseHealthProfileFragment : AutoSaveFieldItemListFragment<HealthProfile>() {

  @Inject
  lateinit var userRepo: UserRepo

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate, so the lateinit userRepo is set before base-class
    // setup runs.
    uiInjector()?.inject(this)
    super.onCreate(savedInstanceState)
  }

  override suspend fun rawGetData() = userRepo.getProfile()

  /**
   * The mutator is passed through unchanged.
   */
  override suspend fun rawSaveData(mutator: suspend (HealthProfile) -> HealthProfile) =
    userRepo.updateProfile(mutator)
}
