/*
 * Supplies a ViewPager with fragments and tab titles kept in two parallel lists. setData replaces
 * both lists together, the page count comes from the fragment list, and each title is read at its
 * fragment's index.
 */
package com.prirerex.pajs.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The FragmentManager is asserted non-null with !!, so passing null throws at construction.
 */
class HomePageAdapter (fm: FragmentManager?):FragmentPagerAdapter(fm!!){
    private val fragments :ArrayList<Fragment>
    private val titles :ArrayList<String>
    init {
        fragments = ArrayList()
        titles = ArrayList()
    }

    /**
     * Titles must be at least as many as fragments, because getPageTitle indexes titles by page
     * position.
     */
    fun setData(fragments: MutableList<out Fragment>,titles :MutableList<String>){
        this.fragments.clear()
        this.fragments.addAll(fragments)
        this.titles.clear()
        this.titles.addAll(titles)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): String {
        return titles[position]
    }

}
