/*
 * Lists the main navigation screens, each tying a menu item id, an icon, a title string and a
 * fragment together. getMainScreenForMenuItem maps a selected menu id back to its screen, and
 * MainPagerAdapter builds its pages from these constants.
 */
package com.ralvavik.allbrand.utility

import androidx.fragment.app.Fragment

import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.view.fragment.AccountFragment
import com.ralvavik.allbrand.view.fragment.CartFragment
import com.ralvavik.allbrand.view.fragment.HomeFragment
import com.ralvavik.allbrand.view.fragment.MoreFragment
import com.ralvavik.allbrand.view.fragment.SaleFragment

/**
 * Each constant builds its Fragment once, when the enum is first used; MainPagerAdapter shows a
 * new instance of that fragment's class on each page.
 */
enum class MainScreen(val menuItemId: Int,
                      val menuItemIconId: Int,
                      val titleStringId: Int,
                      val fragment: Fragment) {
    /**
     * The order of the constants here is the order values() returns, so the lookup below checks
     * HOME first and MORE last.
     */
    HOME(menuItemId = R.id.navigation_home, menuItemIconId = R.drawable.ic_home, titleStringId = R.string.menu_home, fragment = HomeFragment()),
    SALE(menuItemId = R.id.navigation_sale, menuItemIconId = R.drawable.ic_sale, titleStringId = R.string.menu_sale, fragment = SaleFragment()),
    ACCOUNT(menuItemId = R.id.navigation_account, menuItemIconId = R.drawable.ic_account, titleStringId = R.string.menu_account, fragment = AccountFragment()),
    CART(menuItemId = R.id.navigation_cart, menuItemIconId = R.drawable.ic_cart, titleStringId = R.string.menu_cart, fragment = CartFragment()),
    MORE(menuItemId = R.id.navigation_more, menuItemIconId = R.drawable.ic_more, titleStringId = R.string.menu_more, fragment = MoreFragment())
}

/**
 * Scans all five constants in declaration order and returns the first whose menuItemId matches.
 * For an id that no constant holds, it returns null, so callers must handle a menu item that has
 * no screen.
 */
fun getMainScreenForMenuItem(menuItemId: Int): MainScreen? {
    for (screen in MainScreen.values()) {
        if (screen.menuItemId == menuItemId) return screen
    }
    return null
}
