/*
 * Formats timestamps and builds image file names. convertLongToStringDate joins Android's relative
 * time span with a local clock time. The name helpers join the image_ prefix, the md5 extension
 * result of their input and .png. getImageFileName also adds a second-resolution timestamp, so
 * calls made in different seconds give different names.
 */
package online.quatatra.wiechat.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtils{

    companion object {
        private val TAG: String = "AppDebug"

        const val DATE_FORMAT = "ddMMyyyy_HHmmss"

        const val FILE_NAMING_PREFIX = "image_"
        const val FILE_NAMING_SUFFIX = "_"
        const val FILE_FORMAT = ".png"

        // relative time span followed by the local "HH:mm" time
        fun convertLongToStringDate(longDate: Long):String{
            // Zero returns an empty string instead of a span measured from the epoch.
            if(longDate == 0L) return ""
            val storeDate = Date(longDate)
            // Locale.ENGLISH fixes the digit style of the time, and the default zone matches the
            // clock the relative span is measured against.
            val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            timeFormat.setTimeZone(TimeZone.getDefault())
            val rel =
                android.text.format.DateUtils.getRelativeTimeSpanString(longDate)
            return (rel.toString()+" "+timeFormat.format(storeDate)).trim()
        }

        fun getAvatarImageFileName(email:String):String {
            return "${FILE_NAMING_PREFIX}${email.md5()}${FILE_FORMAT}"
        }
        fun getImageFileName(topic:String):String{
            // The timestamp uses the default locale, so its digits follow the device settings,
            // unlike the fixed English time format above.
            val timestamp = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())
            return "${FILE_NAMING_PREFIX}${topic.md5()}${FILE_NAMING_SUFFIX}${timestamp}${FILE_FORMAT}"
        }
        fun getLocalTimeStamp(): Long{
            return System.currentTimeMillis()
        }

    }

}
