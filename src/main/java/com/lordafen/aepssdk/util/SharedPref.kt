package com.lordafen.aepssdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * Wraps the private preference file named by settingName; every key is the name of a Key constant,
 * so renaming a constant orphans its stored value.
 */
class SharedPref(context: Context) {
    /**
     * Enum class storing keys for every variable stored in shared-preference, add key in this
     * class for every newly added variable in SharedPreference
     */
    enum class Key {
        // AEPS
        AEPS_CONFIG
    }

    /**
     * While true, doEdit and doCommit do nothing, so single puts join the open batch and are
     * written only by commit.
     */
    private var _bulkUpdate = false
    private val settingName = "aeps_shared"
    // SharedPreference and editor object
    private var _sharedPref: SharedPreferences
    /**
     * Null whenever no edit is in progress; the put methods rely on doEdit having set it first.
     */
    private var _editor: SharedPreferences.Editor? = null

    /**
     * Check if edit is already initialized or start
     */
    @SuppressLint("CommitPrefEdits")
    fun doEdit() {
        // Reuses an open editor so nested edits share one batch.
        if (!_bulkUpdate && _editor == null) {
            _editor = _sharedPref.edit()
        }
    }

    /**
     * Commit the current Shared pref changes
     */
    fun doCommit() {
        if (!_bulkUpdate && _editor != null) {
            _editor!!.commit()
            _editor = null
        }
    }

    /**
     * Start bulk shared preference changes
     */
    @SuppressLint("CommitPrefEdits")
    fun edit() {
        _bulkUpdate = true
        _editor = _sharedPref.edit()
    }

    /**
     * Commit all changes performed on the shared preferences
     */
    fun commit() {
        // Must be preceded by edit; with no open editor the non-null assertion throws.
        _bulkUpdate = false
        _editor!!.commit()
        _editor = null
    }

    /**
     * Put the String variable into the storage
     */
    fun put(key: Key, value: String?) {
        // Outside a batch each put opens, writes and commits synchronously on its own.
        doEdit()
        _editor!!.putString(key.name, value)
        doCommit()
    }

    /**
     * Retrieve String value from storage
     */
    fun getString(key: Key): String? {
        return _sharedPref.getString(key.name, null)
    }

    fun getString(key: Key, defaultValue: String?): String? {
        return _sharedPref.getString(key.name, defaultValue)
    }

    /**
     * Put the float variable into the storage
     */
    fun put(key: Key, value: Float) {
        doEdit()
        _editor!!.putFloat(key.name, value)
        doCommit()
    }

    /**
     * Retrieve float value from storage
     */
    fun getFloat(key: Key): Float {
        return _sharedPref.getFloat(key.name, 0f)
    }

    fun getFloat(key: Key, defaultValue: Float): Float {
        return _sharedPref.getFloat(key.name, defaultValue)
    }

    /**
     * Put the Double variable into the storage
     */
    fun put(key: Key, value: Double) {
        doEdit()
        // Doubles are stored as their string form, so reading the same key with getString returns
        // that text.
        _editor!!.putString(key.name, value.toString())
        doCommit()
    }

    /**
     * Retrieve Double value from storage
     */
    fun getDouble(key: Key): Double {
        return getDouble(key, 0.0)
    }

    /**
     * Falls back to defaultValue when the key is missing or its string does not parse as a double.
     */
    fun getDouble(key: Key, defaultValue: Double): Double {
        var d = defaultValue
        try {
            // A key holding a non-string value makes getString throw ClassCastException, which
            // this catch does not handle.
            val doubleStr = _sharedPref.getString(key.name, defaultValue.toString())
            d = doubleStr!!.toDouble()
        } catch (ignore: NumberFormatException) {
        }
        return d
    }

    /**
     * Put the Integer variable into the storage
     */
    fun put(key: Key, value: Int) {
        doEdit()
        _editor!!.putInt(key.name, value)
        doCommit()
    }

    /**
     * Retrieve Integer value from storage
     */
    fun getInt(key: Key): Int {
        return _sharedPref.getInt(key.name, 0)
    }

    fun getInt(key: Key, defaultValue: Int): Int {
        return _sharedPref.getInt(key.name, defaultValue)
    }

    /**
     * Put the long variable into the storage
     */
    fun put(key: Key, value: Long) {
        doEdit()
        _editor!!.putLong(key.name, value)
        doCommit()
    }

    /**
     * Retrieve long value from storage
     */
    fun getLong(key: Key): Long {
        return _sharedPref.getLong(key.name, 0)
    }

    fun getLong(key: Key, defaultValue: Long): Long {
        return _sharedPref.getLong(key.name, defaultValue)
    }

    /**
     * Put the boolean variable into the storage
     */
    fun put(key: Key, value: Boolean) {
        doEdit()
        _editor!!.putBoolean(key.name, value)
        doCommit()
    }

    /**
     * Retrieve boolean value from storage
     */
    fun getBoolean(key: Key): Boolean {
        return _sharedPref.getBoolean(key.name, false)
    }

    fun getBoolean(key: Key, defaultValue: Boolean): Boolean {
        return _sharedPref.getBoolean(key.name, defaultValue)
    }

    /**
     * Delete key from storage
     */
    fun remove(vararg keys: Key) {
        doEdit()
        for (key in keys)
            // An empty keys list still opens and commits an empty edit.
            _editor!!.remove(key.name)
        doCommit()
    }

    /**
     * Clear all data from storage
     */
    fun clear() {
        doEdit()
        _editor!!.clear()
        doCommit()
    }

    companion object {
        private var instance: SharedPref? = null
        fun getInstance(context: Context): SharedPref {
            // Holding only the application context keeps the singleton from retaining an Activity.
            if (instance == null) {
                val appContext = context.applicationContext
                instance = SharedPref(appContext)
            }
            return instance!!
        }

        /**
         * Always replaces the cached instance with a fresh one, discarding any batch open on the
         * previous instance.
         */
        fun init(context: Context) {
            getInstance(context)
            val appContext = context.applicationContext
            instance = SharedPref(appContext)
        }

        fun getInstance(): SharedPref {
            // Throws until one of the Context-taking methods has run once.
            return instance ?: throw IllegalArgumentException("Should use getInstance(Context) at least once before using this method.")
        }
    }
    /**
     * Shared preference constructor
     */
    init {
        /* Set the sharedPref object to the sharedPreference file named by settingName
                and context object from constructor param */
        _sharedPref = context.getSharedPreferences(
            settingName,
            Context.MODE_PRIVATE
        )
    }
}
