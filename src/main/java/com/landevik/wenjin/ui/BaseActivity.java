/*
 * Common base for screens. onCreate stores this in activity and registers the screen with
 * AppManager, so that finishActivityList can close it later.
 */
package com.landevik.wenjin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.landevik.wenjin.control.AppManager;
import com.calbedor.gold.R;

/**
 * Base of every screen: keeps the activity in {@link #activity} and registers it with AppManager.
 */
public class BaseActivity extends Activity
{
	/**
	 * Same object as this, reachable from inner listener classes where this would be the listener.
	 */
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		AppManager.getAppManager().addActivity(this);
	}

	/** Sets the head title. No screen here passes the other two. */
	protected void initTitle(String title, String left, String right)
	{
		((TextView) findViewById(R.id.tv_usual_activity_head)).setText(title);
	}
}
