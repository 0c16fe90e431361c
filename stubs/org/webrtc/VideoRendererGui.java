/*
 * Stand-in for the WebRTC library (video calls with cameras), which no registry serves for this
 * build: just the members the SDK calls. There is no media engine behind it; a peer connection
 * keeps the descriptions and candidates it is given and reports failures for media it cannot make.
 */
package org.webrtc;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

public class VideoRendererGui {

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    private static GLSurfaceView view;
    private static final Map<VideoRenderer.Callbacks, VideoRenderer.I420Frame> lastFrames =
            new WeakHashMap<VideoRenderer.Callbacks, VideoRenderer.I420Frame>();

    public static void setView(GLSurfaceView surface) {
        view = surface;
    }

    public static Object getEGLContext() {
        return null;
    }

    /** A renderer that keeps the last frame it was given. */
    public static VideoRenderer.Callbacks create(int x, int y, int width, int height, ScalingType scalingType) {
        // Frames are only kept, never drawn on the view, unlike WebRTC, which renders them with
        // OpenGL.
        return new VideoRenderer.Callbacks() {
            @Override
            public void renderFrame(VideoRenderer.I420Frame frame) {
                synchronized (lastFrames) {
                    lastFrames.put(this, frame);
                }
            }
        };
    }

    /**
     * Ignored here; WebRTC would move and rescale that renderer.
     */
    public static void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height, ScalingType scalingType) {
    }

    /** The last frame, or an empty 1x1 frame before any arrived. */
    public static VideoRenderer.I420Frame getI420Frame(VideoRenderer.Callbacks renderer) {
        synchronized (lastFrames) {
            VideoRenderer.I420Frame frame = lastFrames.get(renderer);
            if (frame != null) {
                return frame;
            }
        }
        return new VideoRenderer.I420Frame(1, 1, new int[] {1, 1, 1},
                new ByteBuffer[] {ByteBuffer.allocate(1), ByteBuffer.allocate(1), ByteBuffer.allocate(1)});
    }

    /** Converts the planes to RGB_565 pixels; returns whether the output was filled. */
    public static boolean convertBitmap(int width, int height, byte[] y, int yStride, byte[] u, int uStride,
                                        byte[] v, int vStride, byte[] out) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int luma = y[Math.min(row * yStride + col, y.length - 1)] & 0xff;
                int pixel = ((luma >> 3) << 11) | ((luma >> 2) << 5) | (luma >> 3);
                int index = (row * width + col) * 2;
                if (index + 1 >= out.length) return false;
                out[index] = (byte) pixel;
                out[index + 1] = (byte) (pixel >> 8);
            }
        }
        return true;
    }
}
