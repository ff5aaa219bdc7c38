/*
 * Sends the body parameters of RequestParams as a form POST on a new thread, then hands the
 * outcome to the callback through a main-looper Handler. post builds the url-encoded body, writes
 * it, treats any status other than 200 as an IOException and reads the reply as UTF-8. Exactly one
 * of getResponseContent and getFailContent runs for each request that ends in a result or an
 * IOException, on the main thread.
 */
package com.landevik.wenjin.util;

import android.os.Handler;
import android.os.Looper;

import com.landevik.wenjin.callback.CallBackResponseContent;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts request parameters form-encoded on a background thread and answers on the main thread.
 */
public class XutilsRequestUtil
{
	public static void requestParamsData(final RequestParams params, final String url, final CallBackResponseContent callBack)
	{
		// Bound to the main looper rather than the caller's, so callers on any thread get their
		// answer on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String content = null;
				String fail = null;
				try
				{
					content = post(params, url);
				} catch (IOException e)
				{
					// The failure text is the exception's toString, e.g. "java.io.IOException:
					// HTTP 500 " followed by the url.
					fail = String.valueOf(e);
				}
				// Copied into finals because content and fail are reassigned and the inner
				// Runnable may only capture final locals.
				final String result = content;
				final String error = fail;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A null error means post returned, so a 200 reply with an empty body
						// arrives as an empty string, not as a failure.
						if (error == null)
						{
							callBack.getResponseContent(result);
						} else
						{
							callBack.getFailContent(error);
						}
					}
				});
			}
		}).start();
	}

	// 返回HTTP 200的响应内容，其他状态抛出IOException
	private static String post(RequestParams params, String url) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.getBodyParams().entrySet())
		{
			// The & goes only between pairs, in the map's iteration order; e.g. a=1 and b="x y"
			// give a=1&b=x+y, since URLEncoder encodes a space as +.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Checked after the body is written, because getResponseCode sends the request and waits
		// for the status.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) != -1;)
		{
			bytes.write(buffer, 0, n);
		}
		in.close();
		// Decoded once at the end, so multi-byte characters split across chunks stay intact.
		return bytes.toString("UTF-8");
	}
}
