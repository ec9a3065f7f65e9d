package com.prirerex.pajs.widget.cardbanner.holder;

import android.view.View;

/** One page of a BannerPager: its view, bound to one item of the pages. */
public abstract class ViewHolder<T> {

    private final View itemView;

    /**
     * The view is fixed for the holder's whole life, so binding fills it and never replaces it.
     */
    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public abstract void onBindView(View view, T data, int position);
}
