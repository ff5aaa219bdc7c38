/*
 * Wraps the Universal Image Loader singleton. Every call goes through getLoader, which initialises
 * the singleton with the default configuration the first time, so callers need no setup
 * beforehand. disPlay loads a picture plainly, and disCirclePlay adds a circle displayer and a
 * placeholder.
 */
package com.landevik.wenjin.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Shows pictures from URLs with Universal Image Loader, which it sets up on first use.
 */
public class UniversalImageLoadTool
{
	/**
	 * The application context is used for init because the loader outlives any one screen.
	 */
	private static ImageLoader getLoader(Context context)
	{
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
		{
			// Runs once per process; later calls skip it because isInited is then true.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static void disPlay(String uri, ImageView imageView, Context context)
	{
		getLoader(context).displayImage(uri, imageView);
	}

	/** Shows the picture in a circle, and defaultRes while loading, for an empty uri and on failure. */
	public static void disCirclePlay(String uri, ImageView imageView, int defaultRes, Context context)
	{
		// Options are built on every call, so each caller can pass its own placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).displayer(new CircleBitmapDisplayer()).build();
		getLoader(context).displayImage(uri, imageView, options);
	}
}
