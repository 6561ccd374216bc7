/*
 * Stores each feature flag as a JSON-encoded FeatureFlag string in SharedPreferences, keyed by the
 * flag's key. Reads decode that string again, or build a default FeatureFlag(key) when nothing is
 * stored. persistFeatures writes a whole batch in one edit. For remote batches it skips flags
 * whose stored copy prohibits overrides, and it keeps the locally stored enabled value. refresh
 * deletes every key that is not a LocalFeature key, and onCleared empties the store before
 * returning.
 */
package com.brasazo.core.android.data.repos.features

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.joint.model.feature.FeatureFlag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json

import unnamed.Logger
import com.brasazo.android.member.R

/**
 * Wraps a [SharedPreferences] that stores remote & local feature flags
 * - Use [getFeatureByKey] to retrieve any [FeatureFlag] that is stored within SharedPreferences
 * - Use [persistFeatures] to notify the storage of any updated flags
 */
internal class SharedPrefsFeatureRepo(
    private val featureStorage: SharedPreferences,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseRepo(dispatcher), FeatureRepository {

    private val json = Json
    private val serializer = FeatureFlag.serializer()

    constructor(application: Application) : this(
        application.getSharedPreferences(
            application.getString(R.string.feature_flags),
            Context.MODE_PRIVATE
        )
    )

    /**
     * A missing or empty stored string counts as disabled, so a remote flag seen for the first
     * time is saved with enabled = false.
     */
    private fun isStoredEnabled(stored: String?): Boolean {
        return !stored.isNullOrEmpty() && json.decodeFromString(serializer, stored).enabled
    }

    /**
     * Nothing stored means no lock, so the first remote write of a key always goes through.
     */
    private fun isOverrideLocked(stored: String?): Boolean {
        return !stored.isNullOrEmpty() && json.decodeFromString(serializer, stored).prohibitsOverrides
    }

    override fun getFeatures(): List<FeatureFlag> {
        // Every entry is read as a JSON string and decoded, and the list follows the iteration
        // order of the preferences map.
        return featureStorage.all.map {
            json.decodeFromString(serializer, it.value as String)
        }
    }

    override fun refresh() {
        val sharedPrefKeys = featureStorage.all.keys
        val localKeys = LocalFeature.values().map { it.key }

        // Example: stored keys {a, b} and a LocalFeature with key a give keysToRemove = [b].
        val keysToRemove = sharedPrefKeys.filterNot { sharedPrefKey ->
            localKeys.contains(sharedPrefKey)
        }
        // The default edit applies asynchronously, so later reads in this process see the removals
        // at once, while the disk write may still be pending.
        featureStorage.edit {
            keysToRemove.forEach { key -> remove(key) }
        }
    }

    override fun getFeatureByKey(key: String): FeatureFlag {
        val string = featureStorage.getString(key, "")
        return when {
            // An unknown key gives a flag built from the key alone, with every other field at its
            // default.
            string.isNullOrEmpty() -> FeatureFlag(key)
            else -> json.decodeFromString(serializer, string)
        }
    }

    override fun getLocalFeature(key: LocalFeature): FeatureFlag {
        return getFeatureByKey(key.key)
    }

    override fun persistFeatures(
        features: List<FeatureFlag>,
        isRemote: Boolean,
    ) {
        featureStorage.edit {
            for (feature in features) {
                // This reads the preferences, not the open editor. A key repeated earlier in the
                // same batch is not visible yet, so each lookup sees the values from before this
                // edit.
                val storedValue = featureStorage.getString(feature.key, "")
                var featureToSave = feature
                if (isRemote) {
                    if (isOverrideLocked(storedValue)) {
                        Logger.e(
                            ("Not updating remote feature ${featureToSave.key} as the \n" +
                                "                            local feature prohibits overrides").trimMargin()
                        )
                        // Only this flag is skipped, and the rest of the batch is still written.
                        continue
                    }

                    // Remote flags keep the enabled state stored locally
                    featureToSave = featureToSave.copy(enabled = isStoredEnabled(storedValue))
                }
                // Local batches are stored exactly as given and replace any existing entry,
                // including its override lock.
                putString(featureToSave.key, json.encodeToString(serializer, featureToSave))
            }
        }
    }

    override suspend fun onCleared() {
        // commit = true writes synchronously, so the clear has finished before onCleared returns.
        featureStorage.edit(commit = true) {
            clear()
        }
    }
}
