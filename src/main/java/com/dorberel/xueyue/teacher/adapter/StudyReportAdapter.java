/*
 * Lists study reports, marking each as written or pending from its status. Tapping a row opens the
 * report dialog for that item with the same state.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.utils.DialogUtils;

import java.util.Map;

public class StudyReportAdapter extends MapListAdapter<StudyReportAdapter.ViewHolder> {
    private BaseAty aty;

    public StudyReportAdapter(BaseAty aty) {
        super(aty, R.layout.item_study_report);
        this.aty = aty;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, final Map<String, String> item) {
        // status "1" 已填写, "0" 待填写
        final boolean written = "1".equals(item.get("status"));
        String name = item.get("studentName");
        String title = DialogUtils.getNonNullString(item.get("reportTitle"));
        // A written report with a non-empty title shows both: name X and title Y become "X Y". A
        // pending report shows only the name.
        if (written && !TextUtils.isEmpty(title)) {
            name = name + " " + title;
        }
        holder.tv_name.setText(name);
        holder.tv_time.setText(item.get("addTime"));
        holder.tv_state.setText(written ? "已填写" : "待填写");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The written flag captured at bind time goes with the item, so the dialog gets
                // the same state the row displays.
                DialogUtils.showStudyReport(aty, item, written);
            }
        });
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
    }

}
