/*
 * Tests a parameter map for having no entries, giving true when empty.
 */
package com.brasazo.core.navigation

private object EmptyPractitionerMapCheck : (Map<String, String>) -> Boolean {
  override fun invoke(it: Map<String, String>) = it.isEmpty()
}
