/*
 * Lists the teacher's recorded videos page by page, 20 rows a page, through
 * Video.listTeacherRecording, keyed by the id from getUserInfo. Showing the screen or pulling to
 * refresh asks for page 1 and replaces the list. Swiping to load asks for the next page, and
 * onHttpSucceed writes each reply over the rows of the page it asked for, so list holds pages 1
 * through page. The page field is shared by a request and its reply, so a reply is placed by
 * whatever page is current when it arrives.
 */
package com.dorberel.xueyue.teacher.frag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.adapter.VideoPlaybackAdapter;
import com.dorberel.xueyue.teacher.api.Video;
import com.dorberel.xueyue.teacher.app.BaseFgt;

import java.util.List;
import java.util.Map;

/**
 * @Descrition 视频回放
 */
public class VideoPlaybackFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    private VideoPlaybackAdapter adapter;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    private Video video;
    private List<Map<String, String>> list;
    /**
     * page counts from 1; limit is sent as the page size and also gives the index where a page
     * starts in list.
     */
    private int page = 1, limit = 20;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_video_payback;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("视频回放");
        tv_hint.setText("暂无录像");
        video = new Video();
        setStatusBarColor(R.color.color_white);
        iv_back.setVisibility(View.INVISIBLE);
        iv_menu.setVisibility(View.INVISIBLE);
        lv_content.setEmptyView(ll_empty);
        adapter = new VideoPlaybackAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog(LoadingMode.DIALOG);
        // Reloads from page 1, so the list is replaced and no page is appended twice.
        page = 1;
        video.listTeacherRecording(page + "", limit + "", getUserInfo().get("id"), this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
    }

    @Override
    public void onSwipeLoad() {
        // The page moves on only when every earlier page came back full, so a failed or short
        // page is asked for again.
        if (list != null && list.size() >= page * limit) page++;
        // Example with limit 20: a full first page of 20 rows gives 20 >= 20, so page 2 is
        // requested. If page 2 returns 5 rows, the list holds 25, and the next swipe checks 25 >=
        // 40, keeps page 2 and asks for it again.
        video.listTeacherRecording(page + "", limit + "", getUserInfo().get("id"), this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        video.listTeacherRecording(page + "", limit + "", getUserInfo().get("id"), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        if (map.get("code").equals("0")) { //成功
            // Only page 1 creates the list. A later page replaces its own rows, earlier pages stay.
            if(page==1) list = JsonParser.parseJSONArray(map.get("data"));
            else {
                // Drops rows from index (page - 1) * limit to the end, then appends the reply. For
                // page 2 with 25 rows, indices 20 to 24 are removed before the fresh page 2 is
                // added, so a re-requested page is not duplicated.
                list.subList((page - 1) * limit, list.size()).clear();
                list.addAll(JsonParser.parseJSONArray(map.get("data")));
            }
            adapter.notifyDataSetChanged(list);
        }
        // A non-zero code leaves the list unchanged and shows no message; either way the swipe
        // indicators are cleared.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        showToast("加载失败，请稍候重试！");
        srl.setRefreshing(false);
        srl.setLoading(false);
    }
}
