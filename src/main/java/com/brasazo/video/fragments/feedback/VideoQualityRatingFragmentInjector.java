/*
 * Supplies the shared AppStorage to a video quality rating fragment by assigning its preference
 * storage field directly.
 */
package com.brasazo.video.fragments.feedback;

import com.brasazo.core.data.storage.AppStorage;

public final class VideoQualityRatingFragmentInjector {
    public static void injectPreferenceStorage(VideoQualityRatingFragment instance,
            AppStorage appStorage) {
        instance.preferenceStorage = appStorage;
    }
}
