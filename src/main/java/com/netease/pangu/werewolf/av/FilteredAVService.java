/*
 * Runs a beauty filter over each local camera frame of a video call session, working directly on
 * planar YUV bytes laid out as a full luma plane followed by quarter-size U and V planes.
 * onVideoFrameFilter hands each frame to the inner Beauty object while video sending is enabled.
 * Beauty keeps the levels set through BeautyCallback in volatile fields and reads them on the
 * camera thread. At most twice a second it looks for one face in a shrunken upright grey copy
 * using Android's FaceDetector, and frames in between reuse the last face for the eye and cheek
 * warps, which run after luma smoothing, whitening and the chroma tint.
 */
package com.netease.pangu.werewolf.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.SystemClock;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.pangu.werewolf.d.BeautyCallback;
import com.netease.pangu.werewolf.d.BeautyConfig;
import com.netease.pangu.werewolf.storage.AppStorage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video session whose local camera picture goes through the beauty filter before it is shown
 * and sent: skin smoothing and whitening, a colour filter, and, around a tracked face, larger
 * eyes and a slimmer lower face. The levels come from the beauty panels through
 * {@link #getAppKey()} and are kept in {@link BeautyConfig}. Sticker bundles are remembered but
 * not drawn (no sticker renderer here).
 */
public class FilteredAVService extends VideoCallSession {
    /**
     * Minimum gap between face detection passes; frames in between reuse the last face found, so
     * detection cost is paid at most twice a second.
     */
    private static final long TRACK_INTERVAL_MS = 500;
    /**
     * Width of the upright grey picture given to the face detector; larger frames are sampled down
     * to about this width, and smaller ones are used at full size because the step never drops
     * below 1.
     */
    private static final int TRACK_WIDTH = 160;

    /**
     * Holds all filter state; getAppKey returns this same object, so the panels' settings reach
     * the frames processed here.
     */
    private final Beauty beauty = new Beauty();

    public FilteredAVService(Context context, long sessionId) {
        super(context, sessionId);
    }

    /**
     * The filter runs while the user sends video.
     */
    protected boolean isFilterEnabled() {
        // Read on every frame, so turning video on or off takes effect from the next frame.
        return AppStorage.getInstance().getSettingsStorage().isVideoEnabled();
    }

    /**
     * The beauty controls of this session.
     */
    public BeautyCallback getAppKey() {
        return beauty;
    }

    /**
     * Shows uid's video in the preview container (the local user's camera for its own uid).
     */
    public void setPreviewUser(long uid) {
        acquirePreview(uid);
    }

    @Override
    protected void onVideoFrameFilter(VideoFrame frame) {
        // While the setting is off, frames pass through untouched and face tracking stops too, so
        // the last face and the last tracking state are kept until filtering resumes.
        if (isFilterEnabled()) {
            beauty.process(frame);
        }
    }

    /**
     * The level fields are volatile because BeautyCallback calls may come from a thread other than
     * the camera thread that process runs on; the non-volatile fields below are touched only by
     * process and its helpers.
     */
    private static final class Beauty implements BeautyCallback {
        /**
         * Copy-on-write, so a listener can be added while applySkinLevel is iterating.
         */
        private final CopyOnWriteArrayList<OnLevelChangeListener> levelListeners = new CopyOnWriteArrayList<>();
        private volatile TrackingListener trackingListener;
        private volatile float colorLevel;
        private volatile int blurLevel;
        private volatile float thinLevel;
        private volatile float eyeLevel;
        private volatile String filterName;
        private volatile String effectName;

        private long trackedAt;
        /**
         * Starts at -1, which is neither 0 nor 1, so the first tracking pass always reports its
         * result to the listener.
         */
        private int trackingState = -1;
        /**
         * Face found in the last tracking pass, in frame pixels: eye centres, eye distance.
         */
        private float[] face;
        /**
         * Row-blurred luma buffer for smooth, kept between frames and replaced only when a frame
         * has more pixels than it holds, so no new array is needed per frame.
         */
        private byte[] scratch;

        Beauty() {
            BeautyConfig config = BeautyConfig.getInstance();
            colorLevel = config.getColorLevel();
            // The stored blur level is rounded to the nearest whole smoothing step.
            blurLevel = Math.round(config.getBlurLevel());
            thinLevel = config.getThinLevel();
            eyeLevel = config.getEnlargeEyeLevel();
            filterName = config.getFilterName();
            effectName = config.getEffectName();
        }

        @Override
        public void applyEffect(String bundleFile) {
            effectName = bundleFile;
            BeautyConfig.getInstance().setEffectName(bundleFile);
        }

        @Override
        public void applyFilter(String name) {
            filterName = name;
            BeautyConfig.getInstance().setFilterName(name);
        }

        @Override
        public void applySkinLevel(int level) {
            // Only this setter notifies the level listeners; the scaled setters below report to
            // nobody.
            blurLevel = level;
            BeautyConfig.getInstance().setBlurLevel(level);
            for (OnLevelChangeListener listener : levelListeners) {
                listener.onLevelChanged(level);
            }
        }

        @Override
        public void applySkinLevelScaled(int value, int max) {
            // The scaled setters turn a slider position into 0..1; this one drives whitening, e.g.
            // 30 of 100 gives 0.3, which lifts each luma value 9% of the way to white.
            colorLevel = ratio(value, max);
            BeautyConfig.getInstance().setColorLevel(colorLevel);
        }

        @Override
        public void applyCheekThin(int value, int max) {
            thinLevel = ratio(value, max);
            BeautyConfig.getInstance().setThinLevel(thinLevel);
        }

        @Override
        public void applyEyeEnlarge(int value, int max) {
            eyeLevel = ratio(value, max);
            BeautyConfig.getInstance().setEnlargeEyeLevel(eyeLevel);
        }

        @Override
        public void setTrackingListener(TrackingListener listener) {
            trackingListener = listener;
        }

        @Override
        public void addListener(OnLevelChangeListener listener) {
            if (listener != null) {
                levelListeners.add(listener);
            }
        }

        private static float ratio(int value, int max) {
            // A non-positive max gives 0 instead of dividing by zero; float division keeps
            // fractions and the result is clamped, so 150 of 100 gives 1 and -5 of 100 gives 0.
            return max <= 0 ? 0 : Math.max(0, Math.min(1, value / (float) max));
        }

        // ---- picture work (camera thread) ----

        void process(VideoFrame frame) {
            int w = frame.width;
            int h = frame.height;
            // Skips frames too small to filter or whose buffer cannot hold a luma plane plus two
            // quarter-size chroma planes; a 640x480 frame needs 460800 bytes.
            if (frame.data == null || w < 2 || h < 2 || frame.data.length < w * h * 3 / 2) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Tracking runs at most once per interval; between passes the face array from the last
            // pass stays in use.
            if (now - trackedAt >= TRACK_INTERVAL_MS) {
                trackedAt = now;
                track(frame);
            }
            // Luma smoothing and whitening come first, then the chroma tint, and the warps last so
            // they move the already filtered pixels of all three planes.
            smooth(frame.data, w, h, blurLevel);
            whiten(frame.data, w, h, colorLevel);
            tint(frame.data, w, h, filterName);
            // Local copy because track may replace face; its five values are left eye x and y,
            // right eye x and y, and eye distance, all in frame pixels.
            float[] f = face;
            if (f != null) {
                float d = f[4];
                if (eyeLevel > 0) {
                    // Each eye is magnified within 0.45 eye distances of its centre; at full eye
                    // level a pixel next to the centre samples from half its distance, doubling
                    // the detail there.
                    warp(frame, f[0], f[1], d * 0.45f, eyeLevel * 0.5f);
                    warp(frame, f[2], f[3], d * 0.45f, eyeLevel * 0.5f);
                }
                if (thinLevel > 0) {
                    float cx = (f[0] + f[2]) / 2;
                    float cy = (f[1] + f[3]) / 2;
                    // the lower face lies one eye distance below the eyes, "below" as the picture
                    // stands upright
                    float[] down = downOf(frame.rotation, d);
                    // Negative strength pulls the lower face in: at full thin level a pixel near
                    // the centre reads from 1.25 times its distance, over a disc of 1.3 eye
                    // distances.
                    warp(frame, cx + down[0], cy + down[1], d * 1.3f, -thinLevel * 0.25f);
                }
            }
        }

        /**
         * Offset of length d pointing down the upright picture, in frame pixels.
         */
        private static float[] downOf(int rotation, float d) {
            // Normalises negative and large rotations, so -90 is handled as 270; any value that is
            // not a right angle falls to the unrotated case.
            switch (((rotation % 360) + 360) % 360) {
                case 90:
                    // At 90 the upright vertical axis runs along frame x, matching toFrame, where
                    // upright y becomes frame x.
                    return new float[]{d, 0};
                case 180:
                    return new float[]{0, -d};
                case 270:
                    return new float[]{-d, 0};
                default:
                    return new float[]{0, d};
            }
        }

        /**
         * Looks for one face in a small upright grey copy of the picture.
         */
        private void track(VideoFrame frame) {
            int w = frame.width;
            int h = frame.height;
            // Same normalisation as downOf, so tracking and the thinning offset map the picture
            // the same way.
            int rot = ((frame.rotation % 360) + 360) % 360;
            boolean sideways = rot == 90 || rot == 270;
            int uw = sideways ? h : w;
            int uh = sideways ? w : h;
            // Example: a 640x480 frame at rotation 90 is 480 wide upright, so step is 3, tw is 160
            // and th is 213.
            float step = Math.max(1f, uw / (float) TRACK_WIDTH);
            // Android's FaceDetector needs an even bitmap width, hence the low bit is cleared.
            int tw = ((int) (uw / step)) & ~1;
            int th = (int) (uh / step);
            float[] found = null;
            if (tw >= 2 && th >= 2) {
                int[] pixels = new int[tw * th];
                for (int ty = 0; ty < th; ty++) {
                    for (int tx = 0; tx < tw; tx++) {
                        int[] s = toFrame(rot, w, h, (int) (tx * step), (int) (ty * step));
                        // Only the luma byte is sampled, nearest neighbour, and packed as an
                        // opaque grey ARGB pixel.
                        int y = frame.data[s[1] * w + s[0]] & 0xff;
                        pixels[ty * tw + tx] = 0xff000000 | (y << 16) | (y << 8) | y;
                    }
                }
                // FaceDetector accepts only RGB_565 bitmaps, so the grey pixels are converted on
                // creation; the bitmap is recycled right after detection because a new one is
                // built each pass.
                Bitmap bitmap = Bitmap.createBitmap(pixels, tw, th, Bitmap.Config.RGB_565);
                FaceDetector.Face[] faces = new FaceDetector.Face[1];
                // The detector has room for one face, and only the first result is used.
                int n = new FaceDetector(tw, th, 1).findFaces(bitmap, faces);
                bitmap.recycle();
                if (n > 0 && faces[0] != null) {
                    PointF mid = new PointF();
                    faces[0].getMidPoint(mid);
                    float d = faces[0].eyesDistance();
                    // Eye centres lie half the eye distance left and right of the mid point in the
                    // upright copy; they are scaled back by step and mapped into frame pixels,
                    // while the distance needs only scaling.
                    int[] left = toFrame(rot, w, h, (int) ((mid.x - d / 2) * step), (int) (mid.y * step));
                    int[] right = toFrame(rot, w, h, (int) ((mid.x + d / 2) * step), (int) (mid.y * step));
                    found = new float[]{left[0], left[1], right[0], right[1], d * step};
                }
            }
            // Cleared when no face is found, which stops the warps until a later pass finds one.
            face = found;
            int state = found != null ? 1 : 0;
            // The listener hears only changes between no face and a face, not every pass.
            if (state != trackingState) {
                trackingState = state;
                TrackingListener listener = trackingListener;
                if (listener != null) {
                    listener.onTrackingChanged(state);
                }
            }
        }

        /**
         * Frame pixel shown at (ux, uy) of the upright picture, clamped into the frame.
         */
        private static int[] toFrame(int rot, int w, int h, int ux, int uy) {
            // At 90, upright (0,0) maps to frame (0, h-1); with a 640x480 frame, upright x 10 and
            // y 20 become frame x 20 and y 469.
            int sx;
            int sy;
            switch (rot) {
                case 90:
                    sx = uy;
                    sy = h - 1 - ux;
                    break;
                case 180:
                    sx = w - 1 - ux;
                    sy = h - 1 - uy;
                    break;
                case 270:
                    sx = w - 1 - uy;
                    sy = ux;
                    break;
                default:
                    sx = ux;
                    sy = uy;
            }
            // Clamping keeps positions computed from scaled detector coordinates inside the frame.
            return new int[]{Math.max(0, Math.min(w - 1, sx)), Math.max(0, Math.min(h - 1, sy))};
        }

        /**
         * Blends the luma with its 5x5 box average; level 1..6 sets how much.
         */
        private void smooth(byte[] data, int w, int h, int level) {
            if (level <= 0) {
                return;
            }
            // Level 6 or more blends 60% toward the blur; level 3 gives 0.3, so luma 100 with a
            // local average of 150 becomes 115.
            float mix = Math.min(6, level) / 6f * 0.6f;
            int size = w * h;
            if (scratch == null || scratch.length < size) {
                scratch = new byte[size];
            }
            byte[] rows = scratch;
            // First pass: a horizontal 5-pixel running sum per row into rows; clamp repeats edge
            // pixels, so the window at x 0 counts the first pixel three times.
            for (int y = 0; y < h; y++) {
                int base = y * w;
                int sum = 0;
                for (int x = -2; x <= 2; x++) {
                    sum += data[base + clamp(x, w)] & 0xff;
                }
                for (int x = 0; x < w; x++) {
                    rows[base + x] = (byte) (sum / 5);
                    // The window slides one step: the pixel three ahead enters and the one two
                    // behind leaves, keeping it centred on the next x.
                    sum += (data[base + clamp(x + 3, w)] & 0xff) - (data[base + clamp(x - 2, w)] & 0xff);
                }
            }
            // Second pass: the same running sum down each column of rows, so both passes together
            // average a 5x5 box; results are blended into data, which rows does not read from.
            for (int x = 0; x < w; x++) {
                int sum = 0;
                for (int y = -2; y <= 2; y++) {
                    sum += rows[clamp(y, h) * w + x] & 0xff;
                }
                for (int y = 0; y < h; y++) {
                    int i = y * w + x;
                    int blurred = sum / 5;
                    int v = data[i] & 0xff;
                    data[i] = (byte) (v + (int) ((blurred - v) * mix));
                    sum += (rows[clamp(y + 3, h) * w + x] & 0xff) - (rows[clamp(y - 2, h) * w + x] & 0xff);
                }
            }
        }

        private static int clamp(int i, int n) {
            return i < 0 ? 0 : (i >= n ? n - 1 : i);
        }

        /**
         * Lifts the luma toward white by up to 30% at level 1.
         */
        private static void whiten(byte[] data, int w, int h, float level) {
            if (level <= 0) {
                return;
            }
            // Example at level 0.5: k is 0.15, so luma 100 becomes 100 + 23 = 123, while 255 stays
            // 255.
            float k = level * 0.3f;
            for (int i = 0, n = w * h; i < n; i++) {
                int v = data[i] & 0xff;
                data[i] = (byte) (v + (int) ((255 - v) * k));
            }
        }

        /**
         * Colour filters as shifts of the chroma planes (U blue-yellow, V red-green) and a
         * saturation factor.
         */
        private static void tint(byte[] data, int w, int h, String name) {
            int du;
            int dv;
            float saturation;
            if ("warm".equals(name)) {
                du = -10;
                dv = 12;
                saturation = 1f;
            } else if ("tokyo".equals(name)) {
                du = 10;
                dv = -4;
                saturation = 0.9f;
            } else if ("electric".equals(name)) {
                du = 14;
                dv = -8;
                saturation = 1.2f;
            } else if ("slowlived".equals(name)) {
                du = -4;
                dv = 4;
                saturation = 0.6f;
            } else if ("delta".equals(name)) {
                du = 6;
                dv = 6;
                saturation = 1.1f;
            } else {
                // "nature" and anything unknown: the picture as it is
                return;
            }
            // Chroma planes are half size rounded up, with U right after the luma plane and V
            // right after U.
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            int u = w * h;
            int v = u + cw * ch;
            for (int i = 0, n = cw * ch; i < n; i++) {
                data[u + i] = (byte) chroma((data[u + i] & 0xff), du, saturation);
                data[v + i] = (byte) chroma((data[v + i] & 0xff), dv, saturation);
            }
        }

        private static int chroma(int c, int shift, float saturation) {
            // Saturation scales the distance from neutral 128 before the shift; U 138 under
            // electric becomes 128 + 12 + 14 = 154, clamped into 0..255.
            int out = 128 + (int) ((c - 128) * saturation) + shift;
            return out < 0 ? 0 : (out > 255 ? 255 : out);
        }

        /**
         * Radial warp of all three planes around (cx, cy): strength above 0 magnifies, below 0
         * pulls the area in.
         */
        private static void warp(VideoFrame frame, float cx, float cy, float radius, float strength) {
            int w = frame.width;
            int h = frame.height;
            // Tiny radii are skipped; below 2 the chroma planes would get a radius under 1.
            if (radius < 2) {
                return;
            }
            warpPlane(frame.data, 0, w, h, cx, cy, radius, strength);
            int cw = (w + 1) / 2;
            int ch = (h + 1) / 2;
            // Chroma planes have half the resolution, so centre and radius are halved for them.
            warpPlane(frame.data, w * h, cw, ch, cx / 2, cy / 2, radius / 2, strength);
            warpPlane(frame.data, w * h + cw * ch, cw, ch, cx / 2, cy / 2, radius / 2, strength);
        }

        private static void warpPlane(byte[] data, int offset, int w, int h, float cx, float cy, float radius, float strength) {
            // Work is limited to the disc's bounding box, clipped to the plane.
            int x0 = Math.max(0, (int) (cx - radius));
            int x1 = Math.min(w - 1, (int) (cx + radius));
            int y0 = Math.max(0, (int) (cy - radius));
            int y1 = Math.min(h - 1, (int) (cy + radius));
            if (x1 <= x0 || y1 <= y0) {
                return;
            }
            int bw = x1 - x0 + 1;
            // Reads come from this copy of the box, so pixels already moved earlier in the loop
            // are never sampled again.
            byte[] copy = new byte[bw * (y1 - y0 + 1)];
            for (int y = y0; y <= y1; y++) {
                System.arraycopy(data, offset + y * w + x0, copy, (y - y0) * bw, bw);
            }
            float r2 = radius * radius;
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    float dx = x - cx;
                    float dy = y - cy;
                    float d2 = dx * dx + dy * dy;
                    if (d2 >= r2) {
                        continue;
                    }
                    float t = 1 - d2 / r2;
                    // t is 1 at the centre and 0 at the rim, so the warp fades out and leaves the
                    // rim seamless; with strength 0.5 a pixel right by the centre samples at half
                    // its offset, which magnifies.
                    float scale = 1 - strength * t;
                    // Sources are clamped to the box, which the copy covers in full.
                    int sx = Math.max(x0, Math.min(x1, Math.round(cx + dx * scale)));
                    int sy = Math.max(y0, Math.min(y1, Math.round(cy + dy * scale)));
                    data[offset + y * w + x] = copy[(sy - y0) * bw + (sx - x0)];
                }
            }
        }
    }
}
