/*
 * Lets the image picker draw each thumbnail by its path through Glide, with the request tied to
 * the lifecycle of the target ImageView.
 */
package com.selvavex.hfjrzfjsbq.leon.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Draws the image picker's thumbnails with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }
}
