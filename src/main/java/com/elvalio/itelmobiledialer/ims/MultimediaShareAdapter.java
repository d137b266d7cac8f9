/*
 * Feeds a grid with four sharing icons, each an image button whose click handler receives the
 * icon's position.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.elvalio.mobiledialer.gomti_telecom_new.one_express.R;

final class MultimediaShareAdapter extends BaseAdapter {
    /**
     * The order of this array sets each icon's position, which getView passes to
     * IconClickListener.
     */
    public Integer[] icons = {R.drawable.device_access_camera, R.drawable.device_access_video, R.drawable.ic_content_picture, R.drawable.collections_collection};
    final MultimediaShareFragment fragment;

    public MultimediaShareAdapter(final MultimediaShareFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    private Context context;

    @Override
    public final int getCount() {
        return icons.length;
    }

    @Override
    public final Object getItem(int position) {
        return icons[position];
    }

    @Override
    public final long getItemId(int position) {
        // All items share id 0, so items are told apart by position only.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is inflated on every call, so each button is built fresh with its own
        // position-bound listener.
        convertView = LayoutInflater.from(context).inflate(R.layout.multimedia_sharing_grid_item, parent, false);
        final ImageButton icon = (ImageButton) convertView.findViewById(R.id.sharing_icon);
        icon.setImageResource(icons[position]);
        icon.setOnClickListener(new IconClickListener(this, position));

        return convertView;
    }
}
