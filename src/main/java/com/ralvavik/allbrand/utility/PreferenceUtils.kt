package com.ralvavik.allbrand.utility

import android.content.Context
import android.content.SharedPreferences

object PreferenceUtils {
    var preferenceUtils: PreferenceUtils? = null
    /**
     * initPreferences must run before any get or edit call, or these lateinit fields throw.
     */
    lateinit var mPreferences: SharedPreferences
    lateinit var mEditor: SharedPreferences.Editor
    /**
     * Name of the private preferences file used for every value here.
     */
    val PREFERENCE_NAME = "all_brand"

    /**
     * Always returns this object itself.
     */
    val instance: PreferenceUtils
        get() {
            if (preferenceUtils == null) {
                preferenceUtils = PreferenceUtils
            }
            return preferenceUtils!!
        }

    fun initPreferences(context: Context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        // One editor is shared by all edit methods.
        mEditor = mPreferences.edit()
    }

    /**
     * edit string value
     *
     * @param key
     * @param value
     */
    fun editStringValue(key: String, value: String) {
        mEditor.putString(key, value)
        // commit writes synchronously, and its success result is ignored.
        mEditor.commit()
    }

    /**
     * get string value
     *
     * @param key
     * @param defaultValue
     */
    fun getStringValue(key: String, defaultValue: String): String {
        // The default is non-null, so a missing key yields it.
        return mPreferences.getString(key, defaultValue)!!
    }

    /**
     * edit Integer value
     *
     * @param key
     * @param value
     */
    fun editIntegerValue(key: String, value: Int) {
        mEditor.putInt(key, value)
        mEditor.commit()
    }


    /**
     * get Integer value
     *
     * @param key
     * @param defaultValue
     */
    fun getIntegerValue(key: String, defaultValue: Int): Int {
        // Reading a key stored under another type throws ClassCastException.
        return mPreferences.getInt(key, defaultValue)
    }

    /**
     * edit float value
     *
     * @param key
     * @param value
     */
    fun editFloatValue(key: String, value: Float) {
        mEditor.putFloat(key, value)
        mEditor.commit()
    }

    /**
     * get float value
     *
     * @param key
     * @param defaultValue
     */
    fun getFloatValue(key: String, defaultValue: Float): Float {
        return mPreferences.getFloat(key, defaultValue)
    }

    /**
     * edit boolean value
     *
     * @param key
     * @param value
     */
    fun editBoolenValue(key: String, value: Boolean) {
        mEditor.putBoolean(key, value)
        mEditor.commit()
    }

    /**
     * get boolean value
     * @param key
     * @param defaultValue
     */
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return mPreferences.getBoolean(key, defaultValue)
    }
}
