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
     * Hands out a new fragment of the class held by the MainScreen constant, so no instance is
     * shared between fragment managers or kept beyond its activity.
     */
    override fun getItem(position: Int): Fragment = screens[position].fragment.javaClass.getDeclaredConstructor().newInstance()

    override fun getCount(): Int = screens.size
}
