/*
 * Defines a closed set of token events; its one event is a singleton that returns a fixed error
 * message and a fixed name from toString.
 */
package online.quatatra.wiechat.presentation.main.account.state

import online.quatatra.wiechat.util.StateEvent

sealed class TokenStateEvent : StateEvent {

    object GetTokenValidityEvent : TokenStateEvent() {

        override fun errorInfo(): String {
            return "Error retrieving token validity !"
        }

        override fun toString(): String {
            return "GetTokenValidityEvent"
        }
    }
}
