/*
 * Base for Robolectric tests that get a fresh loopback AppServer before each test and stop it
 * afterwards, also destroying the shared ImageLoader if a test initialised it. Tests call waitFor
 * to run the main looper while server answers arrive on other threads.
 */
package com.landevik.wenjin.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithAppServer
{
	protected AppServer server;

	@Before
	public void startServer() throws IOException
	{
		server = AppServer.start();
	}

	@After
	public void stopServer()
	{
		server.stop();
		if (ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until the condition holds, as answers from other threads land. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 1000 rounds of idling and sleeping 10 ms, so at least ten seconds pass before the
		// final assert reports a timeout.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
