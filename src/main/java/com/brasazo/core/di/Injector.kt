package com.brasazo.core.di

import android.app.Activity
import android.content.Context

/**
 * Finds the dependency graphs through the system-service lookup: the application hands out its
 * AppComponent under one name, each activity its own UiInjector under another.
 */
object Injector {

    private const val APP_COMPONENT_SERVICE = "com.brasazo.core.di.AppComponent"
    private const val UI_INJECTOR_SERVICE = "com.brasazo.core.di.UiInjector"

    /** True for the name under which the application hands out its AppComponent. */
    fun isInjectorService(name: String): Boolean = name == APP_COMPONENT_SERVICE

    /** True for the name under which an activity hands out its UiInjector. */
    fun isComponentService(name: String): Boolean = name == UI_INJECTOR_SERVICE

    /** The application's component, reached from any context. */
    fun appComponent(context: Context): AppComponent =
        context.applicationContext.getSystemService(APP_COMPONENT_SERVICE) as? AppComponent
            ?: throw IllegalStateException("No AppComponent in application ${context.applicationContext}")

    /** The UiInjector of the activity behind the given context (an activity or a view's context). */
    fun uiInjector(context: Context): UiInjector =
        context.getSystemService(UI_INJECTOR_SERVICE) as? UiInjector
            ?: throw IllegalStateException("No UiInjector for context $context")

    /** Builds a new UiInjector for the activity; the activity keeps it and hands it out. */
    fun obtainActivityComponent(activity: Activity): UiInjector =
        appComponent(activity).createUiInjector(SubcomponentModule(activity))
}
