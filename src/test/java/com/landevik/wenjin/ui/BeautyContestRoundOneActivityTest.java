/*
 * Tests the round-one list screen. Contestants arrive from the test server and are grouped three
 * to a row, and failed loads keep the old adapter. Pull-to-refresh and load-more both stop on
 * their own after two seconds, and a tap starts the detail page. loadedList builds the activity
 * and waits until the list has an adapter, and rows reads the adapter's items.
 */
package com.landevik.wenjin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.landevik.wenjin.entity.beaucont.Data;
import com.calbedor.gold.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class BeautyContestRoundOneActivityTest extends WithAppServer
{
	/**
	 * Set by loadedList, so list() works only after loadedList has run.
	 */
	private ActivityController<BeautyContestRoundOneActivity> controller;

	private ListAdapter loadedList() throws InterruptedException
	{
		controller = Robolectric.buildActivity(BeautyContestRoundOneActivity.class).setup();
		waitFor(() -> list() != null);
		return list();
	}

	private ListAdapter list()
	{
		return ((android.widget.ListView) controller.get().findViewById(R.id.xlist_round_one)).getAdapter();
	}

	/** The names of each row, as "a,b,c". The list's first item is its header. */
	private List<String> rows(ListAdapter adapter)
	{
		List<String> rows = new ArrayList<String>();
		// Starts at 1 and stops before the last item because XListView adds a header first and a
		// footer last; with seven contestants the count is 5, so i runs from 1 to 3.
		for (int i = 1; i < adapter.getCount() - 1; i++)
		{
			List<String> names = new ArrayList<String>();
			for (Object data : (List<?>) adapter.getItem(i))
			{
				names.add(((Data) data).getContactsName());
			}
			rows.add(String.join(",", names));
		}
		return rows;
	}

	@Test
	public void showsContestantsThreeToARow() throws Exception
	{
		ListAdapter adapter = loadedList();
		assertEquals(List.of("李静,王芳,张敏", "刘洋,陈晨,杨雪", "赵丽"), rows(adapter));
		// Position 3 is the third row after the header, the one with a single contestant, so its
		// second cell must be hidden.
		ViewGroup lastRow = (ViewGroup) adapter.getView(3, null, null);
		assertEquals("赵丽", ((TextView) lastRow.getChildAt(0).findViewById(R.id.tv_beauty_cell_name)).getText());
		assertEquals(View.INVISIBLE, lastRow.getChildAt(1).getVisibility());
	}

	@Test
	public void eightContestantsEndWithTheSeventhAndEighth() throws Exception
	{
		// The copy gets its own vid and name and is added before loading, so the list sees eight
		// contestants: rows of 3, 3 and 2.
		JsonObject eighth = server.contestants.get(0).getAsJsonObject().deepCopy();
		eighth.addProperty("vid", 108);
		eighth.addProperty("contactsName", "周婷");
		server.contestants.add(eighth);
		assertEquals("赵丽,周婷", rows(loadedList()).get(2));
	}

	@Test
	public void failedLoadsLeaveTheListAsItWas() throws Exception
	{
		ListAdapter adapter = loadedList();
		// A fail pcode is fed straight into the activity's callback, then the server is stopped
		// and the screen reloads through pause and resume; neither failure may replace the
		// adapter.
		controller.get().getResponseContent("{\"pcode\":\"fail\"}");
		server.stop();
		controller.pause().resume();
		// About half a second of real time, with the main looper drained each step, so the
		// background request and its answer can finish.
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(adapter, list());
		assertEquals(3, rows(list()).size());
	}

	@Test
	public void pullAndLoadMoreStopAfterTwoSeconds() throws Exception
	{
		ListAdapter adapter = loadedList();
		View list = controller.get().findViewById(R.id.xlist_round_one);
		TextView header = (TextView) adapter.getView(0, null, null);
		long time = SystemClock.uptimeMillis();
		// A down at y 0, then moves 100 apart; the header grows by half of each, to 150, past the
		// refresh height, so the up starts a refresh.
		for (float y : new float[] { 0, 100, 200, 300 })
		{
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 300, 0));
		assertEquals("正在刷新...", header.getText());
		// The footer is the adapter's last item.
		TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, null);
		footer.performClick();
		assertEquals("正在加载...", footer.getText());
		// Two seconds of looper time let the screen's delayed stop calls run; afterwards the
		// header shows the refresh time and is closed again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(header.getText().toString().matches("下拉刷新\n上次更新: \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(0, header.getLayoutParams().height);
		assertEquals("查看更多", footer.getText());
	}

	@Test
	public void tappingAContestantOpensItsPage() throws Exception
	{
		// Row position 2 is the second group, so its cell 1 is the fifth contestant.
		ViewGroup row = (ViewGroup) loadedList().getView(2, null, null);
		row.getChildAt(1).performClick();
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(BeautyContestPlayerDetailActivity_2.class.getName(), intent.getComponent().getClassName());
		assertEquals("陈晨", ((Data) intent.getSerializableExtra("data")).getContactsName());
	}
}
