/*
 * Shows one row per class summary, taking the student name and add time from each item map, and
 * opens the summary dialog for that item when the row is tapped.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.DialogUtils;

import java.util.Map;

public class ClassSummaryAdapter extends MapListAdapter<ClassSummaryAdapter.ViewHolder> {
    private BaseAty aty;

    public ClassSummaryAdapter(BaseAty aty) {
        super(aty, R.layout.item_class_summary);
        this.aty = aty;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, final Map<String, String> item) {
        holder.tv_name.setText(item.get("studentName"));
        holder.tv_time.setText(item.get("addTime"));
        // The listener is set again on every bind, so a recycled row always opens the dialog for
        // the item it currently shows, not the item it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看/编辑课堂总结
                DialogUtils.showConclusion(aty, item.get("studentName"), item.get("id"), item, true);
            }
        });
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }

}
