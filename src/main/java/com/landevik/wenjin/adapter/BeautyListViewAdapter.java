/*
 * Binds a list whose items are themselves lists of contestants, one row per inner list. Each child
 * cell of the row shows one contestant's name and first first-stage picture. Tapping a cell starts
 * the detail page, with that contestant as the serializable "data" extra. Cells past the end of
 * the inner list are made invisible.
 */
package com.landevik.wenjin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevik.wenjin.entity.beaucont.Data;
import com.landevik.wenjin.imageloader.UniversalImageLoadTool;
import com.landevik.wenjin.ui.BeautyContestPlayerDetailActivity_2;
import com.calbedor.gold.R;

import java.util.List;

/**
 * One row for each group of up to three contestants: photo and name. Tapping a contestant opens
 * its page.
 */
public class BeautyListViewAdapter extends BaseAdapter
{
	/**
	 * Each inner list fills one row; getView reads only as many entries as the row layout has
	 * children, so surplus entries are never shown.
	 */
	private List<List<Data>> mDatas;
	private Context context;

	public BeautyListViewAdapter(List<List<Data>> mDatas, Context context)
	{
		this.mDatas = mDatas;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row may have been bound to a longer group, so the loop below rebinds or hides
		// every cell, not only the used ones.
		ViewGroup row = (ViewGroup) convertView;
		if (row == null)
		{
			row = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_beauty_list, parent, false);
		}
		List<Data> datas = mDatas.get(position);
		for (int i = 0; i < row.getChildCount(); i++)
		{
			View cell = row.getChildAt(i);
			// 不足三个的行隐藏多余的格子
			if (i >= datas.size())
			{
				// INVISIBLE still takes its space in the row, so a short last row keeps its cells
				// at the same places as a full one.
				cell.setVisibility(View.INVISIBLE);
				continue;
			}
			final Data data = datas.get(i);
			cell.setVisibility(View.VISIBLE);
			((TextView) cell.findViewById(R.id.tv_beauty_cell_name)).setText(data.getContactsName());
			// Each contestant must have at least one first-stage picture; its relative url is
			// joined to the server root before loading.
			UniversalImageLoadTool.disPlay("http://www.app-server.example/" + data.getFirstAttachList().get(0).getPicurl(),
					(ImageView) cell.findViewById(R.id.iv_beauty_cell_photo), context);
			cell.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, BeautyContestPlayerDetailActivity_2.class);
					// Data is Serializable, so the whole contestant, picture lists included,
					// travels in the intent.
					intent.putExtra("data", data);
					context.startActivity(intent);
				}
			});
		}
		return row;
	}
}
