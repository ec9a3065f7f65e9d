package com.prirerex.pajs.widget.cardbanner.listener;

/** A tap on a BannerPager page. */
public interface OnItemClickListener {

    /**
     * @param location -1 for the page peeking on the left, 0 for the current one, 1 for the right
     * @param position the tapped item's index in the pages
     */
    void onItemClick(int location, int position);
}
