/*
 * Shows EmoticonList.items as an auto-fitting grid of 48dp columns, each cell an ImageView with
 * the emoticon's drawable and its code as content description. The host activity must implement
 * EmoticonSelectListener; onAttach casts it, and a tap reports the cell's position, which is the
 * item's index in EmoticonList.items.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;

/**
 * A grid of the emoticons of EmoticonList; a pick goes to the activity, an EmoticonSelectListener.
 */
public final class EmoticonPadFragment extends Fragment implements AdapterView.OnItemClickListener {
	EmoticonSelectListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface fails here with a ClassCastException
		// when the fragment attaches.
		listener = (EmoticonSelectListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(com.elvalio.itelmobiledialer.asyncloading.DisplayUtils.dpToPx(48, getActivity()));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EmoticonList.items.size();
			}

			@Override
			public Object getItem(int position) {
				return EmoticonList.items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; only its image and description are replaced.
				ImageView icon = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
				icon.setImageResource(((Emoticon) getItem(position)).drawableId);
				icon.setContentDescription(((Emoticon) getItem(position)).code);
				return icon;
			}
		});
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onEmoticonSelected(position);
	}
}
