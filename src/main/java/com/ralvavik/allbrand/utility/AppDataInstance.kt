/*
 * Holds one shared loginTime flag, starting true, in an instance made on the first getINSTANCE
 * call and reused by every later call.
 */
package com.ralvavik.allbrand.utility

import android.content.Context

class AppDataInstance(mContext: Context) {
    var loginTime = true

    companion object {

        private var instance: AppDataInstance? = null

        fun getINSTANCE(mContext: Context): AppDataInstance =
                instance
                        ?: AppDataInstance(mContext.applicationContext).also { instance = it }
    }
}
