package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.PlayBackVideoAty;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.List;
import java.util.Map;

public class MineCollectionAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> list;

    private BaseAty aty;

    public MineCollectionAdapter(BaseAty aty) {
        this.aty = aty;
        this.context = aty;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_collection, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(getItem(position).get("videoName"));
        holder.tv_time.setText(getItem(position).get("addTime"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", getItem(position).get("videoUrl"));
                bundle.putString("title", getItem(position).get("videoName"));
                aty.startActivity(PlayBackVideoAty.class, bundle);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_ico)
        private ImageView iv_ico;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }

}
