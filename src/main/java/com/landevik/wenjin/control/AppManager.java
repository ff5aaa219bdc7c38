/*
 * Process-wide singleton list of live activities. BaseActivity adds each one in onCreate, and
 * finishActivityList finishes them all at once.
 */
package com.landevik.wenjin.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that BaseActivity registers, so that a flow can close them all at once.
 */
public class AppManager
{
	private static final AppManager appManager = new AppManager();
	/**
	 * Entries are removed only by finishActivityList, so activities that finished on their own
	 * stay listed until then.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static AppManager getAppManager()
	{
		return appManager;
	}

	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}

	/** Finishes every registered activity and empties the list. */
	public void finishActivityList()
	{
		for (Activity activity : activityList)
		{
			activity.finish();
		}
		activityList.clear();
	}
}
