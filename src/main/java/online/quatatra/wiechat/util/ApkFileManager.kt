package online.quatatra.wiechat.util

import android.content.Context
import android.os.Environment

import java.io.File

/**
 * Downloaded APKs live in the app's own external downloads folder.
 */
class ApkFileManager(private val context: Context) {

    fun getApkFileFromStorage(fileName: String): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        return File(dir, fileName)
    }
}
