package com.jalvero.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads remote images into ImageViews through Universal Image Loader.
 */
public class ImageUtil {

    /** Icons and banners: kept in the memory and disk caches. */
    public static void displayImage(ImageView view, String url, ImageLoadingListener listener) {
        show(view, url, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build(), listener);
    }

    /** KYC documents: never cached, as a new upload keeps the same URL. */
    public static void displayImageKYC(ImageView view, String url, ImageLoadingListener listener) {
        show(view, url, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build(), listener);
    }

    private static void show(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        // Initialised lazily on first use with default settings. The application context keeps the
        // process-wide loader from holding on to the first caller's activity.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(url, view, options, listener);
    }
}
