/*
 * Read-only holder of the answer's code, with no setter.
 */
package com.landevik.wenjin.entity;

/** Answer of the code and mail or phone change requests: "success" or "fail". */
public class CheckPhoneMailBean
{
	private String code;

	public String getCode()
	{
		return code;
	}
}
