// Stand-in for com.youth.banner.loader.ImageLoader (youth Banner 1.x, not served): loads one page's
// image into the view the banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
