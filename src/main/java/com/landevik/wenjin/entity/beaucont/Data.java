/*
 * One contestant, Serializable so it can ride in an intent extra from the list to the detail page;
 * both picture lists hold urls relative to the server root.
 */
package com.landevik.wenjin.entity.beaucont;

import java.io.Serializable;
import java.util.List;

/** One contestant of the vote list. */
public class Data implements Serializable
{
	/**
	 * The tests vote by vid, and votenum is the count the detail page shows, which goes up by one
	 * after a successful vote.
	 */
	private int vid;
	private int votenum;
	private String contactsName;
	private String content;
	private List<FirstAttachList> firstAttachList;// 第一阶段图片
	private List<SecondAttachList> secondAttachList;// 第二阶段图片

	public int getVid()
	{
		return vid;
	}

	public int getVotenum()
	{
		return votenum;
	}

	public String getContactsName()
	{
		return contactsName;
	}

	public String getContent()
	{
		return content;
	}

	public List<FirstAttachList> getFirstAttachList()
	{
		return firstAttachList;
	}

	public List<SecondAttachList> getSecondAttachList()
	{
		return secondAttachList;
	}
}
