// Stand-in for the io.agora.rtc real-time video engine (outside native library, not served): records what the app asks, no network.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class RtcEngine {

    private static RtcEngine last;

    // Recorded state, read by tests
    public final String appId;
    public final IRtcEngineEventHandler handler;
    public int channelProfile = -1, clientRole = -1, audioProfile = -1, audioScenario = -1, fallbackOption = -1;
    public VideoEncoderConfiguration encoderConfiguration;
    public boolean videoEnabled, previewStarted, joined, left, destroyed;
    public boolean localVideoEnabled = true, localAudioEnabled = true;
    public VideoCanvas localCanvas;
    public final Map<Integer, IVideoSink> remoteRenderers = new HashMap<>();
    public String token, channel;
    public int uid;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        last = new RtcEngine(appId, handler);
        return last;
    }

    /** The engine most recently returned by create, or null. */
    public static synchronized RtcEngine getLast() {
        return last;
    }

    /**
     * Only flags the last engine as destroyed, while the SDK releases the engine itself.
     */
    public static synchronized void destroy() {
        if (last != null)
            last.destroyed = true;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void setChannelProfile(int profile) {
        channelProfile = profile;
    }

    public void setClientRole(int role) {
        clientRole = role;
    }

    public void setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
    }

    public void enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
    }

    public void startPreview() {
        previewStarted = true;
    }

    public void setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
    }

    public void setRemoteVideoRenderer(int uid, IVideoSink render) {
        remoteRenderers.put(uid, render);
    }

    public void setRemoteSubscribeFallbackOption(int option) {
        fallbackOption = option;
    }

    /**
     * Only records the arguments: no connection is made and the handler is never called, so events
     * the Agora SDK would deliver, such as onUserJoined, never arrive.
     */
    public void joinChannel(String token, String channel, String optionalInfo, int uid) {
        this.token = token;
        this.channel = channel;
        this.uid = uid;
        joined = true;
    }

    public void leaveChannel() {
        left = true;
    }
}
