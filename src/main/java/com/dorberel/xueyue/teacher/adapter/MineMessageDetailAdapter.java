package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.ImageLoader;

import java.util.List;
import java.util.Map;

public class MineMessageDetailAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> list;

    private String headImg;

    public MineMessageDetailAdapter(BaseAty aty, String userName, String headImg) {
        this.context = aty;
        this.headImg = headImg;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_message_detail, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> item = getItem(position);
        // sendtype "1" 我发的, "0" 对方发的
        if ("1".equals(item.get("sendtype"))) {
            holder.ll_left.setVisibility(View.GONE);
            holder.ll_right.setVisibility(View.VISIBLE);
            holder.tv_right.setText(item.get("message"));
        } else {
            holder.ll_right.setVisibility(View.GONE);
            holder.ll_left.setVisibility(View.VISIBLE);
            ImageLoader.showRound(context, ImageLoader.getMyPicUrl(headImg), holder.iv_head);
            holder.tv_left.setText(item.get("message"));
        }
        holder.tv_time.setText(item.get("addtime"));
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.ll_left)
        private LinearLayout ll_left;
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_left)
        private TextView tv_left;
        @ViewInject(R.id.ll_right)
        private LinearLayout ll_right;
        @ViewInject(R.id.tv_right)
        private TextView tv_right;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }

}
