/*
 * Gives each screen a Handler that routes to handleMessage and registers it with ScAppInterface
 * under the screen's class, so other code can message that screen. setContentView wraps the layout
 * in the title bar and calls initTitleBar, which asks the overridable create methods for the bar's
 * views in a fixed order. startActivityForResult passes this screen's name to the next screen,
 * whose createLeftView shows it on the back button.
 */
package com.tencent.sc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.sc.app.ScAppInterface;

/**
 * Base of the sc screens (feed tabs, more). It makes sure the sc runtime runs, registers the
 * screen's handler under its class (ScAppInterface.getHandler), and puts a title bar above the
 * content: back button, title, and two right views the screens may show (makeRightTitleView,
 * createHeaderButton).
 */
public class SCBaseActivity extends Activity implements Handler.Callback {

    /**
     * The activity itself, set in onCreate.
     */
    public Context context;

    /** The screen's handler; its messages go to handleMessage. */
    public Handler handler;

    /** Which tab the screen is (1: the friends' feed). */
    public int activityType;

    /** State of the screen (1: the reminders tab is shown). */
    public int state;

    public View leftView;
    public View titleView;
    public View rightTitleView;
    public View rightButton;

    public ViewGroup titleBar;

    public InputMethodManager softInputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // the sc runtime this screen runs in (made here when the sc side shares the main process)
        ((BaseApplicationImpl) getApplication()).getScAppInterface();
        // Made in onCreate on the main thread, so its messages are handled there.
        this.handler = new Handler(this);
        this.softInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // There is one handler per class: a newer instance of the same screen replaces this entry.
        ScAppInterface.setHandler(getClass(), this.handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entry is removed only if it is still this one, so an older instance ending does not
        // unregister a newer one.
        if (ScAppInterface.getHandler(getClass()) == this.handler) {
            ScAppInterface.removeHandler(getClass());
        }
    }

    /** The screen's messages; false leaves them unhandled. */
    @Override
    public boolean handleMessage(Message msg) {
        // Subclasses override this for their own messages and call super for the rest.
        return handleRemindMessage(msg);
    }

    /** Messages of the reminder screens; false leaves them unhandled. */
    public boolean handleRemindMessage(Message msg) {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Goes through setContentView(View), so layouts set by id also get the title bar.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(IphoneTitleBarActivity.wrapWithTitleBar(this, view));
        // The bar is looked up after the wrapped view is set; initTitleBar runs on every
        // setContentView call.
        this.titleBar = (ViewGroup) findViewById(IphoneTitleBarActivity.ID_TITLE_BAR);
        initTitleBar();
    }

    private void initTitleBar() {
        this.leftView = createLeftView();
        this.titleView = createTitleView();
        // Subclass overrides run here, in this order, once the bar exists.
        this.rightTitleView = makeRightTitleView();
        View header = createHeaderButton();
        // A header that already has a parent is left where it is; otherwise it is added at the
        // right, centred vertically.
        if (header != null && header.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            this.titleBar.addView(header, params);
        }
        this.rightButton = header;
        CharSequence title = getTitle();
        // The activity title fills the title view only when no text was set there. This covers a
        // setTitle made before setContentView, when titleView was still null.
        if (title != null && this.titleView instanceof TextView && ((TextView) this.titleView).length() == 0) {
            ((TextView) this.titleView).setText(title);
        }
    }

    /** The back button: its text comes from the previous screen; a click closes this one. */
    protected View createLeftView() {
        TextView left = (TextView) this.titleBar.findViewById(IphoneTitleBarActivity.ID_LEFT);
        // leftViewText is put in by the previous screen's startActivityForResult; without it, the
        // back string shows.
        String text = getIntent() != null ? getIntent().getStringExtra("leftViewText") : null;
        left.setText(text != null ? text : getString(IphoneTitleBarActivity.STRING_BACK));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.leftView = left;
        return left;
    }

    protected View createTitleView() {
        this.titleView = this.titleBar.findViewById(IphoneTitleBarActivity.ID_TITLE);
        return this.titleView;
    }

    /** The right view of the bar, hidden until a screen shows it. */
    protected View makeRightTitleView() {
        this.rightTitleView = this.titleBar.findViewById(IphoneTitleBarActivity.ID_RIGHT);
        return this.rightTitleView;
    }

    /** A second right button, hidden until a screen shows it. */
    protected View createHeaderButton() {
        TextView button = new TextView(this);
        button.setVisibility(View.GONE);
        this.rightButton = button;
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView, titleView is null; initTitleBar then copies the title.
        if (this.titleView instanceof TextView) {
            ((TextView) this.titleView).setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /** What the back button of the screen started next shows. */
    protected String setLastActivityName(boolean isHighlight) {
        CharSequence title = getTitle();
        return title != null ? title.toString() : null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A name the caller already gave is kept, and a null name leaves the intent as it is.
        if (!intent.hasExtra("leftViewText")) {
            String name = setLastActivityName(false);
            if (name != null) {
                intent.putExtra("leftViewText", name);
            }
        }
        super.startActivityForResult(intent, requestCode);
    }
}
