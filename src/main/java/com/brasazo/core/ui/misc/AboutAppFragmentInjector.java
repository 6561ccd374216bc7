/*
 * Assigns three dependencies to an AboutAppFragment, each through its own setter that writes one
 * field: a TokenSource, network support and app storage.
 */
package com.brasazo.core.ui.misc;

import com.brasazo.core.api.support.NetworkSupport;
import com.brasazo.core.data.repos.credentials.TokenSource;
import com.brasazo.core.data.storage.AppStorage;

public final class AboutAppFragmentInjector {
    /**
     * The TokenSource is kept in the field idProvider, whose name does not match the parameter
     * type.
     */
    public static void injectIdProvider(AboutAppFragment aboutAppFragment, TokenSource tokenSource) {
        aboutAppFragment.idProvider = tokenSource;
    }

    public static void injectNetworkSupport(AboutAppFragment aboutAppFragment, NetworkSupport networkSupport) {
        aboutAppFragment.networkSupport = networkSupport;
    }

    public static void injectPreferenceStorage(AboutAppFragment aboutAppFragment, AppStorage appStorage) {
        aboutAppFragment.preferenceStorage = appStorage;
    }
}
