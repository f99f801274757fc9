package com.xs.wfm.util.webviewUtil

import android.content.Context
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/** File helpers for the offline H5 packages. */
class FileDataUtils private constructor() {

    /** Deletes a file, or a directory with everything in it. */
    fun deleteFile(path: String) {
        File(path).deleteRecursively()
    }

    fun deleteDir(path: String) = deleteFile(path)

    /** Deletes a directory with everything in it; true when it is gone afterwards (also when it never existed). */
    fun deleteDirWithFilePath(path: String): Boolean = File(path).deleteRecursively()

    /** Unpacks the zip at [zipPath] into [outDir]; false when it cannot be read or an entry points outside [outDir]. */
    fun unzipFile(zipPath: String, outDir: String): Boolean = try {
        val root = File(outDir).canonicalFile
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val target = File(root, entry.name).canonicalFile
                if (!target.path.startsWith(root.path + File.separator)) throw IOException("bad entry ${entry.name}")
                if (entry.isDirectory) target.mkdirs() else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        true
    } catch (e: IOException) {
        false
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(context: Context) = FileDataUtils()

        /** The MD5 of a file's content as lower-case hex. */
        fun md5(file: File): String {
            val digest = MessageDigest.getInstance("MD5")
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            return digest.digest().joinToString("") { "%02x".format(it) }
        }
    }
}
