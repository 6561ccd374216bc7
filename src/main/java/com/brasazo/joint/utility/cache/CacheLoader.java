package com.brasazo.joint.utility.cache;

/**
 * load and onError give the stamp (C) stored with a fetched value or a failure; isValid judges an
 * entry by it. A failure still reaches callers: onError only stamps it.
 */
public interface CacheLoader<T, C> {
    C load(T value);

    boolean isValid(CacheEntry<T, C> entry);

    C onError(Throwable throwable);
}
