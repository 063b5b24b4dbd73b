/*
 * Base list adapter whose data is a list of string maps. getView inflates a row only when no view
 * is recycled, injects it into a holder from newHolder, and passes the view, holder and item to
 * the subclass bind for every row.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;

import java.util.List;
import java.util.Map;

/**
 * 数据为Map列表、条目视图注入到ViewHolder的适配器
 */
public abstract class MapListAdapter<H> extends BaseAdapter {
    protected Context context;

    /**
     * Set only through notifyDataSetChanged(List), which stores the given list itself, so later
     * changes to that list show on the next redraw.
     */
    private List<Map<String, String>> list;

    private int layoutResId;

    protected MapListAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        H holder;
        if (view == null) {
            holder = newHolder();
            view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            // The cast holds because every view built above carries its holder as tag.
            holder = (H) view.getTag();
        }
        bind(view, holder, getItem(position));
        return view;
    }

    protected abstract H newHolder();

    protected abstract void bind(View view, H holder, Map<String, String> item);
}
