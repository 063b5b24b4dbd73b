// Stand-in for the io.agora.rtc real-time video engine (outside native library, not served): engine event callbacks.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteSubscribeFallbackToAudioOnly(int uid, boolean isFallback) {
    }
}
