/*
 * A plain EditText subclass with only the XML-inflation constructor, so it can be used in layouts
 * but not built from a context alone.
 */
package com.landevik.wenjin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The code input of the verification-code screen. */
public class ClearEditText extends EditText
{
	public ClearEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
