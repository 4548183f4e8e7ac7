package online.quatatra.wiechat.di.main

import javax.inject.Scope

/**
 * Bindings carrying this scope live once per MainComponent instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MainScope
