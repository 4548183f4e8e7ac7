/*
 * Declares the cancel, submit and proceed-with-text callbacks of a search.
 */
package online.quatatra.wiechat.presentation

interface RunSearch {

    fun submit()

    fun cancel()

    fun proceed(searchString: String)
}
