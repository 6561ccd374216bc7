/*
 * Gates app startup on three periodic checks: a SafetyNet attestation of the device, a minimum app
 * version read from remote metadata, and whether a screen lock is set. check() runs them in that
 * order. Each check runs only when its timestamp in the stored AppVerificationState is missing or
 * older than an interval held in a resource integer. On success it stamps that timestamp; on
 * failure it throws, which stops the checks after it. All state lives in AppStorage, so results
 * persist across instances, and needsToRun reports whether the device or app check is due.
 */
package com.brasazo.core.startup.device

import android.annotation.TargetApi
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import androidx.annotation.IntegerRes
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.data.model.AppVerificationState
import com.brasazo.core.data.model.errors.DevicePinNotEnabledException
import com.brasazo.core.data.model.errors.InvalidDeviceException
import com.brasazo.core.data.model.errors.ObsoleteAppVersionException
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.security.AttestationStatement
import com.brasazo.core.security.SafetyNetClient
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.isLoadedFromPlayStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.MetadataRepo
import unnamed.ViewModelBase

class DeviceVerificationViewModel(application: Application, private val preferences: AppStorage, private val metadataRepo: MetadataRepo) : ViewModelBase(application), CoroutineScope {



    private fun context() = getApplication<Application>()
    /**
     * Evaluated once. Outside release builds not installed from the Play Store, a failed
     * attestation and a missing screen lock are tolerated and only timestamped.
     */
    private val isStrictSecurity by lazy { BuildVariant.RELEASE.isCurrent() || context().isLoadedFromPlayStore() }

    @TargetApi(Build.VERSION_CODES.M)
    private fun isDeviceSecure(): Boolean =
            context().getSystemService(KeyguardManager::class.java).isDeviceSecure

    private fun isIntervalPassed(lastCheck: Long?, res: Int) = isIntervalPassed(lastCheck, context(), res)

    /**
     * Read-modify-write on the stored state; when none exists yet, the update starts from a
     * default AppVerificationState.
     */
    private fun updateVerificationState(updater: AppVerificationState.() -> AppVerificationState) {
        val state = preferences.getVerificationState() ?: AppVerificationState()
        preferences.setVerificationState(state.updater())
    }

    @Throws(DevicePinNotEnabledException::class, InvalidDeviceException::class)
    suspend fun check() {
        if(!isIntervalPassed(preferences.getVerificationState()?.deviceCheckedAt, R.integer.device_verification_interval_min)) {
            Logger.e("Checking device validity")
            val statement: AttestationStatement = withContext(Dispatchers.IO) {
                SafetyNetClient(context()).attest()
            }
            // Non-strict builds stamp the check whatever the attestation says; strict builds need
            // both CTS profile match and basic integrity.
            if (!isStrictSecurity || (statement.ctsProfileMatch && statement.basicIntegrity) ) {
                updateVerificationState {
                    copy(deviceCheckedAt = System.currentTimeMillis())
                }
            } else {
                Logger.w("Device check failed")
                preferences.refreshUserToken(null, null)
                throw InvalidDeviceException("Device fails SafetyNet check")
            }
        }

        if(!isIntervalPassed(preferences.getVerificationState()?.appCheckedAt, R.integer.app_verification_interval_min)) {
            Logger.e("checking app version")
            // If fetching metadata throws or the version is obsolete, appCheckedAt stays
            // unchanged, so the next call retries; a null minimum version passes and is stamped.
            withContext(Dispatchers.IO) {
                getMinimumAppVersion()?.let { minVersion ->
                    Logger.e("----- Min version = $minVersion")
                    if (minVersion > 32310) throw ObsoleteAppVersionException(minVersion, 32310)
                }

            }
            updateVerificationState {
                copy(appCheckedAt = System.currentTimeMillis())
            }
        }

        // The screen-lock check is skipped below Android M, where isDeviceSecure is unavailable,
        // and once the user has refused; setPinRefused also stamps pinCheckedAt.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                preferences.getVerificationState()?.pinRefused != true &&
                !isIntervalPassed(preferences.getVerificationState()?.pinCheckedAt, R.integer.pin_enabled_check_interval_min)) {
            if (!isStrictSecurity || isDeviceSecure()) {
                updateVerificationState {
                    copy(pinCheckedAt = System.currentTimeMillis())
                }
            } else {
                throw DevicePinNotEnabledException()
            }
        }
    }

    private suspend fun getMinimumAppVersion(): Int? {
        val info = metadataRepo.getMetadata()
        Logger.e("Metadata: %s", info)
        return info.androidMinVersion?.toInt()
    }

    fun setPinRefused(userRefused: Boolean) {
        updateVerificationState {
            copy(pinCheckedAt = System.currentTimeMillis(), pinRefused = userRefused)
        }
    }


    companion object {

        // True while the last check plus the configured interval (in minutes) still lies in the future
        private fun isIntervalPassed(lastCheck: Long?, context: Context, @IntegerRes interval: Int): Boolean {
            lastCheck ?: return false
            // Int minutes times a Long literal gives a Long product, so it cannot overflow Int.
            // E.g. lastCheck 1,000,000 and 5 minutes give 1,300,000, so at a current time of
            // 1,200,000 the check is still fresh.
            val timeDiff = lastCheck + context.resources.getInteger(interval) * 60_000L
            return timeDiff > System.currentTimeMillis()
        }

        /**
         * True when no state is stored or either filter drops it, meaning the app or device check
         * is due; the screen-lock check is not considered.
         */
        fun needsToRun(context: Context, preferences: AppStorage): Boolean {
            val state = preferences.getVerificationState()
                    ?.takeIfMatching{ isIntervalPassed(it.appCheckedAt, context, R.integer.app_verification_interval_min) }
                    ?.takeIfMatching { isIntervalPassed(it.deviceCheckedAt, context, R.integer.device_verification_interval_min) }
            return state == null
        }
    }
}
