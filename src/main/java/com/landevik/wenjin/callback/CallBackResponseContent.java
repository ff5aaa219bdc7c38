package com.landevik.wenjin.callback;

/**
 * Answer of a request made with XutilsRequestUtil, called on the main thread.
 */
public interface CallBackResponseContent
{
	/** The response body of a successful request. */
	void getResponseContent(String content);

	/** Why the request failed. */
	void getFailContent(String content);
}
