/*
 * A RelativeLayout holding a ViewPager over its whole area and a dot row at the bottom centre.
 * setPagerOptions sets the side padding, page gap, transformer and dot size, which setPages then
 * reads to build the adapter and one dot per item; page changes recolour the dots. Turning reposts
 * a runnable every three seconds, removed on detach and restarted on attach while turning is on.
 */
package com.prirerex.pajs.widget.cardbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirerex.pajs.widget.cardbanner.holder.ViewHolder;
import com.prirerex.pajs.widget.cardbanner.holder.ViewHolderCreator;
import com.prirerex.pajs.widget.cardbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A card carousel: the current page in the middle with its neighbours peeking at the sides, a row
 * of dots, and turning to the next page every few seconds while turning is on.
 */
public class BannerPager<T> extends RelativeLayout {

    /**
     * Delay in milliseconds before the first turn and between turns.
     */
    private static final long TURNING_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private List<T> data = new ArrayList<>();
    private ViewHolderCreator creator;
    private OnItemClickListener onItemClickListener;
    private boolean turning;
    private int indicatorSize;

    /**
     * Wraps from the last page to the first: with 3 pages, item 2 goes to 0. With one page or none
     * it only reposts itself, so turning keeps running until stopped.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
            postDelayed(this, TURNING_DELAY);
        }
    };

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clipping is off here and on the pager, and the pager does not clip to its padding, so
        // the neighbouring pages drawn in the side padding stay visible.
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public BannerPager setPagerOptions(PagerOptions options) {
        // Each side gets the page gap plus the peek width; e.g. gap 20 px and peek 40 px pad 60 px
        // a side, leaving the current page the width less 120 px.
        int side = options.pagePadding + options.prePagerWidth;
        viewPager.setPadding(side, 0, side, 0);
        viewPager.setPageMargin(options.pagePadding);
        viewPager.setPageTransformer(false, options.pageTransformer);
        indicator.setVisibility(options.indicatorVisibility);
        // Only stored here; setPages reads it when it makes the dots, so this call must come first
        // or the dots are 0 px.
        indicatorSize = options.indicatorSize;
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = options.indicatorMarginBottom;
        return this;
    }

    public void setPages(List<T> data, ViewHolderCreator creator) {
        this.data = data;
        this.creator = creator;
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(new Adapter());
        indicator.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            // Each dot gets its own oval drawable with no colour yet; showIndicator colours them.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Each side of a dot gets a third of its size, in whole pixels: size 12 gives 4 px.
            params.setMargins(indicatorSize / 3, 0, indicatorSize / 3, 0);
            indicator.addView(dot, params);
        }
        // Colours the dots for the page the pager is already on, as no page-change event comes for
        // it.
        showIndicator(viewPager.getCurrentItem());
    }

    public BannerPager<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public void startTurning() {
        // Removing the pending run first keeps repeated calls from queuing more than one turn.
        removeCallbacks(turn);
        turning = true;
        postDelayed(turn, TURNING_DELAY);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are removed on detach while the turning flag stays, so onAttachedToWindow
        // can restart them.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) startTurning();
    }

    /**
     * The current page's dot is white and the others translucent white; the cast relies on the
     * GradientDrawable backgrounds set in setPages.
     */
    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }

    private class Adapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page gets a fresh holder and view from the creator; the view itself is the page
            // key, matched by identity in isViewFromObject and removed in destroyItem.
            ViewHolder<T> holder = creator.createViewHolder();
            View view = holder.getItemView();
            holder.onBindView(view, data.get(position), position);
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The first argument tells on which side of the current page the tapped one
                    // lies: -1 left, 0 current, 1 right; e.g. tapping page 3 while on 2 gives 1.
                    onItemClickListener.onItemClick(Integer.signum(position - viewPager.getCurrentItem()), position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
