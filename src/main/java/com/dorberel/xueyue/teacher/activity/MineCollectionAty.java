/*
 * Shows the user's collected videos without paging. The first request, every refresh and every
 * load-more fetch the whole collection with one call, and onHttpSucceed replaces the adapter's
 * data with the result.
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
import com.dorberel.xueyue.teacher.adapter.MineCollectionAdapter;
import com.dorberel.xueyue.teacher.api.Video;
import com.dorberel.xueyue.teacher.app.BaseAty;

import java.util.List;
import java.util.Map;

public class MineCollectionAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener,
         SwipeRequestLayout.OnSwipeLoadListener {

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

    private MineCollectionAdapter adapter;

    private Video video;

    private List<Map<String,String>> list;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine_collection;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // 设置标题
        tv_title.setText("我的收藏");
        // 设置状态栏颜色
        setStatusBarColor(R.color.color_white);
        // 设置数据操作对象
        video = new Video();
        // 设置空视图
        lv_content.setEmptyView(ll_empty);
        iv_menu.setVisibility(View.INVISIBLE);
        // 设置适配
        adapter = new MineCollectionAdapter(this);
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
        // listCollectionByUserId takes no page arguments, so each reply holds the full collection.
        video.listCollectionByUserId(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // Both indicators are cleared here, since either a refresh or a load-more may have started
        // the request.
        srl.setLoading(false);
        srl.setRefreshing(false);
        Map<String,String> m = JsonParser.parseJSONObject(response.body());
        String code = m.get("code");
        String msg = m.get("msg");
        if (code.equals("0")){
            // A "data" value of the string "null" means the collection is empty. list becomes
            // null, the adapter is given null, and the ll_empty view can show.
            if (!m.get("data").equals("null")){
                list = JsonParser.parseJSONArray(m.get("data"));
            }else list = null; // 没有收藏了
            adapter.notifyDataSetChanged(list);
        }else {
            // A non-zero code shows the server's message, and the list on screen stays as it was.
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
    public void onSwipeRefresh() {
        // A refresh fetches the full collection again.
        video.listCollectionByUserId(this);
    }

    @Override
    public void onSwipeLoad() {
        // A load-more also refetches the full collection, because there are no further pages to
        // request.
        video.listCollectionByUserId(this);
    }
}
