/*
 * Scope annotation; bindings marked with it are cached once per AuthComponent instance.
 */
package online.quatatra.wiechat.di.auth

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthScope
