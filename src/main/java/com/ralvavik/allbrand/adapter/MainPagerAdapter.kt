package com.ralvavik.allbrand.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ralvavik.allbrand.utility.MainScreen

class MainPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val screens = ArrayList<MainScreen>()

    /**
     * Exposes the backing list itself, which changes whenever setItems runs.
     */
    fun getItems(): List<MainScreen> = screens

    /**
     * Replaces the contents and then notifies, so the pager reads the new count.
     */
    fun setItems(screens: List<MainScreen>) {
        this.screens.clear()
        this.screens.addAll(screens)
        notifyDataSetChanged()
    }

    /**
     * Hands out the fragment held by the MainScreen constant, the same instance on every call.
     */
    override fun getItem(position: Int): Fragment = screens[position].fragment

    override fun getCount(): Int = screens.size
}
