// Stand-in for the Agora RTC SDK (io.agora.rtc, not served by any registry): the local video encoder
// settings (bitrate in Kbps, frame rate in fps, size in pixels).
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions = new VideoDimensions(640, 360);
    public int frameRate = 15;
    public int bitrate;
}
