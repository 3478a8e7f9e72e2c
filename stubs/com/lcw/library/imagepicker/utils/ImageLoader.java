/*
 * Stand-in for com.lcw.library.imagepicker.utils.ImageLoader, which no registry here serves: how
 * the picker screen draws an image file into a thumbnail (the app hands in its GlideLoader).
 */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String imagePath);
}
