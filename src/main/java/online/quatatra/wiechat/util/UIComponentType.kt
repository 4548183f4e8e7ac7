package online.quatatra.wiechat.util

import online.quatatra.wiechat.presentation.YesCancelCallback

sealed class UIComponentType {

    object Toast : UIComponentType()

    object Dialog : UIComponentType()

    /**
     * These are classes, not objects, because each one carries its own callback. They compare by
     * instance.
     */
    class AreYouSureDialog(val callback: YesCancelCallback) : UIComponentType()

    class ApplicationUpdateDialog(val callback: YesCancelCallback) : UIComponentType()

    object None : UIComponentType() // If there is something we don't want to show to the user
}
