package com.dalrotix.lib.utils

/**
 * Writes to Android's log. The forms without a tag use the library's own.
 */
object Log {
    /**
     * Used by the one-argument forms; filter logcat on it for library messages.
     */
    private const val TAG = "DalrotixLib"

    fun d(message: String) = d(TAG, message)

    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }

    fun e(message: String) = e(TAG, message)

    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
}
