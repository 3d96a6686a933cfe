/*
 * Shows a pull-to-refresh list or grid of user profiles for the uin passed as "toUin", in one of
 * two modes chosen by the "votersOnly" extra: voter records only, or visitor records. Profiles
 * passed in the intent go straight into the mode's list; with none passed, saved lists are
 * restored through LBSUtil and a loader thread is started. Service replies reach onActionResult,
 * which merges entries into voterList or visitorList, keeps the next paging marker, and posts
 * message 2 (with the list) or 3 to uiHandler. replaceVisitors and showRefreshFinished then update
 * the adapter and the refresh header. Grid or list display comes from the per-account preference
 * "visitor_grid", and a context menu on the first button starts a gallery pick or camera capture
 * that is routed through PhotoPreview.
 */
package com.tencent.qq.kddi.activity;

import KQQFS.VerifyCode;

import QQService.ParcelableUserProfile;
import QQService.RespGetVisitorList;
import QQService.RespGetVoterList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.GetHeadImageHelper;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.transfile.CommenTransFileProcessor;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.PortraitTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.qq.kddi.widget.PullRefreshGridView;
import com.tencent.qq.kddi.widget.PullRefreshListView;
import com.tencent.qq.kddi.widget.PullRefreshView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.VoterListLoadThread;
import unnamed.VisitorListRequestThread;
import unnamed.PortraitScrollListener;
import unnamed.FirstButtonClickListener;
import unnamed.SecondButtonClickListener;
import unnamed.ThirdButtonClickListener;
import unnamed.UiUpdateRunnable;
import unnamed.VisitorFriendListObserver;
import unnamed.GridToggleClickListener;
import unnamed.VisitorItemClickListener;
import unnamed.HeaderClickListener;
import unnamed.VisitorUiHandler;
import unnamed.VisitorTransHandler;
import unnamed.ReplaceListDelayedRunnable;
import unnamed.RefreshDoneDelayedRunnable;
import unnamed.ActionClickListener;
import unnamed.VisitorListAdapter;

public class VisitorsActivity extends IphoneTitleBarActivity implements PullRefreshView.OnRefreshListener {
    /**
     * Message codes for uiHandler. onActionResult sends the raw values 2 and 3 for both voter and
     * visitor replies, with 2 carrying the merged list as the message object.
     */
    protected static final int MSG_VISITOR_LIST_FAIL = 3;
    protected static final int MSG_VISITOR_LIST_OK = 2;
    protected static final int MSG_VOTER_LIST_FAIL = 1;
    protected static final int MSG_VOTER_LIST_OK = 0;
    protected static final int MSG_VOTE_FAIL = 5;
    protected static final int MSG_VOTE_OK = 4;
    private static final String TAG = "VisitorsActivity";
    /**
     * Static, so every instance shares it; it is recomputed by LbsPortraitUtil.determinImageSize
     * in onCreate and again on each configuration change.
     */
    public static int showSize;
    public byte mode;
    public long toUin;
    public SharedPreferences prefs;
    private Uri photoUri;
    public AbsListView currentListView;
    public ScrollView buttonScrollView;
    private GetHeadImageHelper headImageHelper;
    private Card card;
    private EntityManager entityManager;
    public PullRefreshGridView gridView;
    public PullRefreshListView listView;
    public PullRefreshView refreshView;
    public VisitorListAdapter visitorAdapter;
    /**
     * The adapter starts on one of these lists, but onRefresh swaps both for new ArrayLists, and
     * replaceVisitors later gives the adapter a clone, so the shown data and these fields are
     * separate objects after the first replace.
     */
    protected ArrayList visitorList;
    protected ArrayList voterList;
    public boolean refreshing;
    public HashMap extraMap;
    public HashMap viewMap;
    public HashMap portraitMap;
    public long refreshTimestamp;
    private boolean isFirstRequest;
    private boolean showVisitors;
    public boolean votersOnly;
    /**
     * Paging markers from the last reply; -1 means no further page, and onActionResult sets the
     * adapter's hasMore to false in that case.
     */
    public long nextMidVoter;
    public long nextMidVisitor;
    public int columnWidth;
    View.OnClickListener gridToggleListener;
    AdapterView.OnItemClickListener itemClickListener;
    public View.OnClickListener headerClickListener;
    public Handler uiHandler;
    private TransProcessorHandler transHandler;
    public View.OnClickListener actionClickListener;
    private FriendListObserver friendListObserver;

