// Stand-in for the io.agora.rtc real-time video engine (outside native library, not served): frame buffer types and pixel formats.
package io.agora.rtc.mediaio;

public class MediaIO {

    public enum BufferType { BYTE_ARRAY }

    public enum PixelFormat { I420 }
}
