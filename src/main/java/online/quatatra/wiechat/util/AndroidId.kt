/*
 * Reads the device's Android ID once, when constructed, and keeps it; a null result from Settings
 * becomes an empty string.
 */
package online.quatatra.wiechat.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device's Android ID, sent with registration.
 */
class AndroidId(context: Context) {

    @SuppressLint("HardwareIds")
    val devId: String = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID
    ) ?: ""
}
