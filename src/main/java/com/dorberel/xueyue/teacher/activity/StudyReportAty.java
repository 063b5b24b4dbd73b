/*
 * Shows the teacher's study reports in a paged list with pull-to-refresh and load-more. Every
 * fetch asks listByTeacherId for the current page and limit, and page is the state that the swipe
 * handlers, onResume and the response handler share. Responses to page 1 replace the list, and
 * later pages replace their own slice before the adapter is told. A successful
 * saveLearnCaseReportByTeacher response reloads from page 1.
 */
package com.dorberel.xueyue.teacher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.adapter.StudyReportAdapter;
import com.dorberel.xueyue.teacher.api.Report;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.List;
import java.util.Map;

public class StudyReportAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    /**
     * Page numbers start at 1, so the rows of page p start at index (p - 1) * limit.
     */
    private int page = 1;
    private int limit = 20;
    private StudyReportAdapter adapter;
    /**
     * Null until the first response with non-null data arrives.
     */
    private List<Map<String, String>> list;
    private Report report;
    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_study_report;
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);

        tv_title.setText("学情报告");
        report = new Report();
        lv_content.setEmptyView(ll_empty);
        iv_menu.setVisibility(View.INVISIBLE);
        adapter = new StudyReportAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick(R.id.iv_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so the list is reloaded from page 1 each time
        // the screen returns.
        page = 1;
        report.listByTeacherId(""+page,""+limit,this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        report.listByTeacherId(""+page,""+limit,this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Both indicators are cleared whichever gesture started the request.
        srl.setRefreshing(false);
        srl.setLoading(false);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");//编码
        String msg = map.get("msg");//信息
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("listByTeacherId")) {
                // A data value of the text "null" leaves the list and the adapter unchanged.
                if(!map.get("data").equals("null")){
                // Page 1 replaces the list; a later page replaces its own rows, earlier pages stay.
                if(page == 1){
                    list = JsonParser.parseJSONArray(map.get("data"));
                }else{
                    // With limit 20 on page 2 and 40 rows held, rows 20 to 39 are cleared and the
                    // new page is appended, so reloading a page does not duplicate it.
                    list.subList((page - 1) * limit, list.size()).clear();
                    list.addAll(JsonParser.parseJSONArray(map.get("data")));
                }
                adapter.notifyDataSetChanged(list);
                }
            } else if (url.contains("saveLearnCaseReportByTeacher")) {
                showToast(msg);
                // After a report is saved, the list restarts from the first page.
                page = 1;
                report.listByTeacherId(""+page,""+limit,this);
            }
        }else {
            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        srl.setRefreshing(false);
        srl.setLoading(false);
    }
    @Override
    public void onSwipeLoad() {
        // The page moves on only when every earlier page came back full. With limit 20 and page 1,
        // 20 rows move to page 2. With 15 rows or no list yet, page 1 is asked for again and
        // replaces the list.
        if (list != null && list.size() >= (limit * page)) {
            page++;
        }
        report.listByTeacherId(""+page,""+limit,this);
    }
    @Override
    public void onSwipeRefresh() {
        // Resets paging so the response replaces the whole list.
        page = 1;
        report.listByTeacherId(""+page,""+limit,this);
    }
}
