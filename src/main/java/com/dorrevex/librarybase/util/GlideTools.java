/*
 * Loads images into an ImageView from a URL or a File with Glide, skipping both the memory cache
 * and the disk cache. The same drawable is used as the placeholder and as the error image.
 */
package com.dorrevex.librarybase.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide 加载图片（不使用缓存）
 */
public class GlideTools {

    /**
     * With caching off, a file or URL whose content has changed is always reloaded, so a retaken
     * photo saved at the same path shows the new picture.
     */
    private static RequestOptions noCacheOptions(int placeholder) {
        return new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public static void GlideNoCache(Context context, String url, ImageView imageView, int placeholder) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).apply(noCacheOptions(placeholder)).into(imageView);
    }

    public static void GlideFileNoCahe(Context context, File file, ImageView imageView, int placeholder) {
        Glide.with(context).load(file).apply(noCacheOptions(placeholder)).into(imageView);
    }
}
