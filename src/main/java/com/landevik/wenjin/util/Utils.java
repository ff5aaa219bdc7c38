/*
 * Hashes text with MD5 into 32 lowercase hex characters.
 */
package com.landevik.wenjin.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils
{
	/** Lowercase hex MD5 of the UTF-8 bytes of the text. */
	public static String md5(String text)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			{
				// Masking with 0xff makes a negative byte such as -1 print as "ff", and %02x pads
				// 0x0a to "0a", so every byte gives exactly two characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5, so this line is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
