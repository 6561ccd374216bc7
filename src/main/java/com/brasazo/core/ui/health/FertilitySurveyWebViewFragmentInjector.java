/*
 * Gives a FertilitySurveyWebViewFragment its TransitionsRepo by assigning the fragment's
 * transitionsRepo field directly; a null argument is stored unchanged.
 */
package com.brasazo.core.ui.health;

import com.brasazo.core.data.repos.transitions.TransitionsRepo;

public final class FertilitySurveyWebViewFragmentInjector {
    public static void injectTransitionsRepo(FertilitySurveyWebViewFragment fertilitySurveyWebViewFragment,
            TransitionsRepo transitionsRepo) {
        fertilitySurveyWebViewFragment.transitionsRepo = transitionsRepo;
    }
}
