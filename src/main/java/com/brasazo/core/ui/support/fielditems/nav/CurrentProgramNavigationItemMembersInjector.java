/*
 * Writes the transitions repository straight into a CurrentProgramNavigationItem field, and a
 * repeated call replaces the earlier value.
 */
package com.brasazo.core.ui.support.fielditems.nav;

import com.brasazo.core.data.repos.transitions.TransitionsRepo;

public final class CurrentProgramNavigationItemMembersInjector {
  public static void setTransitionsRepo(CurrentProgramNavigationItem instance,
      TransitionsRepo transitionsRepo) {
    instance.transitionsRepo = transitionsRepo;
  }
}
