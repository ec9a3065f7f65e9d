package com.prirerex.pajs.widget.cardbanner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the pages beside the current one, so the current card stands out. */
public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Pages shrink linearly with distance and stop at MIN_SCALE: position 0.5 gives 0.925, and
        // 1 or beyond gives 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleY(scale);
    }
}
