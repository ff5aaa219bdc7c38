/*
 * One picture entry; Serializable because it travels inside Data's intent extra.
 */
package com.landevik.wenjin.entity.beaucont;

import java.io.Serializable;

/** A second-stage picture, relative to the server root. */
public class SecondAttachList implements Serializable
{
	private String picurl;

	public String getPicurl()
	{
		return picurl;
	}
}
