/*
 * Holds the app-wide session state that fragments reach by casting getApplicationContext() to this
 * class. That state is the server base URL, the signed-in user, device id, current biodata id, the
 * fetched bio detail and dashboard, and a list of ordinal words. onCreate sets up multidex, the
 * global ImageLoader singleton and the Facebook SDK, then fills the ordinal list. Every other
 * member is a plain getter or setter with no synchronization, and each reference stays null until
 * some caller sets it.
 */
package com.welrivel.biodata.controller;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.welrivel.biodata.model.BioInfo;
import com.welrivel.biodata.model.Dashboard;
import com.welrivel.biodata.model.User;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;

public class UILApplication extends MultiDexApplication {

    /**
     * appUrl is the base URL that fragments pass to RestClass.getClient in their onCreate, so
     * whatever value is set at that moment is the one their API client keeps.
     */
    private String appUrl, deviceId,bioId;
    private User mUser;

    /**
     * dashboard supplies page URLs such as accountpolicy for the web-page fragments. info holds
     * the bio detail that CreateFragment fetches and the section fragments read to fill their
     * fields.
     */
    private Dashboard dashboard;
    private BioInfo info;
    /**
     * Returned as the live list by getNumbers, so a change made through it is seen by every other
     * reader.
     */
    private ArrayList<String> numbers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Runs in onCreate, before any activity exists, because the ImageLoader singleton must be
        // initialised before any screen asks it to load an image.
        initImageLoader(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());

        addNumbers();
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public User getmUser() {
        return mUser;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Not getDeviceId: Context already has an int getDeviceId() of its own.
     */
    public String getDeviceId_2() {
        return deviceId;
    }

    public void setBioId(String bioId) {
        this.bioId = bioId;
    }

    public String getBioId() {
        return bioId;
    }

    public BioInfo getInfo() {
        return info;
    }

    public void setInfo(BioInfo info) {
        this.info = info;
    }

    public Dashboard getDashboard() {
        return dashboard;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }

    /**
     * Static so it needs only a Context. Decoded images are capped at 480x800 in memory and on
     * disk, with three download threads served first-in first-out. The memory cache is an LRU of 2
     * * 1024 * 1024 = 2,097,152 bytes. The disk cache is capped at 50 * 1024 * 1024 = 52,428,800
     * bytes and 100 files, each named by a hash code of its URL. The built configuration is then
     * handed to the shared ImageLoader instance.
     */
    public static void initImageLoader(Context context) {

        StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100) // 100 files
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Clears first, so calling this again still leaves exactly 30 entries instead of appending
     * duplicates. Index 0 holds "First" and index 29 holds "Thirtieth", so numbers.get(n - 1)
     * gives the word for position n, for n from 1 to 30.
     */
    public void addNumbers() {

        numbers.clear();
        numbers.add("First");
        numbers.add("Second");
        numbers.add("Third");
        numbers.add("Fourth");
        numbers.add("Fifth");
        numbers.add("Sixth");
        numbers.add("Seventh");
        numbers.add("Eighth");
        numbers.add("Nineth");
        numbers.add("Tength");
        numbers.add("Eleventh");
        numbers.add("Twelveth");
        numbers.add("Thirteenth");
        numbers.add("Forteenth");
        numbers.add("Fifteenth");
        numbers.add("Sixteenth");
        numbers.add("Seventeenth");
        numbers.add("Eighteenth");
        numbers.add("Nineteenth");
        numbers.add("Twentyth");
        numbers.add("Twentyfirst");
        numbers.add("Twentysecond");
        numbers.add("Twentythird");
        numbers.add("TwentyFourth");
        numbers.add("TwentyFifth");
        numbers.add("TwentySixth");
        numbers.add("TwentySeventh");
        numbers.add("TwentyEighth");
        numbers.add("TwentyNinth");
        numbers.add("Thirtieth");
    }
}
