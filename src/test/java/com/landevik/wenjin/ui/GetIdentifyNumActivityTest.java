/*
 * Tests the verification-code screen in register and change modes, for phone (type 0) and mail
 * (type 1). Opening the screen sends a code request, and the test server keeps the code for each
 * name in server.codes. submit waits for that code, then types it or a given wrong one. Results
 * are checked through the latest toast, the started activity, finishing, the result intent and the
 * preferences file "config".
 */
package com.landevik.wenjin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.gold.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

public class GetIdentifyNumActivityTest extends WithAppServer
{
	/** The screen as a caller opens it; regesterType and changeType both take the type. */
	private GetIdentifyNumActivity open(int regOrChange, int type, String registerNum)
	{
		// Both type extras get the same value, so the screen finds it in either mode.
		Intent intent = new Intent().putExtra(GetIdentifyNumActivity.EXTRA_K_IS_REG, regOrChange)
				.putExtra(GetIdentifyNumActivity.REGESTERTYPE, type).putExtra(GetIdentifyNumActivity.CHANGETYPE, type)
				.putExtra("registerNum", registerNum).putExtra("registerPsw", "secret");
		return Robolectric.buildActivity(GetIdentifyNumActivity.class, intent).setup().get();
	}

	/** Types the code, or the one the stand-in sent when code is null, and taps the submit button. */
	private void submit(GetIdentifyNumActivity activity, String name, String code) throws Exception
	{
		// The code exists only after the screen's own send request has reached the server.
		waitFor(() -> server.codes.containsKey(name));
		((TextView) activity.findViewById(R.id.et_phone_number_identity)).setText(code == null ? server.codes.get(name) : code);
		activity.findViewById(R.id.btn_submit).performClick();
	}

	private void waitForToast(String text) throws Exception
	{
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendsTheCodeAndDisablesTheButtonWhileCounting() throws Exception
	{
		GetIdentifyNumActivity phone = open(GetIdentifyNumActivity.REGISTER, 0, "13900000002");
		Button send = phone.findViewById(R.id.btn_send_identity_number);
		// Right after opening, the button counts down from 120 and cannot be clicked.
		assertEquals("再次发送(120)", send.getText());
		assertFalse(send.isClickable());
		waitForToast("验证码发送成功，请查看");
		String code = server.codes.get("13900000002");
		// Pause and resume must not send again: the stored code is unchanged a second later.
		new Instrumentation().callActivityOnPause(phone);
		new Instrumentation().callActivityOnResume(phone);
		Thread.sleep(1000);
		assertEquals(code, server.codes.get("13900000002"));
		// An empty number makes the send fail, which the screen reports with its failure toast.
		open(GetIdentifyNumActivity.REGISTER, 0, "");
		waitForToast("验证码发送失败，请再次发送");
	}

	@Test
	public void registersByPhoneOrMailWithTheSentCode() throws Exception
	{
		GetIdentifyNumActivity phone = open(GetIdentifyNumActivity.REGISTER, 0, "13900000002");
		// A wrong code fails the registration but leaves the screen usable; the real code then
		// succeeds, starts LoginActivity and finishes the screen.
		submit(phone, "13900000002", "000000");
		waitForToast("注册失败");
		submit(phone, "13900000002", null);
		waitForToast("注册成功");
		assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		assertTrue(phone.isFinishing());

		// A successful registration on the second screen must also finish this earlier one.
		GetIdentifyNumActivity before = open(GetIdentifyNumActivity.REGISTER, 1, "old@mail.example");
		GetIdentifyNumActivity mail = open(GetIdentifyNumActivity.REGISTER, 1, "new@mail.example");
		submit(mail, "new@mail.example", null);
		// The toast is checked only after finishing, so it must have been shown by then.
		waitFor(mail::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(before.isFinishing());

		// An empty 200 answer must count as a failed registration; this local server gives one,
		// and the test points http.proxyPort at it.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", exchange -> exchange.sendResponseHeaders(200, -1));
		empty.start();
		System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
		open(GetIdentifyNumActivity.REGISTER, 1, "new@mail.example").findViewById(R.id.btn_submit).performClick();
		waitForToast("注册失败");
		empty.stop(0);
	}

	@Test
	public void changesMailOrPhoneOnlyWithTheRightCode() throws Exception
	{
		SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// Change mode reads the saved token; the saved mail lets the test see it replaced.
		preferences.edit().putString("token", "token-13800000001").putString("mail", "old@mail.example").commit();
		GetIdentifyNumActivity mail = open(GetIdentifyNumActivity.CHANGE, 1, "new@mail.example");
		// An empty code is rejected at once with a toast, so this check needs no wait.
		submit(mail, "new@mail.example", "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		submit(mail, "new@mail.example", "000000");
		waitForToast("验证码错误");
		submit(mail, "new@mail.example", null);
		waitFor(mail::isFinishing);
		// On success the screen finishes with the new value as the "mail" result extra and saves
		// it under "mail".
		assertEquals("new@mail.example", shadowOf(mail).getResultIntent().getStringExtra("mail"));
		assertEquals("new@mail.example", preferences.getString("mail", null));

		GetIdentifyNumActivity phone = open(GetIdentifyNumActivity.CHANGE, 0, "13900000003");
		submit(phone, "13900000003", null);
		waitFor(phone::isFinishing);
		assertEquals("13900000003", shadowOf(phone).getResultIntent().getStringExtra("phone"));
		assertEquals("13900000003", preferences.getString("phone", null));
		// A phone change leaves the saved mail unchanged.
		assertEquals("new@mail.example", preferences.getString("mail", null));
	}
}
