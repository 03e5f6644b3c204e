/*
 * Keeps strings and string lists in the private "TinyDB" preferences file, writing with apply so
 * the disk write happens in the background. A list is stored as one joined string, so an empty
 * list and a list of one empty string both store "" and both read back as an empty list.
 */
package com.galridex.smsverification.preference

import android.content.Context

/**
 * Small key-value store over SharedPreferences. A list of strings is kept under one key, its
 * items joined by a separator that doesn't occur in them.
 */
class TinyDB(context: Context) {
    private val preferences = context.getSharedPreferences("TinyDB", Context.MODE_PRIVATE)

    /** The stored string, or "" when there is none. */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getListString(key: String): ArrayList<String> {
        val joined = getString(key)
        return if (joined.isEmpty()) ArrayList() else ArrayList(joined.split(SEPARATOR))
    }

    fun putListString(key: String, list: ArrayList<String>) {
        putString(key, list.joinToString(SEPARATOR))
    }

    private companion object {
        const val SEPARATOR = "‚‗‚"
    }
}
