/*
 * pcode carries the outcome and data the contestants, which the list screen groups three to a row.
 */
package com.landevik.wenjin.entity.beaucont;

import java.util.List;

/** Answer of getVoteItems. */
public class BeautyContestRoundOneBean
{
	private String pcode;
	private List<Data> data;

	public String getPcode()
	{
		return pcode;
	}

	public List<Data> getData()
	{
		return data;
	}
}
