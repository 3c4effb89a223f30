/*
 * Persists simple typed values under string keys in one private SharedPreferences file named from
 * the app's package name, with one getter and one setter per type. Every call reopens that file
 * through the stored context. Every write uses apply, so it reaches disk in the background but
 * later reads see it at once. Doubles are kept as strings.
 */
package com.evmeren.utility

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

class StoreUserData(private val context: Context) {
    private var pref: SharedPreferences? = null
    /**
     * Dots become underscores and letters are lowercased, so a package name such as com.evmeren
     * gives the file name com_evmeren.
     */
    private val APP_KEY = context.packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())

    /**
     * Clears every key in the same file, reached through the passed context rather than the stored
     * one.
     */
    fun clearData(context: Context) {
        val settings = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.clear().apply()
    }

    fun getBoolean(key: String): Boolean {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getBoolean(key, false)
    }

    fun getDouble(key: String): Double? {
        var value: Double? = null
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        if (pref!!.getString(key, "")!!.isNotEmpty()) {
            value = pref!!.getString(key, "")!!.toDouble()
        }
        return value
    }

    fun getInt(key: String): Int {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        // A missing key reads as -1, so a stored -1 looks the same as an absent one; is_exist
        // tells them apart.
        return pref!!.getInt(key, -1)
    }

    fun getLong(key: String): Long {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        // A missing key reads as 0.
        return pref!!.getLong(key, 0)
    }

    fun getString(key: String): String? {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.getString(key, "")
    }

    fun is_exist(key: String): Boolean {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        return pref!!.contains(key)
    }

    fun setBoolean(key: String, value: Boolean) {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        pref!!.edit().putBoolean(key, value).apply()
    }

    /**
     * The value is stored as its text form, which getDouble parses back.
     */
    fun setDouble(key: String, value: Double) {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        pref!!.edit().putString(key, "$value").apply()
    }

    fun setInt(key: String, value: Int) {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        pref!!.edit().putInt(key, value).apply()
    }

    fun setLong(key: String, value: Long) {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        pref!!.edit().putLong(key, value).apply()
    }

    fun setString(key: String, value: String) {
        pref = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE)
        pref!!.edit().putString(key, value).apply()
    }
}
