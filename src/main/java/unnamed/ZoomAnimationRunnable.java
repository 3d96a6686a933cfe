/*
 * Drives a linear zoom one frame per run. Each run sets the scale from the time since startTime
 * and reposts itself on the view's handler until durationMs have passed.
 */
package unnamed;

import com.tencent.qq.kddi.widget.ImageViewTouchBase;

/**
 * One frame of an ImageViewTouchBase zoom animation: the scale grows by deltaScale a millisecond
 * from oldScale about the focus point until durationMs have passed.
 */
public class ZoomAnimationRunnable implements Runnable {

    private final ImageViewTouchBase view;
    private final float durationMs;
    private final long startTime;
    private final float oldScale;
    private final float deltaScale;
    private final float focusX;
    private final float focusY;

    public ZoomAnimationRunnable(ImageViewTouchBase view, float durationMs, long startTime, float oldScale,
            float deltaScale, float focusX, float focusY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.oldScale = oldScale;
        this.deltaScale = deltaScale;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    public void run() {
        // Elapsed is capped at durationMs, so the last frame lands exactly on oldScale +
        // deltaScale * durationMs. For example, scale 1, delta 0.002 and 500 ms end at 2, even
        // when the frame comes late.
        float elapsed = Math.min(this.durationMs, (float) (System.currentTimeMillis() - this.startTime));
        this.view.zoomTo(this.oldScale + this.deltaScale * elapsed, this.focusX, this.focusY);
        if (elapsed < this.durationMs) {
            this.view.handler.post(this);
        }
    }
}
