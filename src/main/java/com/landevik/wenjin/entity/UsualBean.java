/*
 * Read-only holder of the register answer's code, with no setter.
 */
package com.landevik.wenjin.entity;

/** Answer of a register request: "success" or "fail". */
public class UsualBean
{
	private String code;

	public String getCode()
	{
		return code;
	}
}
