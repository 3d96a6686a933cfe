/*
 * Loads a DoodlePicView's photo in the background and then requests a redraw.
 */
package unnamed;

import com.tencent.qq.kddi.widget.DoodlePicView;

/**
 * Decodes the photo of a DoodlePicView off the UI thread, then has the view drawn again.
 */
public class PhotoLoadTask implements Runnable {

    private final DoodlePicView view;

    public PhotoLoadTask(DoodlePicView view) {
        this.view = view;
    }

    public void run() {
        this.view.loadPhoto(this.view.photoPath);
        // postInvalidate, not invalidate, because this runs off the UI thread.
        this.view.postInvalidate();
    }
}
