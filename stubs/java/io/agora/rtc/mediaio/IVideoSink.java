// Stand-in for the io.agora.rtc real-time video engine (outside native library, not served): a remote video renderer.
package io.agora.rtc.mediaio;

public interface IVideoSink {

    MediaIO.BufferType getBufferType();

    MediaIO.PixelFormat getPixelFormat();
}
