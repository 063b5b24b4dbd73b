package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.DialogUtils;

import java.util.List;
import java.util.Map;

public class ClassSummaryAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> list;

    private BaseAty aty;

    public ClassSummaryAdapter(BaseAty aty) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_class_summary, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Map<String, String> item = getItem(position);
        holder.tv_name.setText(item.get("studentName"));
        holder.tv_time.setText(item.get("addTime"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看/编辑课堂总结
                DialogUtils.showConclusion(aty, item.get("studentName"), item.get("id"), item, true);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }

}
