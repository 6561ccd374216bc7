package com.brasazo.joint.utility.cache;

/**
 * onError returns an Out, so a failure can yield a substitute value instead of propagating.
 */
public interface CacheLoader<Key, Out> {
    Out load(Key key);

    boolean isValid(CacheEntry<Key, Out> entry);

    Out onError(Throwable throwable);
}
