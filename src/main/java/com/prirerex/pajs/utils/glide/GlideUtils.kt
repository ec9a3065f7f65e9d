package com.prirerex.pajs.utils.glide

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object GlideUtils {

    /** The placeholder stays when the url is empty or fails to load. */
    @JvmStatic
    fun showImageView(context: Context?, @DrawableRes placeholder: Int, url: String?, imageView: ImageView) {
        // A null context falls back to the view's own. The same drawable serves as placeholder and
        // error image.
        Glide.with(context ?: imageView.context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
