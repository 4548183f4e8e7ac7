/*
 * Gives any non-null value its runtime class's simple name, which is null for anonymous classes.
 */
package online.quatatra.wiechat.util

// extentions
fun <T : Any> T.getClassNameKotlin(): String? {
    return this::class.simpleName
}
