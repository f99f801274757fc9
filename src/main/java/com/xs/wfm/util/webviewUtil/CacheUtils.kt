/*
 * Measures and wipes the app's caches. The internal cache directory and the external one, when
 * present, are summed recursively and formatted as a readable size, or deleted depth-first.
 * Clearing also empties the WebView cache and one named SharedPreferences file.
 */
package com.xs.wfm.util.webviewUtil

import android.content.Context
import android.webkit.WebView

import java.io.File
import java.text.DecimalFormat

object CacheUtils {
    // 获取缓存大小
    fun getTotalCacheSize(context: Context): String {
        // Only regular files add bytes; a directory adds the total of its contents, so an empty
        // tree counts as 0 B.
        var cacheSize = getFolderSize(context.cacheDir)
        if (context.externalCacheDir != null) {
            cacheSize += getFolderSize(context.externalCacheDir!!)
        }
        return formatSize(cacheSize)
    }

    // 清除所有缓存
    fun clearAllCache(context: Context) {
        // deleteDir removes the cache directory itself as well as everything inside it.
        deleteDir(context.cacheDir)
        if (context.externalCacheDir != null) {
            deleteDir(context.externalCacheDir!!)
        }
        clearWebViewCache(context)
        clearSharedPreferences(context)
    }

    /**
     * Deletes depth-first so that each directory is empty by the time delete() is called on it.
     * The first child that fails stops the walk and returns false, and later siblings are left in
     * place. A plain file skips the loop and is deleted directly; null returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            children?.let {
                for (child in it) {
                    val success = deleteDir(File(dir, child))
                    if (!success) {
                        return false
                    }
                }
            }
        }
        return dir?.delete() ?: false
    }

    private fun getFolderSize(dir: File): Long {
        var size: Long = 0
        try {
            // A directory that cannot be listed counts as 0. An exception keeps whatever total was
            // reached before it.
            val files = dir.listFiles() ?: return 0
            for (file in files) {
                size += if (file.isDirectory) {
                    getFolderSize(file)
                } else {
                    file.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * Uses the largest unit the size reaches, with up to two decimals: 1023 gives "1023 B", 1536
     * gives "1.5 KB", and 1048576 gives "1 MB".
     */
    private fun formatSize(size: Long): String {
        val df = DecimalFormat("#.##")
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${df.format(size / 1024.0)} KB"
            size < 1024 * 1024 * 1024 -> "${df.format(size / (1024.0 * 1024.0))} MB"
            else -> "${df.format(size / (1024.0 * 1024.0 * 1024.0))} GB"
        }
    }

    fun clearWebViewCache(context: Context) {
        val webView = WebView(context)
        // Passing true also clears the disk cache, not only the in-memory one.
        webView.clearCache(true)
    }

    private fun clearSharedPreferences(context: Context) {
        val editor = context.getSharedPreferences("your_preference_name", Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }
}
