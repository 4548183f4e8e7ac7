package online.quatatra.wiechat.util

import android.util.Patterns

import java.math.BigInteger
import java.security.MessageDigest

/**
 * Lower-case hex MD5 digest of the UTF-8 bytes, 32 characters.
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return BigInteger(1, digest).toString(16).padStart(32, '0')
}

fun String.isValidEmailId(): Boolean {
    return isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
