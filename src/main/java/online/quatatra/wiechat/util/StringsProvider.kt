/*
 * Looks up string resources via the shared BaseApplication instance.
 */
package online.quatatra.wiechat.util

import androidx.annotation.StringRes
import online.quatatra.wiechat.BaseApplication

class StringsProvider {
    object Strings {
        fun get(@StringRes stringRes: Int, vararg formatArgs: Any = emptyArray()): String {

            // The spread operator passes each format argument separately.
            return BaseApplication.instance.getString(stringRes, *formatArgs)
        }
    }
}