    /**
     * Listeners and handlers are built here, before onCreate, so onCreate can register
     * transHandler and friendListObserver and attach the click listeners straight away.
     */
    public VisitorsActivity() {
        this.visitorList = new ArrayList();
        this.voterList = new ArrayList();
        this.refreshing = false;
        this.extraMap = new HashMap();
        this.viewMap = new HashMap();
        this.portraitMap = new HashMap();
        this.refreshTimestamp = 0L;
        this.isFirstRequest = true;
        this.showVisitors = false;
        this.votersOnly = false;
        this.nextMidVoter = -1L;
        this.nextMidVisitor = -1L;
        this.columnWidth = 0;
        this.gridToggleListener = new GridToggleClickListener(this);
        this.itemClickListener = new VisitorItemClickListener(this);
        this.headerClickListener = new HeaderClickListener(this);
        this.uiHandler = new VisitorUiHandler(this);
        this.transHandler = new VisitorTransHandler(this);
        this.actionClickListener = new ActionClickListener(this);
        this.friendListObserver = new VisitorFriendListObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait processor class is added to the handler's filter list before the handler is
        // registered with addHandler, so the filter is already in place when the handler is first
        // added.
        TransProcessorHandler handler = this.transHandler;
        Class[] processorClasses = {PortraitTransfileProcessor.class};
        for (int index = 0; index < processorClasses.length; index++) {
            handler.processorFilters.add(processorClasses[index]);
        }
        this.addHandler(this.transHandler);
        String account = this.app.getAccount();
        this.toUin = this.getIntent().getLongExtra("toUin", 0L);
        if(0L != this.toUin) {
            Long.valueOf(account).longValue();
        }

        this.addObserver(this.friendListObserver);
        this.votersOnly = this.getIntent().getBooleanExtra("votersOnly", false);
        // showVisitors is the inverse of votersOnly at start; onRefresh later forces it to false.
        this.showVisitors = !this.votersOnly;
        this.nextMidVoter = this.getIntent().getLongExtra("nextMidVoter", -1L);
        this.nextMidVisitor = this.getIntent().getLongExtra("nextMidVisitor", -1L);
        // The target list is picked before seeding, and this same object is later handed to the
        // adapter, so profiles added here are what the adapter first shows.
        ArrayList targetList = this.votersOnly ? this.voterList : this.visitorList;
        ArrayList passedProfiles = this.getIntent().getExtras().getParcelableArrayList("visitors");
        // With no profiles passed in, the voter list is always restored and the load thread
        // started, while the visitor list is restored only outside votersOnly mode. For example,
        // votersOnly true with no extras restores voterList, which is also targetList, so the
        // adapter opens on the saved voters.
        if((passedProfiles == null) || (passedProfiles.size() == 0)) {
            LBSUtil.restoreVotersList(String.valueOf(this.toUin), this.voterList);
            new VoterListLoadThread(this).start();
            if(!this.votersOnly) {
                LBSUtil.restoreVisitorsList(String.valueOf(this.toUin), this.visitorList);
            }
        }
        else {
            // Each parcelable is unwrapped with getProfile and only the mode's own list receives
            // them; the other list stays empty.
            Iterator iterator = passedProfiles.iterator();
            while(iterator.hasNext()) {
                targetList.add(((ParcelableUserProfile)iterator.next()).getProfile());
            }
        }

        this.setContentView(2130903274);
        this.prefs = this.getSharedPreferences(this.app.getAccount(), 0);
        showSize = LbsPortraitUtil.determinImageSize(this);
        this.refreshView = ((PullRefreshView)this.findViewById(2131558974));
        this.refreshView.setOnRefreshListener(this);
        this.listView = ((PullRefreshListView)this.findViewById(2131558975));
        this.gridView = ((PullRefreshGridView)this.findViewById(2131558976));
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.gridView.setOnItemClickListener(this.itemClickListener);
        // Configuration orientation 2 is landscape, giving 6 columns; any other value gives 4.
        int columnCount = this.getResources().getConfiguration().orientation == 2 ? 6 : 4;
        this.gridView.setNumColumns(columnCount);
        this.columnWidth = this.calcColumnWidth(columnCount);
        this.gridView.setColumnWidth(this.columnWidth);
        // Stretch mode 0 is GridView's no-stretch mode, so the width from calcColumnWidth is used
        // as is instead of being widened to fill the row.
        this.gridView.setStretchMode(0);
        float density = this.getResources().getDisplayMetrics().density;
        // These 6dp spacings and the 7dp left and right paddings are the 6 per gap and the 14 of
        // side padding that calcColumnWidth subtracts, so the columns fit the screen width
        // exactly.
        int spacing = ((int)(6f * density));
        this.gridView.setHorizontalSpacing(spacing);
        this.gridView.setVerticalSpacing(spacing);
        this.gridView.setPadding(((int)(7f * density)), ((int)(6f * density)), ((int)(density * 7f)), 0);
        this.setScrollListener(this.listView);
        this.setScrollListener(this.gridView);
        this.entityManager = this.app.getEntityManagerFactory().createEntityManager();
        // A NullPointerException during lookup is printed and card stays null; the entity manager
        // is closed right after a successful find.
        try {
            this.card = ((Card)this.entityManager.find(Card.class, String.valueOf(this.toUin)));
            this.entityManager.close();
        }
        catch(NullPointerException e) {
            e.printStackTrace();
        }

        // The adapter is built on targetList and given the entity manager used for the Card lookup
        // above.
        this.visitorAdapter = new VisitorListAdapter(this, targetList, this.entityManager);
        this.buttonScrollView = (ScrollView)this.findViewById(2131559274);
        this.bindButtons();
        // The "visitor_grid" flag picks which view gets the adapter; the other view is left
        // without one. buildRightButton reads the same key for its label.
        boolean gridMode = this.prefs.getBoolean("visitor_grid", false);
        this.currentListView = (gridMode ? this.gridView : this.listView);
        ((AdapterView)this.currentListView).setAdapter(this.visitorAdapter);
        this.refreshView.setGridMode(gridMode);
        // The first load is always requested in refresh mode, whether or not profiles were passed
        // in.
        this.loadVisitorList(true);
    }

