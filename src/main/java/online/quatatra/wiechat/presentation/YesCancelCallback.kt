/*
 * Declares callbacks for a yes-or-cancel choice; neither passes any value.
 */
package online.quatatra.wiechat.presentation

interface YesCancelCallback {

    fun cancel()

    fun proceed()
}
