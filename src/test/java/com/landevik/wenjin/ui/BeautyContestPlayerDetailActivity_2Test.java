/*
 * Drives the contestant detail page with an intent shaped like the one a list tap builds, against
 * the test server that WithAppServer holds in server. The tests cover the shown fields and
 * pictures with and without the server, voting with each kind of answer, and the gallery popup.
 * server.contestants is the server's own data, so changes made to it here show up in later opens
 * and answers.
 */
package com.landevik.wenjin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landevik.wenjin.entity.beaucont.Data;
import com.calbedor.gold.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

public class BeautyContestPlayerDetailActivity_2Test extends WithAppServer
{
	/** The page of the stand-in's first contestant, with the given vid, as the list's tap opens it. */
	private BeautyContestPlayerDetailActivity_2 open(int vid)
	{
		// deepCopy keeps the vid change out of the server's data.
		JsonObject contestant = server.contestants.get(0).getAsJsonObject().deepCopy();
		contestant.addProperty("vid", vid);
		// Going through Gson gives the same Data type that the list adapter puts in the extra.
		Intent intent = new Intent().putExtra("data", new Gson().fromJson(contestant, Data.class));
		return Robolectric.buildActivity(BeautyContestPlayerDetailActivity_2.class, intent).setup().get();
	}

	@Test
	public void showsTheContestant() throws Exception
	{
		// With the server stopped the head picture cannot load, so the page must fall back to the
		// minehead resource.
		server.stop();
		ImageView unreachable = open(101).findViewById(R.id.iv_player_head);
		assertEquals(R.drawable.minehead, shadowOf(unreachable.getDrawable()).getCreatedFromResId());
		// Reassigned so that the later opens reach a running server.
		server = AppServer.start();
		BeautyContestPlayerDetailActivity_2 activity = open(101);
		assertEquals("李静", ((TextView) activity.findViewById(R.id.tv_usual_activity_head)).getText());
		// The vote button's text is the vote count.
		assertEquals("10", ((TextView) activity.findViewById(R.id.btn_beau_cont_player_vote_2)).getText());
		assertEquals("我是1号选手李静，请为我投票。", ((TextView) activity.findViewById(R.id.tv_player_second_content)).getText());
		ImageView head = activity.findViewById(R.id.iv_player_head);
		ImageView portrait = activity.findViewById(R.id.iv_beau_cont_player_img_2);
		// The head counts as loaded only when drawn by the circle displayer, which only
		// disCirclePlay sets.
		waitFor(() -> portrait.getDrawable() != null && head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
	}

	@Test
	public void votesAndReportsEachOutcome() throws Exception
	{
		BeautyContestPlayerDetailActivity_2 activity = open(101);
		TextView vote = activity.findViewById(R.id.btn_beau_cont_player_vote_2);
		vote.performClick();
		waitFor(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful vote raises both the shown count and the server's count by one.
		assertEquals("11", vote.getText());
		assertEquals(11, server.contestants.get(0).getAsJsonObject().get("votenum").getAsInt());

		// A vid the server's data lacks must end in the failure toast.
		open(999).findViewById(R.id.btn_beau_cont_player_vote_2).performClick();
		waitFor(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));

		// With no server the request throws, so the page shows the no-response toast and the count
		// stays at 11.
		server.stop();
		vote.performClick();
		waitFor(() -> "服务器无响应,投票失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, server.contestants.get(0).getAsJsonObject().get("votenum").getAsInt());
	}

	@Test
	public void galleryOpensAtTheTappedPictureAndClosesOnATapOutside()
	{
		BeautyContestPlayerDetailActivity_2 activity = open(101);
		// The third second-stage thumbnail opens the pager at index 2, so pages count from 0 in
		// thumbnail order.
		activity.findViewById(R.id.iv_player_second_3).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertEquals(2, ((ViewPager) popup.getContentView().findViewById(R.id.vp_beau_second)).getCurrentItem());
		// The window dims to 0.7 while the popup shows and goes back to 1 when a tap on its
		// content closes it.
		assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0);
		popup.getContentView().performClick();
		assertFalse(popup.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);

		// With no first-stage pictures and one second-stage picture fewer, tapping the sixth
		// thumbnail must still open a popup.
		JsonObject few = server.contestants.get(0).getAsJsonObject();
		few.add("firstAttachList", new JsonArray());
		few.getAsJsonArray("secondAttachList").remove(0);
		open(101).findViewById(R.id.iv_player_second_6).performClick();
		assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
	}
}
