/*
 * Adds a text header that opens with a downward drag at the list top, and a tappable text footer.
 * onTouchEvent tracks raw y between events, and moves at the top grow the header by half the drag.
 * Lifting the finger past mRefreshHeight sets mRefreshing and calls onRefresh; later pulls are
 * then ignored until stopRefresh closes the header. A footer tap shows a loading text and calls
 * onLoadMore, and stopLoadMore restores the text.
 */
package com.landevik.wenjin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top and loads more when its footer is
 * tapped. The listener stops both with stopRefresh() and stopLoadMore().
 */
public class XListView extends ListView
{
	private IXListViewListener mListener;
	private TextView mHeaderView;// 下拉时显示提示和刷新时间
	private TextView mFooterView;
	private String mRefreshTime;
	/**
	 * -1 means no previous y; every up or cancel resets it, so the next gesture starts fresh.
	 */
	private float mLastY = -1;
	private boolean mRefreshing = false;
	// 下拉超过此高度后松开即刷新
	private final int mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

	public interface IXListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Height 0 keeps the header hidden until it is pulled; setHeaderHeight changes only this
		// height.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so tapping the header does nothing as an item; it takes adapter
		// position 0.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 30, 0, 30);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mFooterView.setText("正在加载...");
				if (mListener != null)
				{
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener)
	{
		mListener = listener;
	}

	public void stopRefresh()
	{
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore()
	{
		mFooterView.setText("查看更多");
	}

	public void setRefreshTime(String time)
	{
		mRefreshTime = time;
		// The hint is reset here too, so from now on every hint carries the time as a second line.
		setHint("下拉刷新");
	}

	private void setHint(String hint)
	{
		mHeaderView.setText(mRefreshTime == null ? hint : hint + "\n上次更新: " + mRefreshTime);
	}

	private void setHeaderHeight(int height)
	{
		// Negative heights, which an upward drag can produce, are clamped to 0.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// When no DOWN has been seen since the last reset, the first event becomes the reference,
		// so its delta is 0.
		if (mLastY == -1)
		{
			mLastY = ev.getRawY();
		}
		int height = mHeaderView.getLayoutParams().height;
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the header is open (height > 0), upward moves shrink it instead of scrolling
			// the list; all other moves fall through to normal scrolling.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 只在列表顶部下拉时拉出头部
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0))
			{
				// Half of the drag: moves from y 0 to 100, 200 and 300 add 50 each, for 150 px; at
				// density 1 that passes the 60 px threshold and shows the release hint.
				height += (int) (deltaY / 2);
				setHeaderHeight(height);
				setHint(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
				// Consuming the move keeps ListView from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		default:
			// Any other action, chiefly up or cancel, ends the gesture.
			mLastY = -1;
			if (!mRefreshing && height > mRefreshHeight)
			{
				mRefreshing = true;
				setHint("正在刷新...");
				if (mListener != null)
				{
					mListener.onRefresh();
				}
			} else if (!mRefreshing)
			{
				// A pull short of the threshold springs back; during a refresh the header stays
				// open until stopRefresh.
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
