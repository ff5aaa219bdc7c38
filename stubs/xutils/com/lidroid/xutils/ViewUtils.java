// Stand-in for xUtils 2's ViewUtils, which no registry here serves: only what this app calls.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils
{
	/** Sets each field marked with ViewInject to the activity's view of that id. */
	public static void inject(Activity activity)
	{
		for (Field field : activity.getClass().getDeclaredFields())
		{
			// Only ViewInject fields are set here; xUtils 2 also applies ContentView, ResInject
			// and event annotations such as OnClick.
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject != null)
			{
				try
				{
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
	}
}