    @Override
    protected final View buildRightButton() {
        super.buildRightButton();
        TextView rightText = (TextView)this.rightView;
        this.rightView.setVisibility(0);
        // prefs is created here if it is still null, using the same account name and private mode
        // 0 as onCreate, because this can run when onCreate has not yet set the field.
        if(this.prefs == null) {
            this.prefs = this.getSharedPreferences(this.app.getAccount(), 0);
        }

        // The button label reflects the current grid flag, so it shows one text in grid mode and
        // another in list mode.
        rightText.setText(this.prefs.getBoolean("visitor_grid", false) ? 2131362929 : 2131362928);
        rightText.setOnClickListener(this.gridToggleListener);
        return this.rightView;
    }

    @Override
    protected final View buildTitleView() {
        TextView titleView = ((TextView)this.findViewById(2131558548));
        // The title text depends on votersOnly, which onCreate reads from the intent before
        // setContentView.
        titleView.setText(this.votersOnly ? 2131362844 : 2131362843);
        return titleView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showSize = LbsPortraitUtil.determinImageSize(this);
        this.updateColumnCount();
    }

    public final void updateColumnCount() {
        // Orientation 1 (portrait) gives 4 columns and 2 (landscape) gives 6, the same counts
        // onCreate uses; any other value gives 0.
        int columnCount = this.getResources().getConfiguration().orientation == 1 ? 4 : this.getResources().getConfiguration().orientation == 2 ? 6 : 0;
        this.gridView.setNumColumns(columnCount);
        this.columnWidth = this.calcColumnWidth(columnCount);
        this.gridView.setColumnWidth(this.columnWidth);
    }

