/*
 * Forwards the application's attach, configuration-change and create callbacks to the XQSDK
 * singleton. During onCreate it first records display densities and configures the universal
 * ImageLoader, then starts the SDK. It also keeps a static list of activities so all of them can
 * be finished together, and it defines a download path and negative status codes.
 */
package com.belsavo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Application示例
 */
public class XQApplication extends Application {

	public static final String savePath = "/sdcard/";
	public static final String saveFileName = savePath+"UpdateRelease.apk";

	/**
	 * The status codes are all negative; STATUS starts at DOWNLOADING.
	 */
	public static final int CANCEL = -4;
	public static final int FINISH = -3;
	public static final int PAUSE = -2;
	public static final int DOWNLOADING = -1;

	/**
	 * Activities are held weakly, so one that is destroyed can be collected; killActivity calls
	 * finish on every added activity still held, including ones already finished.
	 */
	private static Stack<WeakReference<Activity>> stack = new Stack<WeakReference<Activity>>();
	/**
	 * Stays 0 until onCreate reads the display metrics, so reads made earlier see zero.
	 */
	public static float scale = 0;
	public static float fontScale = 0;
	public static int STATUS = DOWNLOADING;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Called after super so the SDK gets an application whose base context is already
		// attached.
		XQSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		XQSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override  
	public void onCreate() {  
		super.onCreate();

		scale = getResources().getDisplayMetrics().density;
		fontScale = getResources().getDisplayMetrics().scaledDensity;

		// The disk cache is 50 × 1024 × 1024 = 52,428,800 bytes. LIFO order loads the most
		// recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();

		ImageLoader.getInstance().init(config);

		/*
		SDK初始化
		 */
		XQSDK.getInstance().onAppCreate(this);
	}

	/**
	 * A null activity is ignored, and duplicates are not checked.
	 */
	public static void addActivity(Activity activity) {
		if (activity != null) {
			stack.add(new WeakReference<Activity>(activity));
		}
	}

	/**
	 * Goes through the stack in insertion order, oldest first. It does not empty the stack
	 * afterwards.
	 */
	public static void killActivity() {
		for (WeakReference<Activity> reference : stack) {
			Activity activity = reference.get();
			if (activity != null) {
				activity.finish();
			}
		}
	}
}
