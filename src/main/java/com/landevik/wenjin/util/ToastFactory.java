/*
 * Builds short toasts without showing them, so the caller must call show().
 */
package com.landevik.wenjin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory
{
	/** A short toast of the text, to be shown by the caller. */
	public static Toast getToast(Context context, String text)
	{
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
