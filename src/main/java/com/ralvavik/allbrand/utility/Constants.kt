/*
 * Shared media type value, JSON in UTF-8, for API calls.
 */
package com.ralvavik.allbrand.utility

object Constants {
    const val API_CONTENT_TYPE = "application/json; charset=utf-8"
}
