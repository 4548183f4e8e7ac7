package online.quatatra.wiechat.di.auth

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

/**
 * Bindings carrying this scope live once per AuthComponent instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthScope
