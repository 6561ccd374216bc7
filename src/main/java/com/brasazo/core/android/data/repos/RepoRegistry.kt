package com.brasazo.core.android.data.repos

import kotlin.reflect.KClass
import unnamed.Logger2

/**
 * Holds references to all the repos.
 */
object RepoRegistry {
    /**
     * Keyed by runtime class, so at most one instance per repo class is kept and cleared.
     */
    private val repos = mutableMapOf<KClass<out BaseRepo>, BaseRepo>()

    /**
     * All repos are automatically registered with this when any Repo's object is created.
     *
     * Since this is for clearing data, it is only used by [BaseRepo].
     */
    fun register(repo: BaseRepo) = synchronized(repos) {
        val key = repo::class
        // the new instance replaces the old one, this is only logged
        if (key in repos) {
            Logger2.warn(
                """
                    |Overwriting repo $key in RepoMap,
                    |because an instance is already there
                """.trimMargin()
            )
        }
        repos[key] = repo
    }

    /**
     * Clear the data of all repos.
     */
    fun clearAll() = synchronized(repos) {
        // Holds the lock while clearing, so a register call waits until every clear has returned.
        repos.values.forEach {
            it.clear()
        }
    }
}
