package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class StudyReportAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, String>> list;

    private BaseAty aty;

    public StudyReportAdapter(BaseAty aty) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_study_report, parent, false);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Map<String, String> item = getItem(position);
        // status "1" 已填写, "0" 待填写
        final boolean written = "1".equals(item.get("status"));
        String name = item.get("studentName");
        String title = DialogUtils.getNonNullString(item.get("reportTitle"));
        if (written && !TextUtils.isEmpty(title)) {
            name = name + " " + title;
        }
        holder.tv_name.setText(name);
        holder.tv_time.setText(item.get("addTime"));
        holder.tv_state.setText(written ? "已填写" : "待填写");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showStudyReport(aty, item, written);
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
    }

}
