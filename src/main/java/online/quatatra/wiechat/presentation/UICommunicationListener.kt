/*
 * Declares what a hosting screen offers its fragments: showing progress, soft keyboard, app,
 * message and navigation bars, storage permission checks, host fragment tags, edit and reply
 * state, back stack entries and delivery of responses.
 */
package online.quatatra.wiechat.presentation

import online.quatatra.wiechat.util.Response
import online.quatatra.wiechat.util.StateMessageCallback

interface UICommunicationListener {

    fun displayProgressBar(isLoading: Boolean)

    fun hideSoftKeyboard()

    fun showSoftKeyboard()

    fun expandAppBar()

    fun collapseAppBar()

    fun expandMessageBar()

    fun collapseMessageBar()

    fun expandNavView()

    fun collapseNavView()


    fun isStoragePermissionGranted(): Boolean

    fun setCurrentHostFragmentTag(fragmentId: String)

    fun getPreviousHostFragmentTag(): String

    fun buildEmojy()

    fun setEdit( pk: Long,
               state: Int, body: String)

    fun setReplyTo(replyTo: String,
                   state: Int, reply_id: Long)

    fun addToNavBackStack(menuItemId: Int)

    /**
     * The callback travels with the response so the handler can pop it from the message stack once
     * shown, as displayToast does.
     */
    fun onResponseReceived(
        response: Response,
        stateMessageCallback: StateMessageCallback
    )
}
