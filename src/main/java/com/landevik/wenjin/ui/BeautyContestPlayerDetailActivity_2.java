/*
 * Shows one contest entry passed in the launching intent under "data": its vote count on the
 * button, its text, the first first-stage picture in three views and up to five second-stage
 * pictures in five more. Tapping any of the six gallery views builds a six-slot path array and
 * opens a full-screen popup pager at that slot while the window is dimmed; dismissing the popup
 * restores full opacity. Voting posts the reader id, entry id, hashed channel id and a fixed
 * source to the vote endpoint and updates the button on a "success" code. initView must run before
 * initData, because initData writes to the views that initView finds.
 */
package com.landevik.wenjin.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landevik.wenjin.adapter.BeautySecondPlayerAdapter;
import com.landevik.wenjin.callback.CallBackResponseContent;
import com.landevik.wenjin.entity.beaucont.Data;
import com.landevik.wenjin.entity.beaucont.VoteResult;
import com.landevik.wenjin.imageloader.UniversalImageLoadTool;
import com.landevik.wenjin.util.SharePreferences;
import com.landevik.wenjin.util.ToastFactory;
import com.landevik.wenjin.util.Utils;
import com.landevik.wenjin.util.XutilsRequestUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.gold.R;

public class BeautyContestPlayerDetailActivity_2 extends BaseActivity implements View.OnClickListener
{

