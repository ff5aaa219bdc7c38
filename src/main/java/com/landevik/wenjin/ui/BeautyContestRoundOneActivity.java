/*
 * Requests up to 30 contest entries for channel "2" from page 1 each time the activity resumes,
 * groups them into rows of three, and gives the rows to a list adapter. The activity is its own
 * response callback; each successful response rebuilds mDatas and sets a new adapter.
 * Pull-to-refresh and load-more send no request; after two seconds they only stop the list's
 * indicators and stamp the current time.
 */
package com.landevik.wenjin.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.landevik.wenjin.adapter.BeautyListViewAdapter;
import com.landevik.wenjin.callback.CallBackResponseContent;
import com.landevik.wenjin.entity.beaucont.BeautyContestRoundOneBean;
import com.landevik.wenjin.entity.beaucont.Data;
import com.landevik.wenjin.util.SharePreferences;
import com.landevik.wenjin.util.XutilsRequestUtil;
import com.landevik.wenjin.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.gold.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeautyContestRoundOneActivity extends BaseActivity implements XListView.IXListViewListener, CallBackResponseContent
{
	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null until then.
	 */
	@ViewInject(R.id.xlist_round_one)
	private XListView mListView;

	/**
	 * Sent only when requsetData is called with index 0.
	 */
	private String page = "1";
	private String row = "30";// 不要求分页
	private String channelid = "2";
	private String urid;
	/**
	 * Holds the row being built; it is replaced with a new list for each row before being added to
	 * mDatas.
	 */
	List<Data> datas;
	private Gson gson;
	private Handler mControlHandler = new Handler();
	private boolean isLoadMore = false;
	List<List<Data>> mDatas = new ArrayList<List<Data>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_contest_round_one);
		ViewUtils.inject(this);
		mListView.setXListViewListener(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every resume, including the return from a detail screen.
		goLoadingData();

	}

	private ProgressDialog getProgressBar()
	{
		ProgressDialog mypDialog = new ProgressDialog(activity);
		// 实例化
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setMessage("正在加载。。。");
		// 设置ProgressDialog提示信息
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog的进度条是否不明确
		mypDialog.setCancelable(true);
		// 设置ProgressDialog是否可以按退回按键取消
		return mypDialog;
	}

	private void requsetData(int index)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("urid", urid);
		params.addBodyParameter("channelid", channelid);
		params.addBodyParameter("rows", row);
		// Index 0 sends the default page "1"; any other index is sent as the page, e.g. 2 becomes
		// "2".
		if (index == 0)
		{
			params.addBodyParameter("page", page);
		} else
		{
			params.addBodyParameter("page", String.valueOf(index));
		}
		XutilsRequestUtil.requestParamsData(params, "http://www.app-server.example/AppServer/vote/getVoteItems.action", this);
	}

	// 加载数据
	private void goLoadingData()
	{
		// gson is created here, before the request, so that getResponseContent can parse the
		// reply.
		urid = (String) SharePreferences.getUserId(activity, "0");
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		requsetData(0);

	}

	@Override
	public void getResponseContent(String result)
	{
		BeautyContestRoundOneBean oneBean = gson.fromJson(result, BeautyContestRoundOneBean.class);
		// Any code other than "success" leaves the current list and adapter unchanged.
		if (oneBean.getPcode().equals("success"))
		{
			Log.e("hhhh", oneBean.toString());
			List<Data> realDatas = oneBean.getData();
			// 每次加载都重新分组，避免重复追加
			mDatas.clear();
			// An exact multiple fills full rows only: 6 items give count 2 and rows [0,1,2],
			// [3,4,5]; an empty list gives no rows.
			if (realDatas.size() % 3 == 0)
			{
				int count = realDatas.size() / 3;
				for (int i = 0; i < count; i++)
				{
					datas = new ArrayList<Data>();
					for (int j = i * 3; j < i * 3 + 3; j++)
					{
						datas.add(realDatas.get(j));
					}
					mDatas.add(datas);
				}

			} else
			{
				// count includes the short last row, so the loop stops at count - 1 and fills only
				// the full rows.
				int count = realDatas.size() / 3 + 1;
				for (int i = 0; i < count - 1; i++)
				{
					datas = new ArrayList<Data>();
					for (int j = i * 3; j < i * 3 + 3; j++)
					{
						datas.add(realDatas.get(j));
					}
					mDatas.add(datas);

				}
				// The remainder of 1 or 2 forms a short last row. With 7 items the rows are
				// [0,1,2], [3,4,5], [6]. With 8 the last row is [6,7].
				if (realDatas.size() % 3 == 1)
				{
					datas = new ArrayList<Data>();
					datas.add(realDatas.get(realDatas.size() - 1));
				} else if (realDatas.size() % 3 == 2)
				{
					datas = new ArrayList<Data>();
					datas.add(realDatas.get(realDatas.size() - 2));
					datas.add(realDatas.get(realDatas.size() - 1));

				}
				mDatas.add(datas);
			}

			// A new adapter is set on every response instead of updating the old one.
			BeautyListViewAdapter adapter = new BeautyListViewAdapter(mDatas, activity);
			mListView.setAdapter(adapter);

		}

	}

	@Override
	public void getFailContent(String result)
	{

	}

	@Override
	public void onRefresh()
	{
		// After 2000 ms this only ends the refresh animation; no data is fetched.
		mControlHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (isLoadMore)
				{
					isLoadMore = false;
				}
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore()
	{
		mControlHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onLoad();
			}
		}, 2000);
	}

	// 停止刷新
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label shows the local time of stopping, e.g. 14:05:09.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new Date());
		mListView.setRefreshTime(time);
	}
}
