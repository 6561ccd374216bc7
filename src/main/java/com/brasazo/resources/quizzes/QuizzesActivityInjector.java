/*
 * Writes the given AppStorage straight into a QuizzesActivity's prefs field.
 */
package com.brasazo.resources.quizzes;

import com.brasazo.core.data.storage.AppStorage;

public final class QuizzesActivityInjector {

    public static void injectPrefs(QuizzesActivity instance, AppStorage prefs) {
        instance.prefs = prefs;
    }

}
