/*
 * Assigns the practitioner repo that the no-further fragment reads in onViewCreated.
 */
package com.brasazo.booking.filter;

import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

public final class DayFilterNoFurtherFragmentInjector {
    public static void injectPractitionerRepo(DayFilterNoFurtherFragment instance, PractitionerRepo practitionerRepo) {
        instance.practitionerRepo = practitionerRepo;
    }
}
