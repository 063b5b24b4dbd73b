/*
 * Shows recorded videos as list rows built from the item_video_play_back layout, with one map of
 * strings per row, and opens PlayBackVideoAty when a row is tapped. The public constructor keeps
 * the BaseFgt that later starts the activity. bind fills the name and time views from the row's
 * "videoName" and "addTime" keys. It then gives the row view a click listener that packs
 * "videoUrl" and the name into a Bundle and hands it to play.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.PlayBackVideoAty;
import com.dorberel.xueyue.teacher.app.BaseFgt;

import java.util.Map;

public class VideoPlaybackAdapter extends MapListAdapter<VideoPlaybackAdapter.ViewHolder> {
    private BaseFgt baseFgt;

    public VideoPlaybackAdapter(BaseFgt baseFgt) {
        // The fragment supplies the context for the row layout. It is also stored, because play
        // starts the activity through it.
        this(baseFgt.getContext(), R.layout.item_video_play_back);
        this.baseFgt = baseFgt;
    }

    /**
     * This constructor leaves baseFgt null, and play reads baseFgt, so a subclass created this way
     * needs its own play.
     */
    protected VideoPlaybackAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder();
    }

    @Override
    protected void bind(View view, ViewHolder holder, final Map<String, String> item) {
        holder.tv_name.setText(item.get("videoName"));
        holder.tv_time.setText(item.get("addTime"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The row map is captured when the row is bound, so a tap sends that row's url,
                // and its videoName as the "title" key.
                bundle.putString("videoUrl", item.get("videoUrl"));
                bundle.putString("title", item.get("videoName"));
                play(bundle);
            }
        });
    }

    /** 打开录像播放页 */
    protected void play(Bundle bundle) {
        baseFgt.startActivity(PlayBackVideoAty.class, bundle);
    }

    class ViewHolder {
        @ViewInject(R.id.iv_ico)
        private ImageView iv_ico;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
    }


}
