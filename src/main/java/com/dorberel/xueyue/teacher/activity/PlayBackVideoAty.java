/*
 * Plays a recorded lesson in a full-screen, non-live player. onPrepare builds an HLS playlist
 * address from the videoUrl extra and starts playback, and the pause, resume, destroy,
 * configuration and back-key callbacks are each handed on to the player.
 */
package com.dorberel.xueyue.teacher.activity;

import android.content.res.Configuration;
import android.util.Log;

import com.hengyi.fastvideoplayer.library.FastVideoPlayer;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.app.BaseAty;

/**
 * 回放界面
 */
public class PlayBackVideoAty extends BaseAty {
    FastVideoPlayer videoPlayer;
    private String mVideoUrl;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // The videoUrl extra is only the middle of the address; for example abc becomes
        // .../hls/abc.mp4/master.m3u8.
        mVideoUrl = "http://203.0.113.1:50131/hls/" + getIntent().getStringExtra("videoUrl") + ".mp4/master.m3u8";
        Log.d("=== 学悦 ===", mVideoUrl);

        videoPlayer = (FastVideoPlayer) findViewById(R.id.fastvideo_player);
        // Set up as recorded video, fitted to the player and shown only in full screen.
        videoPlayer.setLive(false);
        videoPlayer.setScaleType("fitParent");
        videoPlayer.setTitle(getIntent().getStringExtra("title"));
        videoPlayer.setFullScreenOnly(true);
        videoPlayer.setUrl(mVideoUrl);
        videoPlayer.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null)
            videoPlayer.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoPlayer != null)
            videoPlayer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first; the activity closes only when the player returns
        // false.
        if (videoPlayer != null && videoPlayer.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_play_back_video;
    }


}
