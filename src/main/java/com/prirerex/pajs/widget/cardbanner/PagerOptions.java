/*
 * Holds the settings that BannerPager.setPagerOptions reads from these package-private fields,
 * filled through the Builder. Each Builder owns one instance and build returns that same instance,
 * so setters called after build still change it. Unset sizes stay 0, the transformer stays null
 * and the dots are visible.
 */
package com.prirerex.pajs.widget.cardbanner;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** How a BannerPager looks: sizes are in pixels. */
public final class PagerOptions {

    ViewPager.PageTransformer pageTransformer;
    /**
     * Also sets the dots' spacing in BannerPager: a third of this on each side.
     */
    int indicatorSize;
    int pagePadding;
    int prePagerWidth;
    int indicatorVisibility = View.VISIBLE;
    int indicatorMarginBottom;

    private PagerOptions() {
    }

    public static class Builder {

        private final PagerOptions options = new PagerOptions();

        public Builder(Context context) {
        }

        public Builder setPageTransformer(ViewPager.PageTransformer transformer) {
            options.pageTransformer = transformer;
            return this;
        }

        /** The diameter of the indicator's dots. */
        public Builder setIndicatorSize(int size) {
            options.indicatorSize = size;
            return this;
        }

        /** The gap between two pages. */
        public Builder setPagePadding(int padding) {
            options.pagePadding = padding;
            return this;
        }

        /** How much of the pages beside the current one shows. */
        public Builder setPrePagerWidth(int width) {
            options.prePagerWidth = width;
            return this;
        }

        public Builder setIndicatorVisibility(int visibility) {
            options.indicatorVisibility = visibility;
            return this;
        }

        public Builder setIndicatorMarginBottom(int margin) {
            options.indicatorMarginBottom = margin;
            return this;
        }

        public PagerOptions build() {
            return options;
        }
    }
}
