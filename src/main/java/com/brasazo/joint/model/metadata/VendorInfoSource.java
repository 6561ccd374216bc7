/*
 * Fetches VendorInfo through a Kotlin Continuation, in the suspend-function shape that returns
 * Object.
 */
package com.brasazo.joint.model.metadata;

import com.brasazo.joint.api.model.metadata.VendorInfo;

import kotlin.coroutines.Continuation;

public interface VendorInfoSource {
    Object fetchVendorInfo(Continuation<? super VendorInfo> continuation);
}
