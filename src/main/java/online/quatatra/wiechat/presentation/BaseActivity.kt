/*
 * Base for the app's activities that shows each Response as a dialog, hands it to displayToast, or
 * only logs it, and reports back through StateMessageCallback when that message is done, which is
 * what lets the view model's queue move on to the next one. Its dialogs cannot be cancelled by
 * back or an outside tap, so a message stays up until a button is pressed. It also shows and hides
 * the soft keyboard for the focused view and asks for read-storage access before Android 13.
 */
package online.quatatra.wiechat.presentation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss

import javax.inject.Inject

import online.quatatra.wiechat.R
import online.quatatra.wiechat.session.SessionManager
import online.quatatra.wiechat.util.Constants.Companion.PERMISSIONS_REQUEST_READ_STORAGE
import online.quatatra.wiechat.util.MessageType
import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback
import online.quatatra.wiechat.util.UIComponentType

abstract class BaseActivity : AppCompatActivity(), UICommunicationListener {

    val TAG: String = "AppDebug"

    /**
     * Filled by field injection; being lateinit, reading it before injection has run throws.
     */
    @Inject
    lateinit var sessionManager: SessionManager

    abstract fun inject()

    /**
     * Shows response as its component type asks; the message leaves the stack when the toast is
     * queued or the dialog is dismissed.
     */
    override fun onResponseReceived(
        response: Response,
        stateMessageCallback: StateMessageCallback
    ) {
        when (response.uiComponentType) {

            is UIComponentType.AreYouSureDialog -> {
                // A yes/cancel dialog needs text; with no message the entry is dropped at once so
                // the queue does not stall on it.
                response.message?.let {
                    displayYesCancelDialog(
                        R.string.are_you_sure,
                        it,
                        response.uiComponentType.callback,
                        stateMessageCallback
                    )
                } ?: stateMessageCallback.removeMessageFromStack()
            }

            is UIComponentType.ApplicationUpdateDialog -> {
                response.message?.let {
                    displayYesCancelDialog(
                        R.string.application_update,
                        it,
                        response.uiComponentType.callback,
                        stateMessageCallback
                    )
                } ?: stateMessageCallback.removeMessageFromStack()
            }

            is UIComponentType.Toast -> {
                // Same rule for toasts: a null message is removed straight away.
                response.message?.let {
                    displayToast(it, stateMessageCallback)
                } ?: stateMessageCallback.removeMessageFromStack()
            }

            is UIComponentType.Dialog -> {
                // Plain dialogs are shown even without a message, with empty text.
                displayDialog(response, stateMessageCallback)
            }

            is UIComponentType.None -> {
                // None shows nothing, so the message is only logged and removed at once, letting
                // the next one through.
                Log.i(TAG, "onResponseReceived: ${response.message}")
                stateMessageCallback.removeMessageFromStack()
            }
        }
    }

    private fun displayDialog(
        response: Response,
        stateMessageCallback: StateMessageCallback
    ) {
        // MessageType picks the title: Error gives text_error, Success gives text_success and any
        // other type text_info.
        val title = when (response.messageType) {
            is MessageType.Error -> R.string.text_error
            is MessageType.Success -> R.string.text_success
            else -> R.string.text_info
        }
        MaterialDialog(this).show {
            title(title)
            message(text = response.message ?: "")
            positiveButton(R.string.text_ok)
            // Dismissal, not the OK press itself, frees the message, so the next queued response
            // is shown only after this dialog is gone.
            onDismiss {
                stateMessageCallback.removeMessageFromStack()
            }
            cancelable(false)
        }
    }

    private fun displayYesCancelDialog(
        title: Int,
        message: String,
        callback: YesCancelCallback,
        stateMessageCallback: StateMessageCallback
    ) {
        MaterialDialog(this).show {
            title(title)
            message(text = message)
            // The user's choice goes to the caller's YesCancelCallback; leaving the queue is
            // handled separately in onDismiss, whichever button was pressed.
            negativeButton(R.string.text_cancel) {
                callback.cancel()
            }
            positiveButton(R.string.text_yes) {
                callback.proceed()
            }
            onDismiss {
                stateMessageCallback.removeMessageFromStack()
            }
            cancelable(false)
        }
    }

    override fun hideSoftKeyboard() {
        // With no focused view there is no window token to use, so nothing happens.
        currentFocus?.let { view ->
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun showSoftKeyboard() {
        currentFocus?.let { view ->
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Android 13 and later pick images without a storage permission. Before that, a missing
     * permission is requested and false returned.
     */
    override fun isStoragePermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The user's answer comes back later through the activity's permission-result callback
            // under PERMISSIONS_REQUEST_READ_STORAGE; this call returns false before it, so the
            // caller has to try again once access is granted.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                PERMISSIONS_REQUEST_READ_STORAGE
            )
            return false
        }
        return true
    }
}
