/*
 * Stand-in for youth banner 1.4 (com.youth.banner), which no registry serves: the app's way of
 * showing one banner image. Banner asks createImageView for each page's view and then
 * displayImage to show the image (the app's path or URL object) in it. Unlike the library, whose
 * displayImage takes an ImageView, this one takes the View that createImageView made, which is
 * how the app's loader declares it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, View imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
