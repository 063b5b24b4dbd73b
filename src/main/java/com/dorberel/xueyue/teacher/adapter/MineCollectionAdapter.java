/*
 * Reuses the video playback adapter with the collection row layout. When that adapter calls play,
 * this opens PlayBackVideoAty from the hosting activity with the given bundle.
 */
package com.dorberel.xueyue.teacher.adapter;

import android.os.Bundle;

import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.activity.PlayBackVideoAty;
import com.dorberel.xueyue.teacher.app.BaseAty;

/**
 * 我的收藏：条目与录像回放相同，播放页从Activity打开
 */
public class MineCollectionAdapter extends VideoPlaybackAdapter {
    private BaseAty aty;

    public MineCollectionAdapter(BaseAty aty) {
        super(aty, R.layout.item_mine_collection);
        this.aty = aty;
    }

    @Override
    protected void play(Bundle bundle) {
        aty.startActivity(PlayBackVideoAty.class, bundle);
    }
}
