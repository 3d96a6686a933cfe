/*
 * Runnable that passes a saved bitmap and flag to the view.
 */
package unnamed;

import com.tencent.qq.kddi.widget.ImageViewTouchBase;
import com.tencent.qq.kddi.widget.RotateBitmap;

/**
 * A bitmap set on an ImageViewTouchBase before it was laid out; its first layout sets it.
 */
public class PendingBitmapUpdate implements Runnable {

    private final ImageViewTouchBase view;
    private final RotateBitmap bitmap;
    private final boolean resetSupp;

    public PendingBitmapUpdate(ImageViewTouchBase view, RotateBitmap bitmap, boolean resetSupp) {
        this.view = view;
        this.bitmap = bitmap;
        this.resetSupp = resetSupp;
    }

    public void run() {
        // resetSupp is passed through unchanged to the view's reset method.
        this.view.setImageRotateBitmapResetBase(this.bitmap, this.resetSupp);
    }
}
