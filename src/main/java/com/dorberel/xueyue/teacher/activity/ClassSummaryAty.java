/*
 * Lists class summaries in pages of limit rows. A page is requested from the base class's request
 * hook, on pull-to-refresh and on load-more, and page 1 is reloaded after an edit request
 * succeeds. Every reply arrives in onHttpSucceed, which tells the list call from the edit call by
 * URL path. list holds pages 1 through page joined in order.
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
import com.dorberel.xueyue.teacher.adapter.ClassSummaryAdapter;
import com.dorberel.xueyue.teacher.api.Conclusion;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.List;
import java.util.Map;

public class ClassSummaryAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    /**
     * page is the 1-based index of the last page requested; limit is the page size sent as a
     * string.
     */
    private int page = 1;

    private List<Map<String, String>> list;

    private int limit = 20;

    private ClassSummaryAdapter adapter;


    private Conclusion conclusion;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_class_summary;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // 设置状态栏颜色
        setStatusBarColor(R.color.color_white);
        // 设置标题
        tv_title.setText("课堂总结");
        // 初始化
        conclusion = new Conclusion();
        // 设置空视图
        lv_content.setEmptyView(ll_empty);
        // 设置适配器
        iv_menu.setVisibility(View.INVISIBLE);
        adapter = new ClassSummaryAdapter(this);
        lv_content.setAdapter(adapter);
        // 设置监听
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        conclusion.listAll("" + page, "" + limit, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Both swipe indicators are stopped on every reply, whether it came from refresh or
        // load-more.
        srl.setLoading(false);
        srl.setRefreshing(false);
        Map<String, String> m = JsonParser.parseJSONObject(response.body());
        String code = m.get("code");
        String msg = m.get("msg");
        String url = response.url();

        if (code.equals("0")) {
            if (url.contains("/xy/courseSummarize/listAll")) {
                // A "data" value of the string "null" leaves list and the adapter as they were.
                if (!m.get("data").equals("null")) {
                    if(page==1) {
                        list = JsonParser.parseJSONArray(m.get("data"));
                    }else{
                        // The rows of the current page are cut before appending, so fetching the
                        // same page again replaces those rows instead of duplicating them. For
                        // example, with page 2 and 35 rows, subList(20, 35) is cleared, leaving
                        // 20, and the new page is appended.
                        list.subList((page - 1) * limit, list.size()).clear();
                        list.addAll(JsonParser.parseJSONArray(m.get("data")));
                    }
                    adapter.notifyDataSetChanged(list);
                }
            }else if(url.contains("/xy/courseSummarize/editCourseSummarize")){
                // After an edit succeeds, the list is reloaded from page 1, which replaces the
                // whole list.
                showToast(msg);
                page=1;
                conclusion.listAll("" + page, "" + limit, this);
            }
        } else {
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
        // 执行加载请求
        // 判断当前数据总数是否不小于页数*每页的个数——是就加载下一页，否则还是加载原先的页
        if (list != null && list.size() >= page * limit) {
            // The page only advances when the current page was full. With 40 rows on page 2 (40 >=
            // 2*20) it moves to page 3. With 35 rows it stays on page 2 and fetches that page
            // again.
            page++;
        }
        conclusion.listAll("" + page, "" + limit, this);


    }

    @Override
    public void onSwipeRefresh() {
        // 执行刷新请求，从第一页重新加载
        page = 1;
        conclusion.listAll("" + page, "" + limit, this);
    }


}
