// Stand-in for the io.agora.rtc real-time video engine (outside native library, not served): video encoder settings.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public final int width, height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static final VideoDimensions VD_1280x720 = new VideoDimensions(1280, 720);

    /**
     * There is only a 15 fps rate and one orientation mode here, while the Agora SDK offers
     * several of each.
     */
    public enum FRAME_RATE { FRAME_RATE_FPS_15 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_ADAPTIVE }

    public final VideoDimensions dimensions;
    public final FRAME_RATE frameRate;
    public final int bitrate;
    public final ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
