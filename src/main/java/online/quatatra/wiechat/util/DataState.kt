/*
 * Wraps an optional result of type T together with an optional StateMessage and the StateEvent
 * that produced it. The error factory always sets data to null and always builds a message, while
 * the data factory builds a message only when it gets a Response.
 */
package online.quatatra.wiechat.util

data class DataState<T>(
        var stateMessage: StateMessage? = null,
        var data: T? = null,
        var stateEvent: StateEvent? = null
)
{
    companion object{
        fun <T> error(
                response: Response,
                stateEvent: StateEvent?
        ): DataState<T>{
            return DataState(
                    stateMessage = StateMessage(
                            response = response
                    ),
                    data = null,
                    stateEvent = stateEvent
            )
        }
        fun <T> data(
                response: Response?,
                data: T? = null,
                stateEvent: StateEvent?
        ): DataState<T>{
            // With a null response the message stays null; for example, data(null, list, event)
            // carries only the list and the event.
            var message: StateMessage? = null
            if(response != null){
                message = StateMessage(response)
            }
            return DataState(
                    stateMessage = message,
                    data = data,
                    stateEvent = stateEvent
            )
        }
    }
}
