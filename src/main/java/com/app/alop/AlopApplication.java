/*
 * Sets up process-wide libraries when the app starts. It configures the shared Universal Image
 * Loader singleton, then starts the Facebook SDK and its app-event logging. The application's
 * onCreate runs before any activity, so screens can call ImageLoader.getInstance().displayImage
 * without initialising it themselves.
 */
package com.app.alop;

import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AlopApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    private void initImageLoader() {
        DisplayImageOptions defaultOptions =
                new DisplayImageOptions.Builder().cacheInMemory(true)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        // The memory cache is an LRU holding up to 5 * 1024 * 1024 = 5,242,880 bytes of bitmaps.
        // Denying multiple sizes keeps only one decoded size of each image in memory.
        config.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(5 * 1024 * 1024)).memoryCacheSize(5 * 1024 * 1024);

        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Enable debug logging
        config.writeDebugLogs();

        config.defaultDisplayImageOptions(defaultOptions);

        ImageLoader.getInstance().init(config.build());
    }
}
