/*
 * Checks a fixed, three-entry list of build variants for one named "release".
 */
package com.brasazo.core;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class BuildVariantsKt {
    /* Whether any of the listed build variants is named "release". */
    public static final boolean hasReleaseVariant() {
        Iterable<BuildVariant> variants = CollectionsKt.listOf(new BuildVariant[]{BuildVariant.DEBUG, BuildVariant.QA, BuildVariant.X1});
        // Here collectionSizeOrDefault returns the list's size, 3, as the initial capacity; the 10
        // is used only when the iterable is not a collection.
        ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(variants, 10));
        for (BuildVariant variant : variants) {
            names.add(variant.getVariantName());
        }
        // This is an exact, case-sensitive String match, and the list is rebuilt on every call.
        return names.contains("release");
    }
}
