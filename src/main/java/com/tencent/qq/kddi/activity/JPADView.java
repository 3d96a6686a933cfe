/*
 * Shows, one at a time, the banner pictures stored under files/ADPic. Files are sorted by name and
 * taken in turn from the one after the last shown. start and stop control whether showNext posts
 * itself again every 30 seconds. After each attempt, the listener hears onReceiveAd or
 * onFailedToReceiveAd.
 */
package com.tencent.qq.kddi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qq.kddi.util.BitmapManager;

import java.io.File;
import java.util.Arrays;

/**
 * The banner above the recent chats: shows the banner pictures the configuration stored
 * (files/ADPic, one file per banner), one after the other while started. The listener hears
 * whether there is one to show.
 */
public class JPADView extends ImageView {

    /** Hears whether the banner has a picture to show. */
    public interface AdListener {
        public void onReceiveAd(JPADView view);

        public void onFailedToReceiveAd(JPADView view);
    }

    /** How long one banner picture shows before the next. */
    private static final long ROTATE_INTERVAL = 30000L;

    /**
     * Stored by setAuid and not read anywhere in this view.
     */
    private String auid;
    private AdListener adListener;
    /**
     * Index into the sorted file list of the picture on screen, or -1 when none is shown, so the
     * next search begins at index 0.
     */
    private int shown = -1;
    /**
     * Only when this is true does showNext schedule the next picture; stop clears it.
     */
    private boolean started;

    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending rotation.
     */
    private final Runnable nextBanner = new Runnable() {
        public void run() {
            showNext();
        }
    };

    public JPADView(Context context) {
        super(context);
        // taps on the banner stay with it (the list it heads does not take them as a row's)
        setClickable(true);
    }

    public JPADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The banner slot this view fills. */
    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Shows the next stored picture (again, when they changed) and goes on to the following ones. */
    public void start() {
        // Set before showNext, which checks the flag to decide whether to schedule the next
        // picture.
        this.started = true;
        showNext();
    }

    /** Keeps the picture shown and stops going on. */
    public void stop() {
        this.started = false;
        removeCallbacks(this.nextBanner);
    }

    private void showNext() {
        // Cancels any pending rotation first, so calling start twice never leaves two timers
        // running.
        removeCallbacks(this.nextBanner);
        // listFiles returns null when the directory is missing; that case is treated as no
        // pictures.
        File[] files = new File(getContext().getFilesDir(), "ADPic").listFiles();
        Bitmap bitmap = null;
        if (files != null && files.length > 0) {
            // Sorting by path gives a fixed order, so the same files rotate in the same sequence.
            Arrays.sort(files);
            // the first picture that decodes, from the one after the last shown
            for (int i = 1; i <= files.length && bitmap == null; i++) {
                // Tries every file once, wrapping around: with shown 2 and 3 files, indexes 0, 1,
                // 2 are tried; with shown -1, the search starts at 0.
                int index = (this.shown + i) % files.length;
                // Directories and other non-files in ADPic are skipped.
                if (files[index].isFile()) {
                    bitmap = BitmapManager.decodeFile(files[index].getAbsolutePath());
                    if (bitmap != null) {
                        this.shown = index;
                    }
                }
            }
        }
        // When nothing decodes, the view is cleared and shown is reset, so a later start begins at
        // the first file.
        if (bitmap == null) {
            this.shown = -1;
            setImageDrawable(null);
            if (this.adListener != null) {
                this.adListener.onFailedToReceiveAd(this);
            }
            return;
        }
        setImageBitmap(bitmap);
        if (this.adListener != null) {
            this.adListener.onReceiveAd(this);
        }
        // With a single file there is nothing to rotate, so no timer is posted.
        if (this.started && files.length > 1) {
            postDelayed(this.nextBanner, ROTATE_INTERVAL);
        }
    }
}
