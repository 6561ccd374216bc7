/*
 * Pairs an Int title and a tag with a lambda that builds a BaseFragment.
 */
package com.brasazo.core.ui.support.fragments

data class Screen(val title: Int, val creator: () -> BaseFragment, val tag: String)
