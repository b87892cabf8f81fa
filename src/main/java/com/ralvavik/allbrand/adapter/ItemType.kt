/*
 * Row kinds; MoreItemAdapter uses each ordinal as a view type.
 */
package com.ralvavik.allbrand.adapter

enum class ItemType {
    CONTENT,
    GOOGLE_AD
}
