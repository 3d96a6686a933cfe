/*
 * Keeps the people in uins, optional picture paths in portraitPaths, face ids in faceIds, and
 * index, the position of the person shown. refresh shows uins[index] and, while more than one
 * person is listed, posts switchRunnable after showTime. The runnable moves index on cyclically
 * and posts itself again, and the scheduled flag keeps at most one post pending. Setting paused
 * stops the chain at its next tick; resume or refresh starts it again. The runnable runs on the
 * main thread and reads the same lists and index.
 */
package com.tencent.qq.kddi.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.util.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the portraits of a list of people (the latest voters) one after another in one image view:
 * each stays showTime milliseconds and comes in with the animation, lasting animTime. A portrait
 * is the picture file given for the person or, without one, the system face of its face id.
 */
public class TimedSliderSwitch {

    /** The people shown, in order (uins). */
    public final ArrayList<Long> uins = new ArrayList<Long>();
    /** Face id of each person, for those shown by system face. */
    public final HashMap<Long, Short> faceIds = new HashMap<Long, Short>();
    /** Whether the slider runs (set by resume); adding people to a running slider refreshes it. */
    public boolean running;
    /** Set while the owning screen is in the background; nothing changes then. */
    public boolean paused;
    public ImageView sliderView;

    private final HashMap<Long, String> portraitPaths = new HashMap<Long, String>();
    private final Animation animation;
    private final long showTime;
    /**
     * Bound to the main looper, so the switches touch the image view on the UI thread whichever
     * thread built the slider.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private QQAppInterface app;
    private int index;
    /**
     * Set while a switchRunnable post is pending, so repeated refresh or addPerson calls do not
     * queue a second chain.
     */
    private boolean scheduled;

    private final Runnable switchRunnable = new Runnable() {
        public void run() {
            TimedSliderSwitch.this.scheduled = false;
            // The chain ends here; scheduled is already false, so a later refresh can post again.
            if (TimedSliderSwitch.this.paused || TimedSliderSwitch.this.uins.isEmpty()) {
                return;
            }
            // With 3 people, index 2 wraps to 0.
            TimedSliderSwitch.this.index = (TimedSliderSwitch.this.index + 1) % TimedSliderSwitch.this.uins.size();
            show();
            schedule();
        }
    };

    public TimedSliderSwitch(ImageView view, Animation animation, long showTime, long animTime) {
        this.sliderView = view;
        this.animation = animation;
        this.showTime = showTime;
        // The duration is set on the given Animation object itself.
        this.animation.setDuration(animTime);
    }

    public final void setApp(QQAppInterface app) {
        this.app = app;
    }

    /**
     * Adds a person with the picture file at path (null: the system face is shown).
     */
    public final void addPerson(Long uin, String path) {
        // A person added twice keeps their place in the order; only the path is replaced.
        if (!this.uins.contains(uin)) {
            this.uins.add(uin);
        }
        this.portraitPaths.put(uin, path);
        if (this.running) {
            refresh();
        }
    }

    /**
     * Shows the current person again and keeps the switching going.
     */
    public final void refresh() {
        if (this.paused || this.uins.isEmpty()) {
            return;
        }
        // index can point past the end if uins has shrunk, so the slider restarts from the first
        // person.
        if (this.index >= this.uins.size()) {
            this.index = 0;
        }
        show();
        schedule();
    }

    /** The screen is back: the slider shows again and runs. */
    public final void resume() {
        this.paused = false;
        this.running = true;
        if (this.sliderView != null) {
            this.sliderView.setVisibility(View.VISIBLE);
        }
        refresh();
    }

    /**
     * New votes came in (incrementalScore of them); the latest voter is shown first now.
     */
    public final void update(Long incrementalScore, String lastVoter) {
        if (lastVoter != null) {
            try {
                Long uin = Long.valueOf(lastVoter);
                // uin is a Long, so remove(Object) is chosen and the value is removed, not an
                // index; the voter then moves to the front, for example from position 2 to 0.
                this.uins.remove(uin);
                this.uins.add(0, uin);
                this.index = 0;
            } catch (NumberFormatException e) {
                // not a uin: the order stays
            }
        }
        // update starts the slider even without resume, but a paused slider still shows nothing.
        this.running = true;
        refresh();
    }

    private void schedule() {
        // A single person is shown but never switched.
        if (!this.scheduled && this.uins.size() > 1) {
            this.scheduled = true;
            this.handler.postDelayed(this.switchRunnable, this.showTime);
        }
    }

    private void show() {
        if (this.sliderView == null) {
            return;
        }
        Long uin = this.uins.get(this.index);
        String path = this.portraitPaths.get(uin);
        // A missing path or a file that fails to decode falls back to the system face; if app is
        // also unset, the previous image stays while the animation still plays.
        Bitmap bitmap = path != null ? BitmapManager.decodeFile(path) : null;
        if (bitmap != null) {
            this.sliderView.setImageBitmap(bitmap);
        } else if (this.app != null) {
            Short faceId = this.faceIds.get(uin);
            // A person with no face id is shown with face 0.
            Drawable face = this.app.getFaceDrawable(faceId != null ? faceId.intValue() : 0, String.valueOf(uin), false);
            this.sliderView.setImageDrawable(face);
        }
        this.sliderView.startAnimation(this.animation);
    }
}
