@file:JvmName("MainScreenKt")

package com.ralvavik.allbrand.utility

/**
 * Scans in declaration order and returns null when no screen has this menu id.
 */
fun getMainScreenForMenuItem(menuItemId: Int): MainScreen? {
    for (screen in MainScreen.values()) {
        if (screen.menuItemId == menuItemId) return screen
    }
    return null
}