	private Button btn_beau_cont_player_vote_2;// 选手投票按钮
	private TextView tv_player_second_content;// 选手文字宣言
	private ImageView iv_beau_cont_player_img_2;// 选手一寸照
	private ImageView iv_player_head;// 选手头像
	private ImageView iv_player_second_background;// 第二阶段背景
	private ImageView iv_player_second_1;// 第二阶段第一个图片
	private ImageView iv_player_second_2;// 第二阶段第二个图片
	private ImageView iv_player_second_3;// 第二阶段第三个图片
	private ImageView iv_player_second_4;// 第二阶段第四个图片
	private ImageView iv_player_second_5;// 第二阶段第五个图片
	private ImageView iv_player_second_6;// 第二阶段第六个图片
	/**
	 * Read by the click handlers and by secondPicurl; those handlers are only attached in initData
	 * after this field is set.
	 */
	private Data data;// 传入的选手详细信息
	private Gson gson;
	private String token;
	private String devcode;
	private String readerid;
	private String vid;
	/**
	 * A new popup is created on each picture tap, and the close listener reads this field, so it
	 * always refers to the latest popup.
	 */
	private PopupWindow beautyShow;// 显示弹出框用

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beau_cont_player_content);
		// Reversing these two calls would leave the view fields null when initData sets text and
		// listeners on them.
		initView();
		initData();
	}

	private void initData()
	{
		// The next line calls toString on the result, so the activity expects this extra to be
		// present.
		data = (Data) getIntent().getSerializableExtra("data");
		Log.e("传入的数据", data.toString());
		// This instance parses the vote response in the button's callback.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();

		// Missing preferences fall back to "" for the token and "0" for the channel and user ids.
		token = (String) SharePreferences.getToken(activity, "");
		devcode = (String) SharePreferences.getChannelId(activity, "channelId", "0");
		readerid = (String) SharePreferences.getUserId(activity, "0");
		vid = String.valueOf(data.getVid());
		// 设置投票按钮内容为投票数
		btn_beau_cont_player_vote_2.setText(String.valueOf(data.getVotenum()));
		// 设置内容
		tv_player_second_content.setText(data.getContent());
		// 设置标题
		initTitle(data.getContactsName(), null, null);
		// Only entry 0 of the first-stage list is used: as the large photo, as the circular head
		// with minehead as placeholder, and as the second gallery view.
		if (!data.getFirstAttachList().isEmpty())
		{
			// 设置半身像
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + data.getFirstAttachList().get(0).getPicurl(), iv_beau_cont_player_img_2, activity);
			UniversalImageLoadTool.disCirclePlay("http://www.app-server.example/" + data.getFirstAttachList().get(0).getPicurl(), iv_player_head,
					R.drawable.minehead, activity);
			UniversalImageLoadTool.disPlay("http://www.app-server.example/" + data.getFirstAttachList().get(0).getPicurl(), iv_player_second_2,
					activity);

		}
		// Entries 0 to 4 are shown here; a missing one shows nothing.
		if (!data.getSecondAttachList().isEmpty())
		{
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + secondPicurl(0), iv_player_second_1, activity);
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + secondPicurl(1), iv_player_second_3, activity);
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + secondPicurl(2), iv_player_second_4, activity);
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + secondPicurl(3), iv_player_second_5, activity);
			UniversalImageLoadTool
					.disPlay("http://www.app-server.example/" + secondPicurl(4), iv_player_second_6, activity);

		}
		// All six views share this activity's onClick, which tells them apart by view id.
		iv_player_second_1.setOnClickListener(this);
		iv_player_second_2.setOnClickListener(this);
		iv_player_second_3.setOnClickListener(this);
		iv_player_second_4.setOnClickListener(this);
		iv_player_second_5.setOnClickListener(this);
		iv_player_second_6.setOnClickListener(this);
		btn_beau_cont_player_vote_2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// 参数
				RequestParams params = new RequestParams();
				params.addBodyParameter("readerid", readerid);
				params.addBodyParameter("vid", vid);
				// The channel id is sent as its md5 hash, not as stored.
				params.addBodyParameter("devcode", Utils.md5(devcode));
				params.addBodyParameter("source", "2");
				// The log shows the request as a query string for reading only; the request itself
				// sends body parameters.
				Log.e("XutilsRequestUtil", "http://www.app-server.example/AppServer/vote/voteResult.action?readerid=" + readerid
						+ "&devcode=" + Utils.md5(devcode) + "&source=2" + "&vid=" + vid);
				XutilsRequestUtil.requestParamsData(params, "http://www.app-server.example/AppServer/vote/voteResult.action",
						new CallBackResponseContent()
						{

							@Override
							public void getResponseContent(String result)
							{
								Log.e("result", result);
								VoteResult vote = gson.fromJson(result, VoteResult.class);
								if (vote != null && "success".equals(vote.getCode()))
								{
									ToastFactory.getToast(activity, "投票成功").show();
									// The shown count is the passed-in count plus one; data is not
									// updated, so with 10 votes, each later success still shows
									// 11.
									btn_beau_cont_player_vote_2.setText(String.valueOf(data.getVotenum() + 1));
								} else
								{
									ToastFactory.getToast(activity, "投票失败").show();
								}

							}

							@Override
							public void getFailContent(String result)
							{
								Log.e("result", result);
								// Covers requests that got no usable reply, as opposed to a reply
								// whose code is not "success".
								ToastFactory.getToast(activity, "服务器无响应,投票失败").show();
							}
						});
			}
		});

	}

	private void initView()
	{
		iv_beau_cont_player_img_2 = (ImageView) findViewById(R.id.iv_beau_cont_player_img_2);
		iv_player_head = (ImageView) findViewById(R.id.iv_player_head);
		btn_beau_cont_player_vote_2 = (Button) findViewById(R.id.btn_beau_cont_player_vote_2);
		tv_player_second_content = (TextView) findViewById(R.id.tv_player_second_content);
		iv_player_second_background = (ImageView) findViewById(R.id.iv_player_second_background);
		// Makes the background drawable partly transparent, 200 of 255; this needs the view to
		// have a background set in the layout.
		iv_player_second_background.getBackground().setAlpha(200);// 设置背景阴影效果
		iv_player_second_1 = (ImageView) findViewById(R.id.iv_player_second_1);
		iv_player_second_2 = (ImageView) findViewById(R.id.iv_player_second_2);
		iv_player_second_3 = (ImageView) findViewById(R.id.iv_player_second_3);
		iv_player_second_4 = (ImageView) findViewById(R.id.iv_player_second_4);
		iv_player_second_5 = (ImageView) findViewById(R.id.iv_player_second_5);
		iv_player_second_6 = (ImageView) findViewById(R.id.iv_player_second_6);

	}

	@Override
	public void onClick(View v)
	{
		// Gallery order matches the six views: second-stage 0, the first-stage picture, then
		// second-stage 1 to 4. A missing picture is null.
		String[] urls =
		{ secondPicurl(0),
				data.getFirstAttachList().isEmpty() ? null : data.getFirstAttachList().get(0).getPicurl(),
				secondPicurl(1),
				secondPicurl(2),
				secondPicurl(3),
				secondPicurl(4) };
		// Positions are 1-based and match urls order: tapping iv_player_second_3 passes 3, the
		// pager opens at index 2, which holds secondPicurl(1).
		switch (v.getId())
		{
		case R.id.iv_player_second_1:
			getBeautySecond(urls, 1);
			break;
		case R.id.iv_player_second_2:
			getBeautySecond(urls, 2);
			break;
		case R.id.iv_player_second_3:
			getBeautySecond(urls, 3);
			break;
		case R.id.iv_player_second_4:
			getBeautySecond(urls, 4);
			break;
		case R.id.iv_player_second_5:
			getBeautySecond(urls, 5);
			break;
		case R.id.iv_player_second_6:
			getBeautySecond(urls, 6);
			break;
		}
	}

	// 第二阶段第index个图片，没有时为null
	private String secondPicurl(int index)
	{
		// Past the end of the list this gives null; with 3 second-stage entries, indexes 3 and 4
		// return null.
		return index < data.getSecondAttachList().size() ? data.getSecondAttachList().get(index).getPicurl() : null;
	}

	private void getBeautySecond(String[] urls, int position)
	{
		// showBeautySecond must run first because it assigns the beautyShow that is then shown;
		// the dimming happens before the popup appears.
		showBeautySecond(urls, position);
		setAlpha(0.7f);
		beautyShow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showBeautySecond(String[] urls, int position)
	{
		// 加载布局
		View show = getLayoutInflater().inflate(R.layout.popupwindow_beauty_second, null);
		// 获取popwindow
		beautyShow = new PopupWindow(show, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 点击任意地方关闭
		show.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (beautyShow.isShowing())
				{
					beautyShow.dismiss();

				}
			}
		});

		// 加载viewpager
		ViewPager vp_beau_second = (ViewPager) show.findViewById(R.id.vp_beau_second);
		BeautySecondPlayerAdapter adapter = new BeautySecondPlayerAdapter(urls, position, this);
		vp_beau_second.setAdapter(adapter);
		// Converts the 1-based position to the pager's 0-based index.
		vp_beau_second.setCurrentItem(position - 1);
		// 设置popwindow的属性
		beautyShow.setFocusable(true);
		beautyShow.setOutsideTouchable(true);
		// A non-null background drawable together with focus and outside touch lets the popup
		// close on taps outside it and on the back key.
		beautyShow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		beautyShow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Runs on every kind of dismissal, so the 0.7 dimming set in getBeautySecond never
				// outlasts the popup.
				setAlpha(1f);
			}
		});
	}

	// 显示透明
	private void setAlpha(float alpha)
	{
		// 控制透明度
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The alpha applies to the whole activity window, not to a single view.
		lp.alpha = alpha;
		this.getWindow().setAttributes(lp);

	}
}
