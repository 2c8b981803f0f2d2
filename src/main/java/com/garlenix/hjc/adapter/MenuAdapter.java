/*
 * Feeds the left menu list with one row per text, each row showing an icon and its label. The
 * selected row gets its pressed icon and the selected view state. The caller moves the highlight
 * with setSelectItem, which redraws the visible rows.
 */
package com.garlenix.hjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.hjc.activity.R;

/**
 * 左侧菜单列表，选中项显示按下的图标
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private int[] iconsNormal;
	private int[] iconsPress;
	private String[] texts;
	private int selectItem = 0;

	/**
	 * The three arrays are indexed by the same position, so both icon arrays need at least as many
	 * entries as texts.
	 */
	public MenuAdapter(Context context, int[] iconsNormal, int[] iconsPress,
			String[] texts) {
		this.context = context;
		this.iconsNormal = iconsNormal;
		this.iconsPress = iconsPress;
		this.texts = texts;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back for reuse keeps its old icon and text, so every field is set again
		// below for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.left_menu_item, parent, false);
		}
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.left_menu_item_icon);
		TextView text = (TextView) convertView
				.findViewById(R.id.left_menu_item_text);
		// For example, after setSelectItem(2) only row 2 shows iconsPress[2]; every other row
		// falls back to its normal icon.
		boolean selected = position == selectItem;
		icon.setImageResource(selected ? iconsPress[position]
				: iconsNormal[position]);
		text.setText(texts[position]);
		convertView.setSelected(selected);
		return convertView;
	}
}
