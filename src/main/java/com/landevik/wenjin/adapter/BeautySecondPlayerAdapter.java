/*
 * Feeds a ViewPager one ImageView per url, each created when the pager asks for it and loaded
 * through UniversalImageLoadTool after the server root is prefixed. A page's view is removed from
 * the container when the pager drops it.
 */
package com.landevik.wenjin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landevik.wenjin.imageloader.UniversalImageLoadTool;

/**
 * Pages of a contestant's gallery, one picture each. The urls are relative to the server root;
 * the caller's pager chooses the page it opens at.
 */
public class BeautySecondPlayerAdapter extends PagerAdapter
{
	private String[] urls;
	private Context context;

	public BeautySecondPlayerAdapter(String[] urls, int position, Context context)
	{
		this.urls = urls;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return urls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A new ImageView for every page and nothing reused, so destroyItem must remove it or the
		// container keeps growing.
		ImageView imageView = new ImageView(context);
		UniversalImageLoadTool.disPlay("http://www.app-server.example/" + urls[position], imageView, context);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}
}
