/*
 * Application subclass that sets up process-wide services once, when the app process starts and
 * before any activity runs. onCreate stores a Config and the application instance in static fields
 * so other classes can reach them without a Context. It then sets the log level, starts JPush push
 * messaging and caches its registration ID. Last, it builds an ImageLoader configuration and
 * initializes the shared ImageLoader singleton with it. Code that reads localConfig, instance or
 * registrationID relies on this method having run first.
 */
package com.velritix.linghangeducation.application;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velritix.linghangeducation.utils.Config;
import com.velritix.linghangeducation.utils.Log;
import com.velritix.linghangeducation.utils.Utils;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class LinghangeducationApplication extends Application {

    public static boolean TURN_ON = false;

    public static Handler mHandler;
    /**
     * Built from this application at the start of onCreate; static so it outlives every activity.
     */
    public static Config localConfig;
    public static LinghangeducationApplication instance;
    protected FinalBitmap finalBitmap;
    private File cacheDir;
    private ImageLoaderConfiguration config;
    public static File downLoadFile;

    public static String payJson;

    /**
     * Captured once in onCreate from JPush and not refreshed by this class.
     */
    public static String registrationID;

    @Override
    public void onCreate() {
        super.onCreate();
        localConfig = new Config(this);

        // Set before the image loader and push setup, so code they trigger can already reach the
        // application through this field.
        instance = this;
        Utils.initImageLoader(this);
        Log.setLogLevel(android.util.Log.WARN);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        JPushInterface.setLatestNotificationNumber(this, 5);// 设置最多展示多少条推送
        // Queried only after JPushInterface.init, so JPush is already set up with this context
        // when the ID is read.
        registrationID = JPushInterface.getRegistrationID(getApplicationContext());


        // Builds the ImageLoader setup. Bitmaps kept in memory are capped at 320x480 pixels, and
        // three threads load images in LIFO order, so the most recently requested image starts
        // first. Downloads use a 5 s connect and 30 s read timeout. Files go to kmq/ImgCache
        // inside the app's own cache directory and are named by MD5, so each URI maps to one
        // stable file name.
        cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "kmq/ImgCache");// 获取到缓存的目录地址
        // 创建配置ImageLoader(可以采用默认设置),一般在Application中创建
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(320, 480)
                        // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)
                        // 线程池内线程的数量
                .threadPriority(3)
                        // 线程优先级
                .denyCacheImageMultipleSizesInMemory()
                        // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会全部缓存
                .memoryCacheSize(2 * 1024 * 1024)
                        // You can pass your own memory cache
                        // implementation/你可以通过自己的内存缓存实现
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                        // 缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                        // 自定义缓存路径
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        // 缓存的文件名命名
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext(), 5 * 1000,
                                30 * 1000)).memoryCache(new WeakMemoryCache())
                        // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

    }
}
