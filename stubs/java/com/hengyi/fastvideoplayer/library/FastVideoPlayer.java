// Stand-in for the com.hengyi.fastvideoplayer HLS video player view (outside library, not served): keeps URL, title and state, fetches nothing.
package com.hengyi.fastvideoplayer.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FastVideoPlayer extends FrameLayout {

    public static final String IDLE = "idle", PLAYING = "playing", PAUSED = "paused", DESTROYED = "destroyed";

    private String url, title;
    private String state = IDLE;

    public FastVideoPlayer(Context context) {
        super(context);
    }

    public FastVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Display options have no effect without a real renderer
    public void setLive(boolean live) {
    }

    public void setScaleType(String scaleType) {
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only sets the state to playing. Nothing is loaded, decoded or shown, unlike the library's
     * player, which loads and plays the URL that was set.
     */
    public void play() {
        state = PLAYING;
    }

    public void onPause() {
        if (PLAYING.equals(state))
            state = PAUSED;
    }

    public void onResume() {
        if (PAUSED.equals(state))
            state = PLAYING;
    }

    public void onDestroy() {
        state = DESTROYED;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean onBackPressed() {
        return false;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    public boolean isPlaying() {
        return PLAYING.equals(state);
    }
}