    @Override
    public final void onRefresh() {
        Long.valueOf(this.app.getAccount()).longValue();
        this.loadVisitorList(true);
        this.refreshing = true;
        this.voterList = new ArrayList();
        this.visitorList = new ArrayList();
        this.isFirstRequest = false;
        this.showVisitors = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActionResult(FromServiceMsg resultMsg) {
        this.updateLocale();
        if("VisitorSvc.ReqGetVoterList".equals(resultMsg.serviceCmd)) {
            if(resultMsg.resultCode == 1000) {
                RespGetVoterList voterResp = (RespGetVoterList)resultMsg.getAttribute("result");
                switch(voterResp.stHeader.iReplyCode) {
                    case 0: {
                        if(this.refreshing) {
                            // The mark-read call happens only during a pull refresh, not on the
                            // first load from onCreate, because refreshing is still false then.
                            this.app.getMessageFacade().markRead("9996", 1001);
                        }

                        // New entries are merged into voterList, and the reply's next marker
                        // decides whether the adapter offers more, with -1 meaning none.
                        LbsPortraitUtil.mergeNewVisitors(this.voterList, voterResp.getVVoterInfos());
                        this.nextMidVoter = voterResp.getStUserData().getLNextMid();
                        this.visitorAdapter.hasMore = this.nextMidVoter != -1L;
                        // In votersOnly mode the user's own Card has its positive iVoteIncrement
                        // reset to 0 and saved. If find returns null, reading the field throws
                        // NullPointerException, which is caught, so the list update below still
                        // happens.
                        if(this.votersOnly) {
                            try {
                                EntityManager manager = this.app.getEntityManagerFactory().createEntityManager();
                                Card selfCard = (Card)manager.find(Card.class, this.app.getAccount());
                                if(selfCard.iVoteIncrement > 0) {
                                    selfCard.iVoteIncrement = 0;
                                    manager.update(selfCard);
                                }

                                manager.close();
                            }
                            catch(NullPointerException e) {
                                e.printStackTrace();
                            }

                            // The list is saved under the user's own account only on a pull
                            // refresh.
                            if(this.refreshing) {
                                LBSUtil.storeVotersList(this.app.getAccount(), this.voterList);
                            }

                            Message message = this.uiHandler.obtainMessage(2, this.voterList);
                            this.uiHandler.sendMessage(message);
                        }
                        else {
                            // Outside votersOnly mode a successful voter reply is only logged, and
                            // uiHandler gets no message.
                            QLog.d("VisitorsActivity", "WRONG!! voters should only be requested in votersOnlyMode");
                        }

                        return;
                    }
                    default: {
                        // A nonzero reply code sends message 3 with no list.
                        this.uiHandler.sendEmptyMessage(3);
                        return;
                    }
                }
            }

            // A transport result other than 1000 also sends message 3.
            this.uiHandler.sendEmptyMessage(3);
            return;
        }

        if(!"VisitorSvc.ReqGetVisitorList".equals(resultMsg.serviceCmd)) {
            return;
        }

        if(resultMsg.resultCode == 1000) {
            RespGetVisitorList visitorResp = (RespGetVisitorList)resultMsg.getAttribute("result");
            switch(visitorResp.stHeader.iReplyCode) {
                case 0: {
                    // Same merge and paging steps as the voter branch, but on visitorList and with
                    // no Card update or storing. A nonzero reply code here returns without
                    // notifying uiHandler.
                    LbsPortraitUtil.mergeNewVisitors(this.visitorList, visitorResp.getVEncounterInfos());
                    this.nextMidVisitor = visitorResp.getStUserData().getLNextMid();
                    this.visitorAdapter.hasMore = this.nextMidVisitor != -1L;
                    Message message = this.uiHandler.obtainMessage(2, this.visitorList);
                    this.uiHandler.sendMessage(message);
                    return;
                }
                default: {
                    return;
                }
            }
        }

        // A visitor transport result other than 1000 sends message 3.
        this.uiHandler.sendEmptyMessage(3);
    }

    /**
     * Packs the verify-code image, prompt, encrypted user info and both server URLs into the
     * extras of an empty ToServiceMsg and opens VerifyCodeActivity with it. isDownload is true for
     * any file type other than TYPE_SEND, and flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
     */
    public final void showVerifyCode(FileMsg fileMsg) {
        VerifyCode verifyCode = fileMsg.verifyCode;
        byte[] encryptedUserInfo = fileMsg.encryptedUserInfo;
        boolean isDownload = fileMsg.fileType != FileMsg.TYPE_SEND;
        Intent intent = new Intent(BaseApplication.getContext(), VerifyCodeActivity.class);
        ToServiceMsg serviceMsg = new ToServiceMsg("", "0", "");
        intent.putExtra(VerifyCodeActivity.class.getName(), serviceMsg);
        intent.setFlags(0x10000000);
        serviceMsg.extraData.putByte("verifyType", ((byte)1));
        serviceMsg.extraData.putByteArray("pic", verifyCode.vVerifyCode);
        serviceMsg.extraData.putString("serverUrl", CommenTransFileProcessor.VERIFY_CODE_URL);
        serviceMsg.extraData.putString("refreshUrl", CommenTransFileProcessor.REFRESH_VERIFY_URL);
        serviceMsg.extraData.putBoolean("isDownload", isDownload);
        serviceMsg.extraData.putString("notestr", verifyCode.strPrompt);
        serviceMsg.extraData.putByteArray("vEncryptUsrInfo", encryptedUserInfo);
        this.startActivityForResult(intent, 16715521);
    }

    /**
     * The adapter gets a clone, so later merges into visitorList or voterList do not change what
     * is shown until the next replace. The loading footer is then hidden, and the header finishes
     * with state 0 and the text resource shown here.
     */
    public final void replaceVisitors(ArrayList list) {
        VisitorListAdapter adapter = this.visitorAdapter;
        adapter.dataList = (ArrayList)list.clone();
        adapter.notifyDataSetChanged();
        this.visitorAdapter.showLoading = false;
        this.visitorAdapter.notifyDataSetChanged();
        this.refreshing = false;
        this.refreshView.onRefreshComplete(0, this.getResources().getString(2131362385));
        // A ReplaceListDelayedRunnable is posted to uiHandler to run one second later.
        this.uiHandler.postDelayed(new ReplaceListDelayedRunnable(this), 1000);
    }

    /**
     * Ends a refresh with header state 1. When the current adapter exists and has no rows, both
     * views get the fixed background and their empty views are cleared.
     */
    public void showRefreshFinished() {
        this.refreshing = false;
        if((this.currentListView.getAdapter() != null) && (this.currentListView.getAdapter().getCount() <= 0)) {
            this.listView.setBackgroundResource(2130837634);
            this.gridView.setBackgroundResource(2130837634);
            this.listView.setEmptyView(null);
            this.gridView.setEmptyView(null);
        }

        this.refreshView.onRefreshComplete(1, this.getResources().getString(2131362386));
        this.uiHandler.postDelayed(new RefreshDoneDelayedRunnable(this), 1000);
        // notifyDataSetChanged runs only if the loading footer was actually showing.
        if(this.visitorAdapter.showLoading) {
            this.visitorAdapter.showLoading = false;
            this.visitorAdapter.notifyDataSetChanged();
        }
    }

    public void loadVisitorList(boolean isRefresh) {
        // Long.valueOf throws NumberFormatException if the account string is not numeric, before
        // any thread is started.
        long selfUin = Long.valueOf(this.app.getAccount()).longValue();
        new VisitorListRequestThread(this, isRefresh, selfUin).start();
    }

    /**
     * One PortraitScrollListener, created on the first call, is shared as the scroll listener of
     * both the list and the grid.
     */
    private void setScrollListener(AbsListView view) {
        if(this.headImageHelper == null) {
            this.headImageHelper = new PortraitScrollListener(this, this.app);
        }

        view.setOnScrollListener(this.headImageHelper);
    }

    private void bindButtons() {
        TextView titleText = (TextView)this.buttonScrollView.findViewById(2131558700);
        TextView hintText = (TextView)this.buttonScrollView.findViewById(2131559275);
        // In votersOnly mode the title and hint texts of the button panel are replaced; otherwise
        // the layout's own texts stay.
        if(this.votersOnly) {
            titleText.setText(2131362920);
            hintText.setText(2131362921);
        }

        Button firstButton = (Button)this.buttonScrollView.findViewById(2131559276);
        Button secondButton = (Button)this.buttonScrollView.findViewById(2131559277);
        Button thirdButton = (Button)this.buttonScrollView.findViewById(2131559278);
        // Only the first button is registered for a context menu, so a long press on it opens the
        // menu built in onCreateContextMenu. The other two buttons only get click listeners.
        this.registerForContextMenu(firstButton);
        firstButton.setOnClickListener(new FirstButtonClickListener(this));
        secondButton.setOnClickListener(new SecondButtonClickListener(this));
        thirdButton.setOnClickListener(new ThirdButtonClickListener(this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The menu comes from a menu resource, with a header title from a string resource.
        this.getMenuInflater().inflate(2131492864, menu);
        menu.setHeaderTitle(this.getString(2131362529));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        // The first item opens a gallery pick with request 802, the second a camera capture with
        // request 801. Any other item goes to the superclass.
        switch(item.getItemId()) {
            case 2131559279: {
                Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
                pickIntent.setType("image/*");
                this.startActivityForResult(pickIntent, 802);
                break;
            }
            case 2131559280: {
                File photoDir = new File(AppConstants.SDCARD_PATH + "photo/");
                if(!photoDir.exists()) {
                    photoDir.mkdirs();
                }

                // Each capture gets a new file named from the current millisecond time. photoUri
                // is kept because onActivityResult falls back to it when the camera result carries
                // no data URI.
                this.photoUri = Uri.fromFile(new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg"));
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                captureIntent.putExtra("output", this.photoUri);
                captureIntent.putExtra("android.intent.extra.videoQuality", 100);
                this.startActivityForResult(captureIntent, 801);
                break;
            }
            default: {
                handled = super.onContextItemSelected(item);
            }
        }

        return handled;
    }

    /**
     * Same steps as the camera item of onContextItemSelected: make the photo folder if needed,
     * keep the new file URI in photoUri, and start the capture with request 801.
     */
    private void startCameraCapture() {
        File photoDir = new File(AppConstants.SDCARD_PATH + "photo/");
        if(!photoDir.exists()) {
            photoDir.mkdirs();
        }

        this.photoUri = Uri.fromFile(new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg"));
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        captureIntent.putExtra("output", this.photoUri);
        captureIntent.putExtra("android.intent.extra.videoQuality", 100);
        this.startActivityForResult(captureIntent, 801);
    }

    private void pickImageFromGallery() {
        Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
        pickIntent.setType("image/*");
        this.startActivityForResult(pickIntent, 802);
    }

    /**
     * The URI comes from the returned data, or from photoUri when that has none. A null real path
     * is let through to the preview, and only a path that resolves to a missing file shows the
     * toast. Flag 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP, and the preview runs with request 800.
     */
    private void handlePickedImage(int requestType, Intent data) {
        Uri imageUri = null;
        if(data != null) {
            imageUri = data.getData();
        }

        if(imageUri == null) {
            imageUri = this.photoUri;
        }

        if(imageUri != null) {
            String realPath = ImageUtil.getRealPathFromContentURI(this, imageUri);
            if((realPath == null) || (new File(realPath).exists())) {
                Intent previewIntent = new Intent(this, PhotoPreview.class);
                previewIntent.setData(imageUri);
                previewIntent.putExtra("requestType", requestType);
                previewIntent.setFlags(0x4000000);
                this.startActivityForResult(previewIntent, 800);
            }
            else {
                Toast.makeText(this, this.getString(2131362452), 0).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imageUri = null;
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled, so cancelled pickers, captures and previews do nothing
        // here.
        if(resultCode == -1) {
            switch(requestCode) {
                case 800: {
                    // A preview result is passed on as this activity's result only when it carries
                    // "changed" true, but the activity finishes in both cases.
                    if(data != null && data.getBooleanExtra("changed", false)) {
                        this.setResult(-1, data);
                    }

                    this.finish();
                    break;
                }
                case 801:
                case 802: {
                    // Same steps as handlePickedImage, with the request code passed on as
                    // requestType. For example, a camera return with null data uses the photoUri
                    // saved when the capture started.
                    if(data != null) {
                        imageUri = data.getData();
                    }

                    if(imageUri == null) {
                        imageUri = this.photoUri;
                    }

                    if(imageUri != null) {
                        String realPath = ImageUtil.getRealPathFromContentURI(this, imageUri);
                        if((realPath == null) || (new File(realPath).exists())) {
                            Intent previewIntent = new Intent(this, PhotoPreview.class);
                            previewIntent.setData(imageUri);
                            previewIntent.putExtra("requestType", requestCode);
                            previewIntent.setFlags(0x4000000);
                            this.startActivityForResult(previewIntent, 800);
                        }
                        else {
                            Toast.makeText(this, this.getString(2131362452), 0).show();
                        }
                    }

                    break;
                }
            }
        }
    }

    private void notifyDataChanged() {
        // UiUpdateRunnable is posted to the UI thread, so this may be called from a worker thread.
        this.runOnUiThread(new UiUpdateRunnable(this));
    }

    public void updateRefreshTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        PullRefreshView view = this.refreshView;
        // The time is formatted as month-day and hour:minute in the default locale, stored in the
        // header's lastRefreshTime, and then the header is redrawn.
        view.lastRefreshTime = format.format(new Date(System.currentTimeMillis()));
        view.updateHeaderTime();
    }

    private void showEmptyBackground() {
        // Same steps as the empty-adapter branch of showRefreshFinished, but with no adapter
        // check.
        this.listView.setBackgroundResource(2130837634);
        this.gridView.setBackgroundResource(2130837634);
        this.listView.setEmptyView(null);
        this.gridView.setEmptyView(null);
    }

    public void clearBackgrounds() {
        // Resource 0 removes the background set by showEmptyBackground or showRefreshFinished.
        this.listView.setBackgroundResource(0);
        this.gridView.setBackgroundResource(0);
    }

    // Screen width minus 6dp between columns and 14dp of side padding, split evenly
    private int calcColumnWidth(int columnCount) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The product is cast to int before the integer division, so fractions are dropped. For
        // example, 4 columns at density 2.0 on a 720px-wide screen gives 720 - (3*6+14)*2 = 656,
        // then 656/4 = 164px per column.
        return ((int)((float)metrics.widthPixels - (float)(((columnCount - 1) * 6 + 14)) * metrics.density)) / columnCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer and handler that onCreate registered.
        this.removeObserver(this.friendListObserver);
        this.removeHandler(this.transHandler);
    }
}
