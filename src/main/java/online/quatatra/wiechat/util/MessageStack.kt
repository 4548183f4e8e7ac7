/*
 * Defines one constant string equal to the package-qualified name MessageStack.
 */
package online.quatatra.wiechat.util

const val MESSAGE_STACK_BUNDLE_KEY =
    "online.quatatra.wiechat.util.MessageStack"
