/*
 * All preferences live in the private file "config". Every getter reads a string, and both setters
 * write through the same put, so setMail and setPhone differ only by name. The two-argument
 * getToken reads the key "token"; the other getters take their key from the caller.
 */
package com.landevik.wenjin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, all in one file. Getters return Object: callers cast or call toString().
 */
public class SharePreferences
{
	private static final String FILE = "config";

	private static SharedPreferences get(Context context)
	{
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously, so the value is stored when the setter returns and can be read
	 * back straight away.
	 */
	private static void put(Context context, String key, String value)
	{
		get(context).edit().putString(key, value).commit();
	}

	public static Object getToken(Context context, String defValue)
	{
		return getToken(context, "token", defValue);
	}

	public static Object getToken(Context context, String key, String defValue)
	{
		return get(context).getString(key, defValue);
	}

	/**
	 * userId is the only key fixed here besides "token".
	 */
	public static Object getUserId(Context context, String defValue)
	{
		return get(context).getString("userId", defValue);
	}

	public static Object getChannelId(Context context, String key, String defValue)
	{
		return get(context).getString(key, defValue);
	}

	public static void setMail(Context context, String key, String value)
	{
		put(context, key, value);
	}

	public static void setPhone(Context context, String key, String value)
	{
		put(context, key, value);
	}
}
