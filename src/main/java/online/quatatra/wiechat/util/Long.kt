/*
 * Shortens a count for display, showing thousands as whole K values.
 */
package online.quatatra.wiechat.util

/**
 * Integer division truncates, so 1500 gives 1K, 999 gives 999, 0 gives an empty string, and any
 * negative value prints unchanged.
 */
fun Long.toSmallFormatString():String = (this/1000)
        .run { if(this<1) {if(this@toSmallFormatString.equals(0L)) "" else this@toSmallFormatString.toString() } else "${this}K" }
