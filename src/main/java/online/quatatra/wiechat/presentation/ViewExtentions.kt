/*
 * Activity extensions that show a long toast from a string resource id or plain text, then remove
 * that message from the callback's stack.
 */
package online.quatatra.wiechat.presentation

import android.app.Activity
import android.widget.Toast

import online.quatatra.wiechat.util.StateMessageCallback

private const val TAG = "AppDebug"

fun Activity.displayToast(message: Int, stateMessageCallback: StateMessageCallback) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    // Runs right after show() returns, not when the toast disappears.
    stateMessageCallback.removeMessageFromStack()
}

fun Activity.displayToast(message: String, stateMessageCallback: StateMessageCallback) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    stateMessageCallback.removeMessageFromStack()
}
