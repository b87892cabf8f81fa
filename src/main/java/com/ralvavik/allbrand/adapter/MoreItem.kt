/*
 * Row data for MoreItemAdapter, read by Gson from the id, name, url and image keys; type defaults
 * to CONTENT.
 */
package com.ralvavik.allbrand.adapter

import com.google.gson.annotations.SerializedName

open class MoreItem(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("url")
        var url: String = "",
        @SerializedName("image")
        var image: String = "",
        val type: ItemType = ItemType.CONTENT)
