/*
 * Supplies the shared AppStorage to a feedback fragment by assigning its preference storage field
 * directly.
 */
package com.brasazo.video.fragments;

import com.brasazo.core.data.storage.AppStorage;

public final class VideoFeedbackFragmentDepInjector {
    public static void injectStorage(VideoFeedbackFragmentDep instance,
            AppStorage appStorage) {
        instance.preferenceStorage = appStorage;
    }
}
