/*
 * Read-only holder of the vote answer's code, with no setter.
 */
package com.landevik.wenjin.entity.beaucont;

/** Answer of voteResult: "success" or "fail". */
public class VoteResult
{
	private String code;

	public String getCode()
	{
		return code;
	}
}
