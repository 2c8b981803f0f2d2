/*
 * Builds the left navigation list from two icon arrays and a string-array resource, all handed to
 * MenuAdapter, and passes taps on to a MenuInterface listener. List positions are 0-based, but the
 * listener receives them 1-based, and the adapter's selected row follows each tap.
 */
package com.garlenix.hjc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlenix.hjc.adapter.MenuAdapter;
import com.garlenix.hjc.interfaces.MenuInterface;
import com.garlenix.hjc.view.ScrollDisabledListView;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener{
	TextView left_page_prompt;
	ScrollDisabledListView menuList;
	MenuAdapter menuAdapter;
	MenuInterface menuListener;
	
	/**
	 * Five drawables for the rows in their normal state; the next array holds five for the pressed
	 * state.
	 */
	private int[] left_menu_icons_normal={R.drawable.left_menu_01_normal,
			R.drawable.left_menu_02_normal,
			R.drawable.left_menu_03_normal,
			R.drawable.left_menu_04_normal,
			R.drawable.left_menu_05_normal
	};
	private int[] left_menu_icons_press={R.drawable.left_menu_01_press,
			R.drawable.left_menu_02_press,
			R.drawable.left_menu_03_press,
			R.drawable.left_menu_04_press,
			R.drawable.left_menu_05_press
	};
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	void initView(){
		View v=getView();
		left_page_prompt=(TextView)v.findViewById(R.id.left_page_prompt);
		menuList=(ScrollDisabledListView)v.findViewById(R.id.menuList);
		String[] left_menu_texts=getResources().getStringArray(R.array.left_menu_item);
		menuAdapter=new MenuAdapter(getActivity(), left_menu_icons_normal, left_menu_icons_press, left_menu_texts);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
		// Marks the first row selected at start, which is page 1 in the listener's numbering.
		menuAdapter.setSelectItem(0);
	}
	
	public void setMenuListener(MenuInterface menuListener){
		this.menuListener=menuListener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(menuListener!=null){
			// Turns the 0-based position into a 1-based number, so tapping the third row sends 3.
			menuListener.onMenuItemClick(position+1);
		}
		// The highlight is updated even when no listener is set.
		menuAdapter.setSelectItem(position);
	}
}
