package com.brasazo.ui.support.fragments

/**
 * Passes decorate straight through, with no default here.
 */
abstract class BaseListFragment(
    decorate: Boolean
)
    : com.brasazo.core.ui.support.fragments.BaseFragment()
{

}
