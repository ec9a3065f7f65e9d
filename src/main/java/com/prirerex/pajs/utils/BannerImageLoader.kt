/*
 * Lets the banner library load each page's image through Glide, showing the square placeholder
 * while loading and on failure.
 */
package com.prirerex.pajs.utils

import android.content.Context
import android.widget.ImageView
import com.prirerex.pajs.R
import com.prirerex.pajs.utils.glide.GlideUtils
import com.youth.banner.loader.ImageLoader

/** Loads a banner page's image URL. */
class BannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // path must be a String; the cast throws for any other item type.
        GlideUtils.showImageView(context, R.mipmap.ic_placeholder_1_1, path as String, imageView)
    }
}
