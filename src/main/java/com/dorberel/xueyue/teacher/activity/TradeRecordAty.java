/*
 * Shows the teacher's account transaction records in a paged list with pull-to-refresh and
 * load-more. Each fetch calls tradeRecord with the current page and limit, and page is the state
 * that the swipe handlers, onResume and the response handler share. Page 1 responses replace the
 * list, and later pages replace their own slice before the adapter is updated. Resuming reloads
 * page 1 only after the first resume has passed.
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
import com.dorberel.xueyue.teacher.adapter.TradeRecordAdapter;
import com.dorberel.xueyue.teacher.api.Account;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.List;
import java.util.Map;

public class TradeRecordAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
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
    private TradeRecordAdapter adapter;
    /**
     * Null until the first response with non-null data arrives.
     */
    private List<Map<String, String>> list;
    private Account account;
    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_trade_record;
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
        setStatusBarColor(R.color.color_white);

        tv_title.setText("账户详细记录");
        account = new Account();
        lv_content.setEmptyView(ll_empty);
        iv_menu.setVisibility(View.INVISIBLE);
        adapter = new TradeRecordAdapter(this);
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

    //用户第一次进入该页面时会自动调用该方法
    private boolean isOnResume;
    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag; each later resume resets to page 1 and reloads.
        if (isOnResume) {
            page = 1;
            account.tradeRecord(page,limit,this);
        }
        isOnResume = true;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        account.tradeRecord(page,limit,this);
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
            if (url.contains("/xy/teacherBill/tradeRecord")) {
                // A data value of the text "null" leaves the list and the adapter unchanged.
                if(!map.get("data").equals("null")){
                    // Page 1 replaces the list; a later page replaces its own rows, earlier pages stay.
                    if(page == 1){
                        list = JsonParser.parseJSONArray(map.get("data"));
                    }else{
                        // With limit 20 on page 3 and 50 rows held, rows 40 to 49 are cleared
                        // before the new page is appended.
                        list.subList((page - 1) * limit, list.size()).clear();
                        list.addAll(JsonParser.parseJSONArray(map.get("data")));
                    }
                    adapter.notifyDataSetChanged(list);
                }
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
        // With limit 20 and page 2, 40 rows move to page 3. Fewer than 40 rows means page 2 is
        // requested again; with no list yet, page 1 is.
        if (list != null && list.size() >= (limit * page)) {
            page++;
        }
        account.tradeRecord(page,limit,this);
    }
    @Override
    public void onSwipeRefresh() {
        // Resets paging so the response replaces the whole list.
        page = 1;
        account.tradeRecord(page,limit,this);
    }
}
