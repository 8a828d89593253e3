/*
 * Adapter for menu tiles backed by the caller's list itself, not a copy, so changes to that list
 * appear after notifyDataSetChanged. Each tile's item id is its bean's id, not its position.
 */
package com.jalvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvero.R;
import com.jalvero.model.HomeTabBean;

import java.util.List;

/**
 * Grid of menu tiles: the icon and label of each HomeTabBean.
 */
public class HomeTabAdapter extends BaseAdapter {

    private final Context context;
    private final List<HomeTabBean> list;

    public HomeTabAdapter(Context context, List<HomeTabBean> list, String unused) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bean's own id, so an id stays with its tile if the list is reordered.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as is; the icon and label are always set again below, so no
        // stale tile content remains.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.home_tab_item, parent, false);
        HomeTabBean bean = list.get(position);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(bean.getDrawable());
        ((TextView) view.findViewById(R.id.tab_label)).setText(bean.getLabel());
        return view;
    }
}
