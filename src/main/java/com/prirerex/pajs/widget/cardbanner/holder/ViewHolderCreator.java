package com.prirerex.pajs.widget.cardbanner.holder;

/** Makes the holder of each page of a BannerPager. */
public interface ViewHolderCreator<VH extends ViewHolder> {

    /**
     * Returns the holder for one page, and each holder keeps a single view.
     */
    VH createViewHolder();
}
