/*
 * Holds the ScaleTextureView that remote video is shown on, along with the buffer type and pixel
 * format this Agora video sink reports. getBufferType and getPixelFormat return exactly what the
 * setters last stored, and null before any setter runs.
 */
package com.dorberel.xueyue.teacher.utils;

import android.content.Context;
import android.opengl.EGLContext;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

/**
 * 远程视频渲染器，把远端画面画到 ScaleTextureView 上
 */
public class PrivateTextureHelper implements IVideoSink {

    private final ScaleTextureView textureView;
    private MediaIO.BufferType bufferType;
    private MediaIO.PixelFormat pixelFormat;

    /**
     * The context is not kept; only the view is stored.
     */
    public PrivateTextureHelper(Context context, ScaleTextureView textureView) {
        this.textureView = textureView;
    }

    // Frames go to the view's own surface, so no shared EGL context is needed
    public void init(EGLContext sharedContext) {
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    @Override
    public MediaIO.BufferType getBufferType() {
        return bufferType;
    }

    @Override
    public MediaIO.PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public ScaleTextureView getTextureView() {
        return textureView;
    }
}
