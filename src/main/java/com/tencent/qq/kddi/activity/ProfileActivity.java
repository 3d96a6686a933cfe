/*
 * Shows a profile screen for the user, a friend, a stranger, a nearby card or a troop, chosen by
 * the ProfileActivity$AllInOne extra. onCreate adjusts the requested type and inflates one of
 * three layouts. It binds views from the locally stored Friends, FriendMore, Card or TroopInfo
 * rows, then sends a type-specific network request whose reply comes back through the observers
 * and handlers created as fields. Album pictures, backgrounds and portraits are files named by hex
 * file keys; downloadTasks prevents duplicate downloads and onDestroy stops them. Results from the
 * editor, camera, picker and preview activities arrive in onActivityResult, which saves edits
 * locally, sends them to the server and updates the views. Many helpers dereference this.card and
 * this.profileParams, so onCreate must set both before those helpers run.
 */
package com.tencent.qq.kddi.activity;

import KQQFS.VerifyCode;

import QQService.UserProfile;
import QQService.Visitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.HexUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.app.Filekeys;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.MessageObserver;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.service.profile.ProfileUtil;
import com.tencent.qq.kddi.skin.SkinEngine;
import com.tencent.qq.kddi.transfile.CommenTransFileProcessor;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.PortraitTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.qq.kddi.utils.StringUtil;
import com.tencent.qq.kddi.widget.MyCheckBox;
import com.tencent.qq.kddi.widget.MyGridView;
import com.tencent.qq.kddi.widget.ObservableScrollView;
import com.tencent.qq.kddi.widget.ScrollViewListener;
import com.tencent.qq.kddi.widget.TimedSliderSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.tencent.qq.kddi.activity.AlbumAddClickListener;
import com.tencent.qq.kddi.activity.AlbumPrefetchThread;
import com.tencent.qq.kddi.activity.AlbumRefreshRunnable;
import unnamed.AlbumViewClickListener;
import com.tencent.qq.kddi.activity.AnimationEndListener;
import com.tencent.qq.kddi.activity.AvatarClickListener;
import com.tencent.qq.kddi.activity.BackClickListener;
import com.tencent.qq.kddi.activity.ChoiceNegativeListener;
import com.tencent.qq.kddi.activity.ChoicePositiveListener;
import com.tencent.qq.kddi.activity.ConfirmNegativeListener;
import com.tencent.qq.kddi.activity.ConfirmPositiveListener;
import com.tencent.qq.kddi.activity.FriendCardClickListener;
import com.tencent.qq.kddi.activity.GenderChoiceListener;
import unnamed.InfoGridItemClickListener;
import com.tencent.qq.kddi.activity.LoadCardThread;
import unnamed.MyCardRightClickListener;
import unnamed.NoTagPhotoNegativeListener;
import unnamed.NoTagPhotoPositiveListener;
import com.tencent.qq.kddi.activity.PortraitRefreshRunnable;
import unnamed.PortraitTransHandler;
import com.tencent.qq.kddi.activity.PortraitUploadThread;
import unnamed.ProfileActionClickListener;
import com.tencent.qq.kddi.activity.ProfileActionListener;
import unnamed.ProfileExtraClickListener;
import unnamed.ProfileFriendListObserver;
import com.tencent.qq.kddi.activity.ProfileIconAdapter;
import unnamed.ProfileMainHandler;
import com.tencent.qq.kddi.activity.ProfileMessageObserver;
import com.tencent.qq.kddi.activity.ProfileMoreClickListener;
import com.tencent.qq.kddi.activity.ProfileUiHandler;
import com.tencent.qq.kddi.activity.PromptItemListener;
import com.tencent.qq.kddi.activity.PromptNegativeListener;
import com.tencent.qq.kddi.activity.PromptPositiveListener;
import com.tencent.qq.kddi.activity.RefreshUiRunnable;
import com.tencent.qq.kddi.activity.SecondaryActionListener;
import com.tencent.qq.kddi.activity.SignatureEditListener;
import com.tencent.qq.kddi.activity.SignatureIconListener;
import com.tencent.qq.kddi.activity.TagItemClickListener;
import com.tencent.qq.kddi.activity.TagListAdapter;
import com.tencent.qq.kddi.activity.TroopBackClickListener;
import com.tencent.qq.kddi.activity.TroopCheckedListener;
import com.tencent.qq.kddi.activity.TroopHeaderClickListener;
import com.tencent.qq.kddi.activity.TroopJoinClickListener;
import com.tencent.qq.kddi.activity.TroopSettingClickListener;
import com.tencent.qq.kddi.activity.UiRunnable;
import unnamed.VerifyCodeActionListener;
import com.tencent.qq.kddi.activity.VisitorGridAdapter;
import com.tencent.qq.kddi.activity.VisitorListAdapter;
import com.tencent.qq.kddi.activity.VisitorSectionListener;
import com.tencent.qq.kddi.activity.VoteAnimationListener;
import com.tencent.qq.kddi.activity.VoteClickListener;
import com.tencent.qq.kddi.activity.VoteInfoClickListener;
import com.tencent.qq.kddi.activity.VoteSectionListener;
import com.tencent.qq.kddi.activity.WeiboInfoClickListener;

/**
 * The activity implements the click, item-click and scroll callbacks itself. onClick serves the
 * troop chat-history view that setupTroopProfile wires to it. onItemClick serves the tag view.
 * onScrollChanged drives the transparency of the title bar.
 */
public class ProfileActivity
  extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener, AppConstants, ScrollViewListener
{
  /**
   * Entry sources read from the source_to_profile extra into sourceType. setupHeader compares
   * sourceType with 2 and 3, which are the values of ENTRY_VOTERS and ENTRY_VISITORS.
   */
  public static final int ENTRY_NEAR_PEOPLE = 1;
  public static final int ENTRY_VOTERS = 2;
  public static final int ENTRY_VISITORS = 3;
  public static final int ENTRY_NEAR_TROOP = 4;
  /**
   * Profile types held in profileParams.type. The type picks the layout, the info-grid icons, the
   * header buttons and the card request sent by onCreate. Types 1 and 5 are the user's own pages,
   * and onCreate forces type 5 when any other type names the logged-in uin.
   */
  public static final int PA_MY_PROFILE = 1;
  public static final int PA_FRIEND_PROFILE = 2;
  public static final int PA_STRANGER_PROFILE = 3;
  public static final int PA_TROOP_PROFILE = 4;
  public static final int PA_MY_CARD = 5;
  public static final int PA_NEAR_CARD = 6;
  public static final int PA_NEAR_CARD_TALKTOME = 7;
  public static final int PA_NEAR_CARD_TALKED = 8;
  public static final int PA_TROOP_NOT_MEMBER = 9;
  /**
   * Request codes for the editor activities. onActivityResult handles 1001 to 1005 and 2001 in
   * their own branches; any other code falls to its default branch and does nothing.
   */
  public static final int REQUEST_FOR_ADD_FRIEND = 1000;
  public static final int REQUEST_FOR_EDIT_GERENJIESHAO = 1001;
  public static final int REQUEST_FOR_EDIT_GEXINGQIANMING = 1002;
  public static final int REQUEST_FOR_EDIT_BEIZHU = 1003;
  public static final int REQUEST_FOR_EDIT_TAG = 1004;
  public static final int REQUEST_FOR_NEW_NAME = 1005;
  public static final int REQUEST_FOR_SETBACKGROUND = 2001;
  /**
   * Hint kinds passed to bindSignatureView. 1 selects the introduction hint, 2 the signature hint,
   * and any other value a read-only hint. The text opens the editor only when the value is above
   * 0.
   */
  public static final int EDIT_INTRO_HINT = 1;
  public static final int EDIT_SIGNATURE_HINT = 2;
  /**
   * Request codes for photo flows. 801 to 804 go through handlePickedImage, which continues with a
   * PhotoPreview started under 800. 880 is treated by onActivityResult as an album reload rather
   * than an upload.
   */
  public static final int UPLOAD_PREVIEWPHOTO_REQUEST = 800;
  public static final int UPLOAD_SHOTPHOTO_REQUEST = 801;
  public static final int UPLOAD_LOCALPHOTO_REQUEST = 802;
  public static final int UPLOAD_SHOTPHOTO_REQUEST_FOR_PORTRAIT = 803;
  public static final int UPLOAD_LOCALPHOTO_REQUEST_FOR_PORTRAIT = 804;
  public static final int PORTRAIT_PREVIEW_REQUEST = 880;
  public static final int PORTRAIT_DETAIL_REQUEST = 881;
  public static final int VISITORS_REQUEST = 882;
  public static final int VOTERS_REQUEST = 883;
  /**
   * Dialog id built by onCreateDialog. openShowCardOrDialog shows it when the card has neither
   * tags nor album pictures.
   */
  private static final int NO_TAG_PHOTO_ALERT = 0;
  /**
   * Message codes sent to uiHandler. loadCachedLists posts 0 with the voters list and 2 with the
   * visitors list. updateVoteIncrement posts 6 with the increment in arg1.
   */
  protected static final int MSG_VOTER_LIST_OK = 0;
  protected static final int MSG_VOTER_LIST_FAIL = 1;
  protected static final int MSG_VISITOR_LIST_OK = 2;
  protected static final int MSG_VISITOR_LIST_FAIL = 3;
  protected static final int MSG_VOTE_OK = 4;
  protected static final int MSG_VOTE_FAIL = 5;
  protected static final int MSG_NEW_VOTE_TIP = 6;
  protected static final int MSG_INIT_VISITORs = 12001;
  /**
   * Header height in dp. setWallpaperBitmap uses the same 228 as a literal when it sizes the
   * cropped wallpaper.
   */
  static final int BHeight = 228;
  public static final String KEY_ENTRY_TO_CARD = "source_to_profile";
  private static final String TAG = "ProfileActivity";
  /**
   * Alpha pair matching the 255 and 128 literals that applyInfoState uses for enabled and dimmed
   * entries.
   */
  private static final int ALPHA_B = 128;
  private static final int ALPHA_A = 255;
  public static final int[][] tagBtnTextColors = { { 2130838716, 2131230848 }, { 2130838721, 2131230849 }, { 2130838726, 2131230850 } };
  /**
   * Message code 16 is what onPicKeysReady sends to uiHandler after it installs new album keys.
   */
  public static final int INFO_INIT_ALBUM_LAYOUT_UPDATE = 16;
  public static final int INFO_ALBUM_LAYOUT_UPDATE = 17;
  public static final int INFO_ERROR_COMMENT = 13;
  public static final int INFO_ERROR_SIGNATURE = 14;
  private static final int addReqOK = 0;
  private static final int addReqError = 1;
  /**
   * Visitor cap matching the literal 8 that setVisitors uses when it trims the list shown on
   * screen.
   */
  protected static final int MAX_VISITOR_COUNT = 8;
  /**
   * Title colours that applyInfoState gives to enabled entries (A) and dimmed entries (B).
   */
  private static final int TEXTCOLOR_A = -11250604;
  private static final int TEXTCOLOR_B = -5131855;
  /**
   * Link templates filled by String.format. Each %s slot takes the session id or a uin in the
   * order its query names them. The three space-opening methods format the same text as ZQQCOM,
   * with the profile uin first and the session id second.
   */
  static final String DETAILURL = "http://forward.portal.example:8080/forward.jsp?bid=885&sid=%s&qq=%s";
  static final String EDIT_INFO_URL = "http://forward.portal.example:8080/forward.jsp?bid=886&sid=%s&qq=%s";
  private static final String ZQQCOM = "http://forward.space.example:8080/forward.jsp?bid=802&B_UID=%s&sid=%s";
  private static final String DOWNLOADQZONEURL = "http://forward.portal.example:8080/forward.jsp?bid=590&sid=%s";
  static final String WEIBOURL_SELF = "http://m.portal.example/forward.html?sid=%s&fr=1&tuin=%s&page=tmsglist";
  static final String WEIBOURL = "http://m.portal.example/forward.html?sid=%s&fr=1&tuin=%s&page=account";
  private static final String MAILURL = "http://forward.space.example:8080/forward.jsp?bid=255&g_f=5471&3g_sid=%s";
  private static final String[] DATA = { "Abbaye de Belloc", "Abbaye du Mont des Cats", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost", "Affidelice au Chablis" };
  /**
   * Display density cached in onCreate for later dp-to-pixel conversions.
   */
  public float density;
  public Dialog loadingDialog;
  SharedPreferences prefs;
  Bitmap wallpaperBitmap;
  public Uri photoUri;
  public View headerView;
  ViewGroup contentPanel;
  protected GridView gridView;
  public ImageButton voteButton;
  ImageSwitcher imageSwitcher;
  public ImageView signatureEditIcon;
  LinearLayout footerLayout;
  public ProgressBar loadingProgress;
  public TextView signatureText;
  public SimpleAccount account;
  public FriendListHandler friendListHandler;
  public TimedSliderSwitch voterSlider;
  public String pendingText;
  /**
   * Created by setVisitors on its first call and reused after that. onActivityResult refreshes it
   * when the visitor or voter list activity returns.
   */
  protected VisitorListAdapter visitorAdapter;
  /**
   * Set by initAlbum from the page type. It decides whether the album views offer adding pictures
   * or only viewing.
   */
  public boolean isSelfProfile;
  ViewGroup[] groupArray;
  ImageView[] imageViews;
  public long lastRequestTime;
  View visitorSection;
  ViewGroup titleBar;
  public GridView infoGrid;
  public TextView voteLabel;
  public long lastCheckTime;
  View voterSection;
  GridView visitorGrid;
  public boolean fromQC;
  public long selectedTime;
  public AlertDialog deleteDialog;
  View tagSection;
  GridView tagGrid;
  public ImageView loadingIcon;
  public ArrayList itemList;
  View tagEmptyView;
  public GridView albumGrid;
  View tagView;
  public int counter;
  View infoView;
  public TextView loadingText;
  View bottomBar;
  View shadowView;
  View dividerView;
  View menuView;
  View headerBar;
  View dividerLine;
  View overlayView;
  View albumContainer;
  View backgroundView;
  /**
   * Value of the source_to_profile extra, 0 when absent. setupHeader reads it to decide whether a
   * stranger page shows the right-hand button.
   */
  private int sourceType = 0;
  /**
   * Parcelable read from the AllInOne extra in onCreate. Nearly every method reads its uin and
   * type, so it must be set before any other method here runs.
   */
  public ProfileActivity$AllInOne profileParams = null;
  private AlertDialog promptDialog = null;
  private AlertDialog promptCheckDialog = null;
  /**
   * Cell widths computed once in onCreate. gridItemWidth comes from getTagGridWidth and also sizes
   * the album cells in initAlbum; avatarItemWidth comes from getAlbumGridWidth.
   */
  public int gridItemWidth = 0;
  public int avatarItemWidth = 0;
  protected boolean avatarChanged = false;
  /**
   * Vertical spacing in dp and column count that initAlbum uses to compute the album grid's
   * height.
   */
  int albumSpacing = 4;
  int albumColumns = 4;
  /**
   * Cache indexed by album file key. onDestroy sets each fileKeys entry in it to null, clears it
   * and then sets the field itself to null, so nothing may use it after destroy.
   */
  public HashMap fileKeyCache = new HashMap();
  /**
   * Running download processors by hex file key. downloadAlbumPics and downloadBackground skip a
   * key that is already present, and onDestroy stops every entry.
   */
  public HashMap<String, CommenTransFileProcessor> downloadTasks = new HashMap();
  /**
   * Hex keys of the album pictures in display order. initAlbum and onPicKeysReady replace the list
   * object instead of editing it, and initAlbum hands the same list to the album adapter.
   */
  public LinkedList<String> fileKeys = new LinkedList();
  public HashMap<String, String> pendingDownloads = new HashMap();
  /**
   * Parallel icon and label resources for the info grid. onCreate picks one pair by profile type
   * and uses the icon array's length as the column count, so the two arrays of a pair must have
   * equal lengths.
   */
  int[] oneItemIcons = { 2130837790, 2130837793 };
  int[] oneItemLabels = { 2131362825, 2131362826 };
  int[] friendIcons = { 2130837792, 2130837794, 2130837791 };
  int[] friendLabels = { 2131362053, 2131361949, 2131362458 };
  int[] strangerIcons = { 2130837787 };
  int[] strangerLabels = { 2131361939 };
  int[] nearCardIcons = { 2130837787, 2130837792, 2130837795 };
  int[] nearCardLabels = { 2131361939, 2131362053, 2131362519 };
  int[] talkIcons = { 2130837787, 2130837795 };
  int[] talkLabels = { 2131361939, 2131362519 };
  ListView listView = null;
  /**
   * Card row for profileParams.uin. loadProfileData creates and persists a blank card when none is
   * stored, so the binding code in onCreate can dereference it.
   */
  public Card card = null;
  public Friends friend = null;
  FriendMore friendMore = null;
  TextView nameText = null;
  TextView ageText = null;
  ImageView genderIcon = null;
  public View singleStatusView = null;
  public TextView voteCountText = null;
  public TextView voteIncrementText = null;
  public ImageView avatarView = null;
  long cacheTime = 0L;
  protected HashMap<String, String> pendingAlbums = new HashMap();
  protected HashMap pendingTags = new HashMap();
  public ArrayList voterList = new ArrayList();
  public ArrayList visitorList = new ArrayList();
  public ArrayList albumKeyList = new ArrayList();
  /**
   * When true, loadCachedLists stops posting cached visitors. It is read while holding the
   * activity's lock.
   */
  public boolean visitorsLoaded = false;
  /**
   * When the card has no background key, this flag chooses the built-in wallpaper over the tiled
   * placeholder. onCreate resets it to false, and openShowCardOrDialog passes it on to
   * ShowCardActivity.
   */
  public boolean isDefaultBackground = false;
  /**
   * Running scroll position summed by onScrollChanged. It is clamped to 0..maxScrollOffset only
   * when converted to title-bar alpha, so the stored sum itself can leave that range.
   */
  int scrollOffset = 0;
  int maxScrollOffset = 100;
  /**
   * Callbacks bound to this activity when it is constructed. onCreate registers the two observers,
   * actionCallback, uiHandler and transHandler. onPause and onDestroy remove what they registered.
   */
  private FriendListObserver friendObserver = new ProfileFriendListObserver(this);
  private BaseActionListener actionCallback = new ProfileActionListener(this);
  AdapterView.OnItemClickListener albumClickListener = new InfoGridItemClickListener(this);
  AdapterView.OnItemClickListener tagClickListener = new TagItemClickListener(this);
  protected View.OnClickListener albumAddListener = new AlbumAddClickListener(this);
  TransProcessorHandler transHandler = new PortraitTransHandler(this);
  public Handler uiHandler = new ProfileUiHandler(this);
  View.OnClickListener defaultClickListener = new AlbumViewClickListener(this);
  public final Handler mainHandler = new ProfileMainHandler(this);
  public AlertDialog alertDialog = null;
  public View.OnClickListener actionClickListener = new ProfileActionClickListener(this);
  View.OnClickListener voteButtonListener = new VoteClickListener(this);
  public View.OnClickListener extraClickListener = new ProfileExtraClickListener(this);
  MessageObserver messageObserver = new ProfileMessageObserver(this);
  /**
   * Attached by showVerifyCode to the verification request it passes to VerifyCodeActivity.
   */
  protected BaseActionListener actionListener = new VerifyCodeActionListener(this);
  
  /**
   * Builds the screen in a fixed order: read account and display values, register observers, read
   * the extras, adjust the type, inflate and bind the layout, send the request that fills it, and
   * finally register the handlers. Binding reads card and friend from loadProfileData, so that
   * call must stay ahead of the view setup that dereferences card.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    this.account = this.app.getCurrentAccount();
    this.density = getResources().getDisplayMetrics().density;
    this.isDefaultBackground = false;
    addObserver(this.messageObserver);
    this.friendListHandler = ((FriendListHandler)this.app.getBusinessHandler("friendlist"));
    addObserver(this.friendObserver);
    // Preferences file named after the current uin, so settings are kept per account.
    this.prefs = getSharedPreferences(this.app.getCurrentUin(), 0);
    this.app.addActionListener(this.actionCallback);
    // Both widths depend only on screen width and density, so they are computed once here, before
    // initAlbum reads gridItemWidth.
    this.gridItemWidth = getTagGridWidth();
    this.avatarItemWidth = getAlbumGridWidth();
    this.profileParams = ((ProfileActivity$AllInOne)getIntent().getParcelableExtra("AllInOne"));
    this.fromQC = getIntent().getBooleanExtra("fromQC", false);
    this.sourceType = getIntent().getIntExtra("source_to_profile", 0);
    // Opening the logged-in user's own uin under any type other than 1 or 5 is redirected to type
    // 5. For example, a type 2 friend-list entry for oneself becomes the own card page.
    if ((this.profileParams.uin.equals(this.app.accountUin)) && (this.profileParams.type != 5) && (this.profileParams.type != 1)) {
      this.profileParams.type = 5;
    }
    // Types 4 and 9 use separate troop layouts and skip all card binding below. They only share
    // the request switch and handler registration at the end.
    if (this.profileParams.type == 4)
    {
      setContentView(2130903167);
      setupTroopProfile();
    }
    else if (this.profileParams.type == 9)
    {
      setContentView(2130903168);
      setupSimpleProfile();
    }
    else
    {
      setContentView(2130903198);
      // Returns false when no Card was stored and a blank one was just created. A false value
      // switches the album area to its placeholder further down.
      boolean isVoteMode = loadProfileData();
      
      // Binds the header views that later methods write to. refreshProfileViews, setupVoteButton
      // and bindBasicInfo assume these fields are set.
      headerView = ((LinearLayout)findViewById(2131558895));
      infoGrid = ((GridView)headerView.findViewById(2131558781));
      infoGrid.setOnItemClickListener(this.albumClickListener);
      infoGrid.setSelector(2130838863);
      infoGrid.setDrawSelectorOnTop(false);
      fixBackgroundRepeat(infoGrid);
      backgroundView = headerView.findViewById(2131558896);
      nameText = ((TextView)headerView.findViewById(2131558883));
      ageText = ((TextView)headerView.findViewById(2131558437));
      genderIcon = ((ImageView)headerView.findViewById(2131558436));
      singleStatusView = headerView.findViewById(2131558902);
      voteCountText = ((TextView)headerView.findViewById(2131558908));
      voteIncrementText = ((TextView)headerView.findViewById(2131558909));
      avatarView = ((ImageView)headerView.findViewById(2131558459));
      signatureText = ((TextView)headerView.findViewById(2131558898));
      signatureEditIcon = ((ImageView)headerView.findViewById(2131558899));
      // The generic profile title is set first; for own pages the switch below calls setupHeader
      // again with the own-profile title.
      setupHeader(getResources().getString(2131362922));
      // Each type gets its icon set and a column count equal to the set's length. Type 6 checks
      // the stored Friends row, so a nearby user who is already a friend gets the friend icons
      // instead of the stranger icon.
      switch (this.profileParams.type)
      {
      case 2: 
        infoGrid.setNumColumns(this.friendIcons.length);
        infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
        break;
      case 1: 
      case 5: 
        ImageView myAlbumSwitchguide = (ImageView)headerView.findViewById(2131558901);
        myAlbumSwitchguide.setVisibility(0);
        infoGrid.setNumColumns(this.oneItemIcons.length);
        infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.oneItemIcons, this.oneItemLabels));
        setupHeader(getResources().getString(2131362131));
        break;
      case 3: 
        infoGrid.setNumColumns(this.strangerIcons.length);
        infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
        break;
      case 6: 
        if ((friend != null) && (friend.isFriend()))
        {
          infoGrid.setNumColumns(this.friendIcons.length);
          infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
        }
        else
        {
          infoGrid.setNumColumns(this.strangerIcons.length);
          infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
        }
        break;
      case 7: 
        infoGrid.setNumColumns(this.talkIcons.length);
        infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.talkIcons, this.talkLabels));
        break;
      case 8: 
        infoGrid.setNumColumns(this.nearCardIcons.length);
        infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.nearCardIcons, this.nearCardLabels));
        break;
      case 4: 
      default: 
        break;
      }
      visitorSection = findViewById(2131558961);
      visitorGrid = ((MyGridView)findViewById(2131558962));
      // The visitor section exists only on own pages (1 and 5); every other type hides both its
      // title and its grid.
      switch (this.profileParams.type)
      {
      case 1: 
      case 5: 
        break;
      default: 
        visitorSection.setVisibility(8);
        visitorGrid.setVisibility(8);
      }
      boolean minePage = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
      
      voterSection = findViewById(2131558963);
      TextView voteText = (TextView)voterSection.findViewById(2131558797);
      voteText.setText(2131362861);
      
      this.albumContainer = findViewById(2131558964);
      
      albumGrid = ((GridView)this.albumContainer.findViewById(2131558938));
      
      // Loads the album keys and sizes the grid before setupAlbumByCount decides which album views
      // are shown.
      initAlbum(minePage);
      
      setupAlbumByCount(this.card.getPicCountInAlbum());
      // A freshly created card, or one without album pictures, shows the placeholder instead of
      // the album title and album list that setupAlbumByCount just set up.
      if ((!isVoteMode) || (this.card.noAlbumPics()))
      {
        ViewGroup titleAlbumLayout = (ViewGroup)this.albumContainer.findViewById(2131558934);
        LinearLayout albumMoreLayout = (LinearLayout)this.albumContainer.findViewById(2131558937);
        ViewGroup placeholder = (ViewGroup)this.albumContainer.findViewById(2131558931);
        placeholder.setVisibility(0);
        albumMoreLayout.setVisibility(8);
        titleAlbumLayout.setVisibility(8);
      }
      boolean minePageTags = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
      
      this.tagSection = findViewById(2131558965);
      TextView tv = (TextView)this.tagSection.findViewById(2131558797);
      tv.setText(2131362836);
      this.tagGrid = ((MyGridView)findViewById(2131558968));
      // Own pages use the empty-tag view with an action button. Other pages use a plain text view
      // for the empty state.
      if (minePageTags)
      {
        this.tagEmptyView = findViewById(2131558966);
        this.tagEmptyView.findViewById(2131558789).setOnClickListener(new VoteSectionListener(this));
      }
      else
      {
        this.tagEmptyView = ((TextView)findViewById(2131558967));
      }
      this.infoView = findViewById(2131558969);
      // When the layout has no info view, one is inflated without a parent. Later findViewById
      // calls on it still work, but it is not attached to the screen.
      if (this.infoView == null)
      {
        LayoutInflater inflater = getLayoutInflater();
        int layoutResid = 2130903193;
        
        this.infoView = inflater.inflate(layoutResid, null);
      }
      // Fills every bound view from card, friend and profileParams; this needs the header, album,
      // tag and info fields assigned above.
      refreshProfileViews();
      titleBar = ((ViewGroup)findViewById(2131558654));
      ObservableScrollView psv = (ObservableScrollView)findViewById(2131558959);
      psv.setVerticalFadingEdgeEnabled(false);
      psv.setScrollViewListener(this);
      // Voter and visitor lists are requested only when the profile uin is the current uin. The
      // numeric arguments are passed through to LBSUtil as they stand.
      if (this.profileParams.uin.equals(this.app.getCurrentUin()))
      {
        long selfUin = Long.valueOf(this.app.getCurrentUin()).longValue();
        LBSUtil.getVoterList(this.app.getServiceHelper(), selfUin, Long.valueOf(this.profileParams.uin), 0L, 5);
        LBSUtil.getVisitorList(this.app.getServiceHelper(), selfUin, Long.valueOf(this.profileParams.uin), 0L, 20);
      }
    }
    // Sends the card request for the type; the reply reaches the observers and handlers registered
    // here. Own pages (1 and 5) also start LoadCardThread. The byte passed to the make-friends
    // card calls is 2 for VIP profiles and 1 otherwise. Type 9 sends a search only when no
    // nickname came with the extra.
    switch (this.profileParams.type)
    {
    case 1: 
      new LoadCardThread(this).start();
      LBSUtil.getCommonCard(this.app.getServiceHelper(), this.app.getCurrentUin(), 0);
      break;
    case 2: 
      LBSUtil.getHYCommonCard(this.app.getServiceHelper(), this.app.getCurrentUin(), this.profileParams.uin, (byte)0, 0);
      break;
    case 3: 
      LBSUtil.getHYCommonCard(this.app.getServiceHelper(), this.app.getCurrentUin(), this.profileParams.uin, (byte)1, 0);
      break;
    case 5: 
      new LoadCardThread(this).start();
      if (this.profileParams.isVip) {
        LBSUtil.getMakeFriendsCard(this.app.getServiceHelper(), this.app.getCurrentUin(), (byte)2, 0);
      } else {
        LBSUtil.getMakeFriendsCard(this.app.getServiceHelper(), this.app.getCurrentUin(), (byte)1, 0);
      }
      break;
    case 6: 
    case 7: 
    case 8: 
      if (this.profileParams.isVip) {
        LBSUtil.getHYMakeFriendsCard(this.app.getServiceHelper(), this.app.getCurrentUin(), this.profileParams.uin, (byte)2, 0);
      } else {
        LBSUtil.getHYMakeFriendsCard(this.app.getServiceHelper(), this.app.getCurrentUin(), this.profileParams.uin, (byte)1, 0);
      }
      break;
    case 4: 
      ProfileUtil.getGroupInfoReq(this.app.getServiceHelper(), this.app.getCurrentUin(), true, this.profileParams.uin);
      break;
    case 9: 
      if (this.profileParams.nickname == null) {
        ProfileUtil.SearchGroup(this.app.getServiceHelper(), null, this.app.getCurrentUin(), this.profileParams.uin);
      }
      break;
    }
    QQAppInterface.setHandler(getClass(), this.uiHandler);
    // only portrait transfers are handled here
    TransProcessorHandler handler = this.transHandler;
    Class[] processorClasses = { PortraitTransfileProcessor.class };
    for (int i = 0; i < processorClasses.length; i++) {
      handler.filters.add(processorClasses[i]);
    }
    // The portrait filter must be added before the handler is registered, so that from its first
    // delivery it only receives portrait transfers.
    addHandler(this.transHandler);
  }
  
  /**
   * Picks the screen's title string by type: the troop title for 4 and 9, the own-profile title
   * for 1 and 5, and the generic profile title for everything else.
   */
  protected String setLastActivityName(boolean isLoginActivity)
  {
    String result = getString(2131362922);
    if ((this.profileParams.type == 4) || (this.profileParams.type == 9)) {
      result = getString(2131361957);
    } else if ((this.profileParams.type == 1) || (this.profileParams.type == 5)) {
      result = getString(2131362131);
    }
    return result;
  }
  
  /**
   * Opens a chat with the given uin and no prefilled input text.
   */
  public void startChatActivity(String uin, int uintype)
  {
    startChatWithText(uin, uintype, null);
  }
  
  /**
   * The name extra is read from nameText, so this needs a layout where nameText was bound. A null
   * text only skips that extra.
   */
  private void startChatWithText(String uin, int uintype, String text)
  {
    Intent intent = new Intent(this, ChatActivity.class);
    intent.putExtra("uin", uin);
    intent.putExtra("uin type", uintype);
    intent.putExtra("input_text", text);
    if (this.nameText.getText() != null) {
      intent.putExtra("uin name", this.nameText.getText().toString());
    }
    startActivity(intent);
  }
  
  /**
   * Re-registers the action listener that onPause removed, requests a fresh layout of the content
   * root and resumes the voter slider. An IllegalThreadStateException from these steps is logged
   * instead of ending the activity.
   */
  protected void onResume()
  {
    try
    {
      this.app.addActionListener(this.actionCallback);
      super.onResume();
      ViewGroup v = ((ViewGroup)getWindow().getDecorView().findViewById(16908290));
      if (v != null) {
        v.requestLayout();
      }
      TimedSliderSwitch voterswitcher = this.voterSlider;
      if (voterswitcher != null) {
        voterswitcher.resume();
      }
    }
    catch (IllegalThreadStateException e)
    {
      QLog.d("ProfileActivity", "IllegalThreadStateException : " + e.toString());
    }
  }
  
  /**
   * Only id 0 is built here, and the dialog is also kept in deleteDialog. Every other id goes to
   * the base class.
   */
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch (id)
    {
    case 0: 
      this.deleteDialog = new AlertDialog.Builder(this).setTitle(2131362833).setPositiveButton(2131362761, new NoTagPhotoPositiveListener(this)).setNegativeButton(2131362839, new NoTagPhotoNegativeListener(this)).create();
      dialog = this.deleteDialog;
      break;
    default: 
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }
  
  /**
   * When the screen was opened with fromQC, a key-down of key code 4 finishes the activity and
   * asks the app to show its activity notification if an account is logged in; the event is then
   * consumed. All other events go through the normal dispatch.
   */
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean bRet = false;
    if ((event.getKeyCode() == 4) && (event.getAction() == 0) && (this.fromQC))
    {
      finish();
      if ((this.app != null) && (this.app.getCurrentAccount() != null)) {
        this.app.showActivityNotification(this);
      }
      bRet = true;
    }
    else
    {
      bRet = super.dispatchKeyEvent(event);
    }
    return bRet;
  }
  
  /**
   * Removes the action listener while the screen is in the background. It also marks the voter
   * slider as paused and hides its view; onResume restarts the slider.
   */
  protected void onPause()
  {
    super.onPause();
    this.app.removeActionListener(this.actionCallback);
    TimedSliderSwitch voterswitcher = this.voterSlider;
    if (voterswitcher != null)
    {
      voterswitcher.paused = true;
      if (voterswitcher.sliderView != null) {
        voterswitcher.sliderView.setVisibility(8);
      }
    }
  }
  
  /**
   * Undoes the registrations made in onCreate and onResume and dismisses the loading dialog. For
   * non-troop pages it then stops album and background downloads and empties the key caches; type
   * 4 skips that clean-up.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    QQAppInterface.removeHandler(getClass());
    removeHandler(this.transHandler);
    removeObserver(this.friendObserver);
    removeObserver(this.messageObserver);
    if (this.loadingDialog != null) {
      this.loadingDialog.dismiss();
    }
    this.app.removeActionListener(this.actionCallback);
    if ((this.profileParams != null) && (this.profileParams.type != 4))
    {
      // Each album key's cache entry is set to null before the map is cleared, dropping the values
      // held under those keys.
      for (int i = 0; i < this.fileKeys.size(); i++)
      {
        String key = (String)this.fileKeys.get(i);
        this.fileKeyCache.put(key, null);
      }
      // Stops each processor still registered. The map is cleared afterwards so no stopped
      // processor stays referenced.
      for (String key : this.downloadTasks.keySet()) {
        ((CommenTransFileProcessor)this.downloadTasks.get(key)).stop();
      }
      this.downloadTasks.clear();
      this.fileKeyCache.clear();
      this.fileKeyCache = null;
      this.fileKeys.clear();
      
      // Requests a garbage collection after the large caches and bitmaps have been released.
      System.gc();
    }
  }
  
  /**
   * Handles the troop page's chat-history view, which setupTroopProfile wires to this activity.
   * The type picks the uin type extra: 2 gives 0, 4 gives 1 and 8 gives 1001. Any other type
   * leaves -1 and no activity starts.
   */
  public void onClick(View v)
  {
    int id = v.getId();
    switch (id)
    {
    case 2131558857: 
      Intent intent = new Intent(this, ChatHistory.class);
      intent.addFlags(536870912);
      intent.putExtra("uin", this.profileParams.uin);
      
      int uintype = -1;
      switch (this.profileParams.type)
      {
      case 2: 
        uintype = 0;
        break;
      case 4: 
        uintype = 1;
        break;
      case 8: 
        uintype = 1001;
        break;
      case 3: 
      case 5: 
      case 6: 
      case 7: 
      default: 
        uintype = -1;
      }
      if (uintype != -1)
      {
        intent.putExtra("uin type", uintype);
        
        startActivity(intent);
      }
      break;
    }
  }
  
  /**
   * Asks for confirmation before acting on address; the positive listener receives the address.
   */
  void showConfirmDialog(String address)
  {
    new AlertDialog.Builder(this).setTitle(getString(2131362458)).setMessage(getString(2131362463)).setPositiveButton(2131362011, new ConfirmPositiveListener(this, address)).setNegativeButton(2131362013, new ConfirmNegativeListener(this)).show();
  }
  
  /**
   * Re-finds the avatar view and shows the face drawable. The face id is profileParams.level when
   * it is not -1, otherwise the card's nFaceID, otherwise 0. A missing header view makes the
   * method return without change.
   */
  private void loadAvatar()
  {
    try
    {
      this.avatarView = ((ImageView)this.headerView.findViewById(2131558459));
    }
    catch (NullPointerException e)
    {
      return;
    }
    int wFace = 0;
    if (this.profileParams.level != -1L) {
      wFace = (int)this.profileParams.level;
    } else if (this.card != null) {
      wFace = this.card.nFaceID;
    }
    this.avatarView.setImageDrawable(this.app.getFaceDrawable(wFace, this.profileParams.uin, false, false));
    
    ImageView avatarEditIcon = (ImageView)this.headerView.findViewById(2131558479);
    if (avatarEditIcon != null) {
      avatarEditIcon.setOnClickListener(new AvatarClickListener(this));
    }
  }
  
  /**
   * Works only on the user's own page. It builds the voter slider once, around the voter image and
   * a loaded animation, and hides voteButton when that succeeds. The voter image stays clickable
   * only while the card has at least one vote.
   */
  public final void initVoterSwitcher()
  {
    if (!this.profileParams.uin.equals(this.app.getCurrentUin())) {
      return;
    }
    ImageView voter = (ImageView)findViewById(2131558906);
    if (this.voterSlider == null)
    {
      Animation localAnimation = AnimationUtils.loadAnimation(this, 17432576);
      if ((voter != null) && (localAnimation != null))
      {
        this.voterSlider = new TimedSliderSwitch(voter, localAnimation, 2000L, 1200L);
        this.voterSlider.setApp(this.app);
        if (this.voteButton != null) {
          this.voteButton.setVisibility(8);
        }
      }
      else
      {
        QLog.e("ProfileActivity", "ProfileActivity, initVoterSwitcher() failed!!!");
      }
    }
    if ((voter != null) && (this.card.lVoteCount > 0L)) {
      voter.setOnClickListener(this.voteButtonListener);
    } else {
      voter.setClickable(false);
    }
  }
  
  /**
   * Configures the vote views in three cases. On the own page the increment badge shows when
   * positive, and both layout and button route to voteButtonListener. Another user's page already
   * voted on (bVoted 1) gets a disabled button at alpha 127. Otherwise the button is enabled with
   * a VoteAnimationListener wrapping a loaded animation. Without network the button is disabled
   * whatever the case.
   */
  private void setupVoteButton()
  {
    ViewGroup voteLayout;
    try
    {
      voteLayout = (ViewGroup)this.headerView.findViewById(2131558903);
      this.voteButton = ((ImageButton)voteLayout.findViewById(2131558905));
      this.voteIncrementText = ((TextView)voteLayout.findViewById(2131558909));
      this.voteLabel = ((TextView)voteLayout.findViewById(2131558907));
    }
    catch (NullPointerException e)
    {
      return;
    }
    // With no card the button is disabled and labelled as voted.
    if (this.card == null)
    {
      this.voteButton.setClickable(false);
      this.voteButton.setAlpha(127);
      this.voteLabel.setText(2131362872);
    }
    if (this.profileParams.uin.equals(this.app.getCurrentUin()))
    {
      if (this.card.iVoteIncrement > 0)
      {
        this.voteIncrementText.setText("+" + String.valueOf(this.card.iVoteIncrement));
        this.voteIncrementText.setVisibility(0);
      }
      else
      {
        this.voteIncrementText.setVisibility(8);
      }
    }
    else {
      this.voteIncrementText.setVisibility(8);
    }
    if (this.profileParams.uin.equals(this.app.getCurrentUin()))
    {
      if (voteLayout != null)
      {
        voteLayout.setOnClickListener(this.voteButtonListener);
        this.voteButton.setOnClickListener(this.voteButtonListener);
      }
    }
    else if ((this.card != null) && (1 == this.card.bVoted))
    {
      this.voteButton.setClickable(false);
      this.voteButton.setAlpha(127);
      this.voteLabel.setText(2131362872);
    }
    else
    {
      Animation a = AnimationUtils.loadAnimation(this, 2130968600);
      a.setAnimationListener(new AnimationEndListener(this));
      this.voteButton.setClickable(true);
      this.voteButton.setAlpha(255);
      this.voteLabel.setText(2131362871);
      this.voteButton.setOnClickListener(new VoteAnimationListener(this, a));
    }
    // Checked last so that a missing network overrides any enabling done above.
    if (!BaseApplication.isNetSupport())
    {
      this.voteButton.setClickable(false);
      this.voteButton.setAlpha(127);
    }
  }
  
  /**
   * Chooses the display name by priority: a non-blank friend name, then a non-blank remark, then a
   * non-blank card nickname, each written back into profileParams.nickname; then an existing
   * nickname; then the uin. For example, a blank friend name with a remark of "A" shows "A" and
   * stores it as the nickname.
   */
  private void bindBasicInfo()
  {
    String name;
    if ((this.friend != null) && (this.friend.name != null) && (!"".equals(StringUtil.trim(this.friend.name)))) {
      this.profileParams.nickname = (name = this.friend.name);
    } else if ((this.card.strReMark != null) && (!"".equals(StringUtil.trim(this.card.strReMark)))) {
      this.profileParams.nickname = (name = this.card.strReMark);
    } else if ((this.card.strNick != null) && (!"".equals(StringUtil.trim(this.card.strNick)))) {
      this.profileParams.nickname = (name = this.card.strNick);
    } else if (this.profileParams.nickname != null) {
      name = this.profileParams.nickname;
    } else {
      name = this.profileParams.uin;
    }
    this.nameText.setText(name);
    
    // profileParams.status supplies the gender when it is 0 or 1, otherwise the card's shGender. 0
    // and 1 pick the two icons, and any other value hides the icon.
    short gender = -1;
    if ((this.profileParams.status == 0) || (this.profileParams.status == 1)) {
      gender = this.profileParams.status;
    } else if ((this.card != null) && ((this.card.shGender == 0) || (this.card.shGender == 1))) {
      gender = this.card.shGender;
    }
    if (gender == 0)
    {
      this.genderIcon.setVisibility(0);
      this.genderIcon.setImageResource(2130837935);
    }
    else if (gender == 1)
    {
      this.genderIcon.setVisibility(0);
      this.genderIcon.setImageResource(2130837934);
    }
    else
    {
      this.genderIcon.setVisibility(8);
    }
    // profileParams.gender, when not -1, is shown as the age. Otherwise the larger of card.age and
    // card.shAge is used, so 0 and 23 give 23. Negative results hide the age view.
    int age = 0;
    age = (this.profileParams.gender != -1) ? this.profileParams.gender : this.card != null ? this.card.age > this.card.shAge ? this.card.age : this.card.shAge : -1;
    if (age >= 0)
    {
      this.ageText.setVisibility(0);
      this.ageText.setText(age + getString(2131362148));
    }
    else
    {
      this.ageText.setVisibility(8);
    }
    // The single-status badge shows only when card.bSingle is exactly 1.
    if (this.card.bSingle == 1) {
      this.singleStatusView.setVisibility(0);
    } else {
      this.singleStatusView.setVisibility(8);
    }
  }
  
  /**
   * Enables or dims the two info entries from their status bytes. Status 0, or status 1 on the
   * user's own page, gives full alpha, colour A and a click listener. Status 2, or status 1 on
   * someone else's page, dims the entry to alpha 128 with colour B and no listener; the extra
   * indicator shows only for 1. Any other value leaves the views as they were.
   */
  private void applyInfoState(byte status_qzone, byte status_weibo)
  {
    View infoQzone = this.infoView.findViewById(2131558830);
    View infoSina = this.infoView.findViewById(2131558837);
    
    ImageView funAvatarQzone = (ImageView)findViewById(2131558919);
    ImageView funAvatarSina = (ImageView)findViewById(2131558955);
    
    View todayNewQzone = infoSina.findViewById(2131558841);
    View accessQzone = infoQzone.findViewById(2131558834);
    
    TextView titleQzone = (TextView)infoQzone.findViewById(2131558920);
    TextView titleSina = (TextView)infoSina.findViewById(2131558956);
    VoteInfoClickListener qqzoneListener = new VoteInfoClickListener(this);
    // Other users' pages get a different section caption.
    if (!this.profileParams.uin.equals(this.app.getCurrentUin()))
    {
      TextView textView = (TextView)this.infoView.findViewById(2131558928);
      textView.setText(2131362888);
    }
    if ((status_qzone == 0) || ((status_qzone == 1) && (this.profileParams.uin.equals(this.app.getCurrentUin()))))
    {
      funAvatarQzone.setAlpha(255);
      titleQzone.setTextColor(TEXTCOLOR_A);
      accessQzone.setVisibility(8);
      infoQzone.setOnClickListener(qqzoneListener);
    }
    else if ((status_qzone == 2) || ((status_qzone == 1) && (!this.profileParams.uin.equals(this.app.getCurrentUin()))))
    {
      funAvatarQzone.setAlpha(128);
      titleQzone.setTextColor(TEXTCOLOR_B);
      if (status_qzone == 2) {
        accessQzone.setVisibility(8);
      } else {
        accessQzone.setVisibility(0);
      }
      infoQzone.setOnClickListener(null);
    }
    WeiboInfoClickListener weiboListener = new WeiboInfoClickListener(this);
    if ((status_weibo == 0) || ((status_weibo == 1) && (this.profileParams.uin.equals(this.app.getCurrentUin()))))
    {
      funAvatarSina.setAlpha(255);
      titleSina.setTextColor(TEXTCOLOR_A);
      todayNewQzone.setVisibility(8);
      infoSina.setOnClickListener(weiboListener);
    }
    else if ((status_weibo == 2) || ((status_weibo == 1) && (!this.profileParams.uin.equals(this.app.getCurrentUin()))))
    {
      funAvatarSina.setAlpha(128);
      titleSina.setTextColor(TEXTCOLOR_B);
      if (status_weibo == 2) {
        todayNewQzone.setVisibility(8);
      } else {
        todayNewQzone.setVisibility(0);
      }
      infoSina.setOnClickListener(null);
    }
  }
  
  /**
   * Shows the built-in wallpaper resource through the same crop as downloaded backgrounds.
   */
  private void setDefaultWallpaper()
  {
    Bitmap wallpaperBitmap = ((BitmapDrawable)getResources().getDrawable(2130838850)).getBitmap();
    
    setWallpaperBitmap(wallpaperBitmap);
  }
  
  /**
   * Decodes the file and applies it. Returns false when decoding yields null or applying fails,
   * which callers use to fall back to the placeholder.
   */
  public boolean setWallpaperFromPath(String path)
  {
    return setWallpaperBitmap(BitmapManager.decodeFile(path));
  }
  
  /**
   * Crops the bottom strip of the bitmap that, once scaled to screen width, fills a 228 dp header,
   * and sets it as backgroundView's background. Returns true only on success. A null bitmap, an
   * empty crop, an OutOfMemoryError or a NullPointerException leaves the background unchanged and
   * returns false.
   */
  private boolean setWallpaperBitmap(Bitmap bitmap)
  {
    if (bitmap != null)
    {
      // Example: density 2 gives 456 px. A 720 px wide bitmap on a 1080 px screen then needs 456 ×
      // 720 / 1080 = 304 rows, clamped to the bitmap height.
      int desiredHeight = (int)(228.0F * getResources().getDisplayMetrics().density);
      
      // crop the bottom part of the bitmap that fits the header at screen width
      int bHeight = (int)(desiredHeight * ((float)bitmap.getWidth()
        / getResources().getDisplayMetrics().widthPixels));
      
      int bWidth = bitmap.getWidth();
      if (bWidth > bitmap.getWidth()) {
        bWidth = bitmap.getWidth();
      }
      if (bHeight > bitmap.getHeight()) {
        bHeight = bitmap.getHeight();
      }
      if ((bWidth > 0) && (bHeight > 0))
      {
        Bitmap wallpaper = null;
        try
        {
          // Starts at height − bHeight, so the bottom rows of the source image are kept.
          wallpaper = Bitmap.createBitmap(bitmap, 0, 
            bitmap.getHeight() - bHeight, bWidth, bHeight);
          BitmapDrawable dd = new BitmapDrawable(wallpaper);
          QLog.d("jdoe", "dd is :" + dd.toString());
          QLog.d("jdoe", "wallpaper is :" + (this.backgroundView == null ? "null" : this.backgroundView.toString()));
          this.backgroundView.setBackgroundDrawable(dd);
          return true;
        }
        catch (OutOfMemoryError oom)
        {
          QLog.w("createBitmap OutOfMemoryError " + oom.toString());
        }
        catch (NullPointerException e)
        {
          QLog.d("ProfileActivity", "createBitmap NULL Pointer" + e.toString());
        }
      }
    }
    return false;
  }
  
  /**
   * Routes the info view's friend-card entry to FriendCardClickListener.
   */
  private void setupAvatarClick()
  {
    this.infoView.findViewById(2131558778).setOnClickListener(new FriendCardClickListener(this));
  }
  
  /**
   * Routes the info view's "more" entry to ProfileMoreClickListener.
   */
  private void setupSignatureClick()
  {
    this.infoView.findViewById(2131558926).setOnClickListener(new ProfileMoreClickListener(this));
  }
  
  /**
   * Upserts the Friends row for uin with groupid -1002. When no row exists, it creates one holding
   * only the uin and that group.
   */
  private void setFriendGroupSpecial(String uin)
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    EntityManager em = factory.createEntityManager();
    
    Friends friend = (Friends)em.find(Friends.class, uin);
    if (friend != null)
    {
      friend.groupid = -1002;
      em.update(friend);
    }
    else
    {
      friend = new Friends();
      friend.uin = uin;
      friend.groupid = -1002;
      em.persist(friend, false);
    }
    em.close();
  }
  
  /**
   * Upserts the Friends row for uin with groupid -1. When no row exists, it creates one holding
   * only the uin and that group.
   */
  private void clearFriendGroup(String uin)
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    EntityManager em = factory.createEntityManager();
    
    Friends friend = (Friends)em.find(Friends.class, uin);
    if (friend != null)
    {
      friend.groupid = -1;
      em.update(friend);
    }
    else
    {
      friend = new Friends();
      friend.uin = uin;
      friend.groupid = -1;
      em.persist(friend, false);
    }
    em.close();
  }
  
  /**
   * A non-empty signature is shown as text. An empty or null one leaves the existing text and only
   * sets a hint chosen by hintType. Only a hintType above 0 makes the text open the editor titled
   * titleResId, while the edit icon always gets SignatureIconListener.
   */
  private void bindSignatureView(int titleResId, String signature, int hintType)
  {
    if ((signature != null) && (signature.length() > 0))
    {
      this.signatureText.setText(signature);
    }
    else
    {
      if (hintType == 1) {
        this.signatureText.setHint(2131361917);
      } else if (hintType == 2) {
        this.signatureText.setHint(2131361918);
      } else {
        this.signatureText.setHint(2131361921);
      }
    }
    SignatureEditListener editListener = new SignatureEditListener(this, titleResId);
    SignatureIconListener iconListener = new SignatureIconListener(this);
    this.signatureEditIcon.setOnClickListener(iconListener);
    if (hintType > 0) {
      this.signatureText.setOnClickListener(editListener);
    } else {
      this.signatureText.setOnClickListener(null);
    }
  }
  
  /**
   * Loads the album keys and sizes the grid. On own pages the card is re-read from the database
   * first, so local album edits show. Troop pages and a missing profileParams return at once.
   */
  private void initAlbum(boolean minePage)
  {
    if ((this.profileParams == null) || (this.profileParams.type == 4)) {
      return;
    }
    this.isSelfProfile = minePage;
    if (this.isSelfProfile)
    {
      EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
      EntityManager em = factory.createEntityManager();
      
      this.card = ((Card)em.find(Card.class, this.profileParams.uin));
      em.close();
    }
    if (this.card != null)
    {
      // Splits the card's joined hex key string into the list the adapter shows; no card gives an
      // empty list.
      this.fileKeys = LbsPortraitUtil.getFileKeysHexStr(this.card.getStrJoinHexAlbumFileKey());
    }
    else
    {
      this.fileKeys = new LinkedList();
    }
    // The adapter is built once with square cells of gridItemWidth. Later calls swap in the new
    // key list and notify the adapter.
    if (this.albumGrid.getAdapter() == null)
    {
      VisitorGridAdapter adapter = new VisitorGridAdapter(this, this.fileKeys, this.isSelfProfile);
      adapter.itemWidth = this.gridItemWidth;
      adapter.itemHeight = this.gridItemWidth;
      this.albumGrid.setAdapter(adapter);
      this.albumGrid.setFadingEdgeLength(0);
    }
    else
    {
      VisitorGridAdapter adapter = (VisitorGridAdapter)this.albumGrid.getAdapter();
      adapter.fileKeys = this.fileKeys;
      adapter.notifyDataSetChanged();
      adapter.notifyDataSetChanged();
    }
    // The wrap-content height is then replaced by an explicit one. Example: 5 keys over 4 columns
    // give (5 + 3) / 4 = 2 rows, so the height is 2 × gridItemWidth + 1 × spacing in px + vertical
    // padding. No keys give 0 rows and only the padding.
    int rows = (this.albumGrid.getAdapter().getCount() + this.albumColumns - 1) / this.albumColumns;
    int spaceHeight = (int)(this.albumSpacing * getResources().getDisplayMetrics().density);
    
    this.albumGrid.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    this.albumGrid.requestLayout();
    this.albumContainer.requestLayout();
    ViewGroup.LayoutParams lp = this.albumGrid.getLayoutParams();
    int itemsHeight = rows * this.gridItemWidth;
    int pad = Math.max(0, rows - 1);
    lp.height = (pad * spaceHeight + itemsHeight + this.albumGrid.getPaddingBottom() + this.albumGrid.getPaddingTop());
  }
  
  /**
   * Starts VerifyCodeActivity for the verification data carried in msg. The request holds the
   * picture bytes, the prompt, the verify and refresh URLs, the encrypted user info, and whether
   * the transfer is a download (any type other than TYPE_SEND). It routes the answer to
   * actionListener.
   */
  public final void showVerifyCode(FileMsg msg)
  {
    VerifyCode code = msg.verifyCode;
    byte[] key = msg.encryptUserInfo;
    boolean isDown = msg.transferType != FileMsg.TYPE_SEND;
    Intent intent = new Intent(BaseApplication.getContext(), VerifyCodeActivity.class);
    ToServiceMsg serviceMsg = new ToServiceMsg("", "0", "");
    serviceMsg.extraData.putByte("verifyType", (byte)1);
    serviceMsg.extraData.putByteArray("pic", code.vVerifyCode);
    serviceMsg.extraData.putString("serverUrl", CommenTransFileProcessor.VERIFY_CODE_URL);
    serviceMsg.extraData.putString("refreshUrl", CommenTransFileProcessor.REFRESH_VERIFY_URL);
    serviceMsg.extraData.putBoolean("isDownload", isDown);
    serviceMsg.extraData.putString("notestr", code.strPrompt);
    serviceMsg.extraData.putByteArray("vEncryptUsrInfo", key);
    serviceMsg.actionListener = this.actionListener;
    intent.putExtra(VerifyCodeActivity.class.getName(), serviceMsg);
    // The intent is built with the application context from BaseApplication and also carries the
    // new-task flag.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivityForResult(intent, 16715521);
  }
  
  /**
   * Applies a card background key. Index 0 uses the built-in wallpaper. Other keys, including ones
   * not found in the tables (index -1), use the cached file; if it is missing or will not decode,
   * the tiled placeholder shows and a download starts. With no key, isDefaultBackground picks the
   * built-in wallpaper or the placeholder.
   */
  private void applyBackground(byte[] bg)
  {
    if ((bg != null) && (bg.length > 0))
    {
      int index = getIndexFromFilekey(bg);
      if (index == 0)
      {
        Bitmap wallpaperBitmap = ((BitmapDrawable)getResources().getDrawable(2130838850)).getBitmap();
        
        setWallpaperBitmap(wallpaperBitmap);
      }
      else
      {
        String dir = haveBackground(bg);
        if ((dir == null) || (!setWallpaperFromPath(dir)))
        {
          this.backgroundView.setBackgroundResource(2130837592);
          fixBackgroundRepeat(this.backgroundView);
          downloadBackground(bg);
        }
      }
    }
    else if (this.isDefaultBackground)
    {
      Bitmap wallpaperBitmap = ((BitmapDrawable)getResources().getDrawable(2130838850)).getBitmap();
      
      setWallpaperBitmap(wallpaperBitmap);
    }
    else
    {
      this.backgroundView.setBackgroundResource(2130837592);
      fixBackgroundRepeat(this.backgroundView);
    }
  }
  
  /**
   * Fills the troop layout from the stored TroopInfo. Without a stored row, the uin stands in for
   * the name, the memo is cleared and both buttons keep their default text.
   */
  public final void setupTroopProfile()
  {
    String troopName = null;
    if ((this.profileParams != null) && (this.profileParams.uin != null))
    {
      String memo = null;
      boolean isAdmin = false;
      TroopInfo ti = null;
      try
      {
        EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
        EntityManager em = factory.createEntityManager();
        
        ti = (TroopInfo)em.find(TroopInfo.class, this.profileParams.uin);
        
        em.close();
      }
      catch (NullPointerException e)
      {
        e.printStackTrace();
      }
      if (ti != null)
      {
        troopName = ti.troopname;
        // Only the owner counts as admin for the join button. The setting button below also
        // accepts a current uin found anywhere inside the Administrator text.
        if (this.app.getCurrentUin().equals(ti.troopowneruin)) {
          isAdmin = true;
        }
      }
      setupHeader(getString(2131361957));
      if ((ti != null) && (ti.troopmemo != null) && (ti.troopmemo.length() > 0)) {
        memo = ti.troopmemo;
      }
      TextView memoText = (TextView)findViewById(2131558864);
      
      memoText.setText(memo);
      View visitTroopGroup = findViewById(2131558857);
      
      Button joinTroopBtn = (Button)findViewById(2131558890);
      if (isAdmin) {
        joinTroopBtn.setText(2131362461);
      }
      visitTroopGroup.setOnClickListener(this);
      joinTroopBtn.setOnClickListener(new TroopJoinClickListener(this, isAdmin));
      TextView memberDescText = (TextView)findViewById(2131558887);
      if ((ti != null) && (ti.fingertroopmemo != null)) {
        memberDescText.setText(ti.fingertroopmemo);
      }
      this.nameText = ((TextView)findViewById(2131558883));
      if ((troopName == null) || (troopName.length() == 0)) {
        this.nameText.setText(this.profileParams.uin);
      } else {
        this.nameText.setText(troopName);
      }
      ((TextView)findViewById(2131558884))
        .setText(getString(2131361941) + ": " + this.profileParams.uin);
      
      Button settingBtn = (Button)findViewById(2131558889);
      if ((ti != null) && 
        ((this.app.getCurrentUin().equals(ti.troopowneruin)) || ((ti.Administrator != null) && 
        (ti.Administrator.contains(this.app.getCurrentUin()))))) {
        settingBtn.setText(2131361827);
      }
      settingBtn.setOnClickListener(new TroopSettingClickListener(this));
      
      MyCheckBox receiveMsgCheckBox = (MyCheckBox)findViewById(2131558888);
      // The receive-message flag lives in the per-account preferences under current uin + troop
      // uin; for example "100" and "200" give the key "100200". The box is checked unless a value
      // other than 1 was stored.
      String key_msg = this.app.getCurrentUin();
      SharedPreferences ff = getSharedPreferences(key_msg, 0);
      long defult = 1L;
      boolean flag = ff.getLong(key_msg + this.profileParams.uin, defult) == 1L;
      receiveMsgCheckBox.setChecked(flag);
      receiveMsgCheckBox.setOnCheckedChangeListener(new TroopCheckedListener(this));
    }
  }
  
  /**
   * Fills the non-member troop layout from the extra alone. The uin stands in when no nickname
   * came, and profileParams.signature fills the description.
   */
  public final void setupSimpleProfile()
  {
    String troopName = null;
    if (this.profileParams.nickname != null) {
      troopName = this.profileParams.nickname;
    }
    setupHeader(getString(2131361957));
    View troopInfo = findViewById(2131558734);
    troopInfo.setOnClickListener(new TroopHeaderClickListener(this));
    TextView troopNameText = (TextView)findViewById(2131558883);
    if ((troopName == null) || (troopName.length() == 0)) {
      troopNameText.setText(this.profileParams.uin);
    } else {
      troopNameText.setText(troopName);
    }
    ((TextView)findViewById(2131558884)).setText(getString(2131361941) + ": " + this.profileParams.uin);
    ((TextView)findViewById(2131558887)).setText(this.profileParams.signature);
  }
  
  /**
   * Re-reads the stored receive-message flag with the same key rule as setupTroopProfile and
   * rebinds the checkbox and its listener.
   */
  void bindTroopCheckBox()
  {
    MyCheckBox receiveMsgCheckBox = (MyCheckBox)findViewById(2131558888);
    String key_msg = this.app.getCurrentUin();
    SharedPreferences ff = getSharedPreferences(key_msg, 0);
    long defult = 1L;
    boolean flag = ff.getLong(key_msg + this.profileParams.uin, defult) == 1L;
    receiveMsgCheckBox.setChecked(flag);
    receiveMsgCheckBox.setOnCheckedChangeListener(new TroopCheckedListener(this));
  }
  
  /**
   * Picks one of two status icons by whether app.profileStatus is 41. Does nothing when no account
   * or uin is set.
   */
  void updateVipIcon()
  {
    ImageView statusIcon = (ImageView)findViewById(2131558722);
    if ((this.app.getCurrentAccount() == null) || (this.app.getCurrentUin() == null)) {
      return;
    }
    if (this.app.profileStatus == 41L) {
      statusIcon.setImageResource(2130838684);
    } else {
      statusIcon.setImageResource(2130838686);
    }
  }
  
  /**
   * Restores the voter, visitor and recent-voter lists from disk caches and posts them to
   * uiHandler. Recent voters become UserProfile entries carrying only id and face, appended after
   * the cached voters. A cache that fails to restore is deleted.
   */
  public final void loadCachedLists()
  {
    List<UserProfile> voters = new ArrayList();
    ArrayList visitors = new ArrayList();
    
    List<Visitor> recentVoters = new ArrayList();
    boolean voterOK = LBSUtil.restoreVotersList(this.profileParams.uin, voters);
    boolean visitOK = LBSUtil.restoreVisitorsList(this.profileParams.uin, visitors);
    boolean quickOK = LBSUtil.restoreLatestVoterList(this.profileParams.uin, recentVoters);
    if (quickOK)
    {
      Iterator localIterator = recentVoters.iterator();
      while (localIterator.hasNext())
      {
        Visitor vote = (Visitor)localIterator.next();
        UserProfile user = new UserProfile();
        user.setLEctID(vote.getLUIN());
        user.setWFace((short)vote.getIFaceID());
        voters.add(user);
      }
    }
    else
    {
      LBSUtil.deleteRecentVotersCache(this.app.getCurrentUin());
    }
    // Recent voters reach the screen only when the full voter cache also restored, since only that
    // result is posted.
    Message voterMessage;
    if (voterOK)
    {
      voterMessage = new Message();
      voterMessage.obj = voters;
      voterMessage.what = 0;
      this.uiHandler.sendMessage(voterMessage);
    }
    else
    {
      LBSUtil.deleteCache(LBSUtil.LBS_CACHE_PATH + "/" + this.app.getCurrentUin() + ".voters");
    }
    // The activity's lock is held while checking visitorsLoaded, so code that sets the flag under
    // the same lock cannot interleave. Once the flag is set, the cached visitors are not posted.
    if (visitOK) {
      synchronized (this)
      {
        if (!this.visitorsLoaded)
        {
          voterMessage = new Message();
          voterMessage.obj = visitors;
          voterMessage.what = 2;
          this.uiHandler.sendMessage(voterMessage);
        }
      }
    } else {
      LBSUtil.deleteCache(LBSUtil.LBS_CACHE_PATH + "/" + this.app.getCurrentUin() + ".visitors");
    }
  }
  
  /**
   * Builds a two-choice status dialog. The first item is preselected when app.profileStatus is 11,
   * the second otherwise, and selectedTime is reset to 0 each time.
   */
  private AlertDialog createPromptDialog()
  {
    this.selectedTime = 0L;
    CharSequence[] items = { getString(2131361932), getString(2131361934) };
    
    int selected = this.app.profileStatus == 11L ? 0 : 1;
    
    return new AlertDialog.Builder(this).setTitle(2131361931).setSingleChoiceItems(items, selected, new PromptItemListener(this)).setPositiveButton(2131362011, new PromptPositiveListener(this)).setNegativeButton(2131362013, new PromptNegativeListener(this)).create();
  }
  
  /**
   * Stores text as the current user's signature through persist with true as its second argument.
   * It then caches the row and, if a ContactActivity handler is registered, sends it message
   * 10000. Returns early when there is no entity manager factory.
   */
  private void saveSignatureToDb(String text)
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    if (factory == null) {
      return;
    }
    EntityManager em = factory.createEntityManager();
    
    FriendMore friendmore = new FriendMore();
    friendmore.signature = text;
    friendmore.uin = this.app.getCurrentUin();
    em.persist(friendmore, true);
    this.app.cacheUtils.putFriendMore(friendmore.uin, friendmore);
    Handler handler = QQAppInterface.getHandler(ContactActivity.class);
    if (handler != null) {
      handler.sendEmptyMessage(10000);
    }
    em.close();
  }
  
  /**
   * Sets uin's display name in Friends. A non-empty name becomes a remark (isRemark 1); an empty
   * one reverts to the card nickname with isRemark 0, but only when a card exists. Nothing is
   * written when the Friends row is missing, yet ContactActivity's handler still gets message
   * 1005.
   */
  private void saveFriendName(String uin, String name)
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    if (factory == null) {
      return;
    }
    EntityManager em = factory.createEntityManager();
    
    Friends friend = (Friends)em.find(Friends.class, uin);
    if (friend != null)
    {
      if ((name != null) && (name.length() > 0))
      {
        friend.name = name;
        friend.isRemark = 1;
      }
      else
      {
        Card card = (Card)em.find(Card.class, uin);
        if (card != null)
        {
          friend.name = card.strNick;
          friend.isRemark = 0;
        }
      }
      this.app.cacheUtils.putFriends(friend.uin, friend);
      em.update(friend);
    }
    em.close();
    Handler handler = QQAppInterface.getHandler(ContactActivity.class);
    if (handler != null) {
      handler.sendEmptyMessage(1005);
    }
  }
  
  /**
   * Opens the profile uin's space in the external package when bindTroopCheckBoxEnabled allows it,
   * passing the uin, the own uin and sync class names in a bundle. If that launch throws, or the
   * package is not allowed, the in-app browser opens the formatted link instead.
   */
  public final void openQzoneOrBrowser()
  {
    if (bindTroopCheckBoxEnabled())
    {
      try
      {
        Intent intent = new Intent();
        intent.setClassName("com.syteria", "com.syteria.QZoneSyncAccountActivity");
        Bundle bundle = new Bundle();
        // Long.valueOf throws on a non-numeric uin, and the catch then turns that into the browser
        // fallback.
        bundle.putLong("qqid", Long.valueOf(this.profileParams.uin).longValue());
        bundle.putInt("tab", 1);
        bundle.putBoolean("isbackmenu", true);
        bundle.putString("selfUin", this.app.getCurrentUin());
        bundle.putString("AccountInfoSync", "mobileqq.kddi.service");
        bundle.putString("ClassNameSync", "com.syteria.QZonePersonHomeActivity");
        intent.putExtras(bundle);
        startActivity(intent);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    String url = String.format("http://forward.space.example:8080/forward.jsp?bid=802&B_UID=%s&sid=%s", new Object[] { this.profileParams.uin, this.app.getCurrentAccount().getSid() });
    Intent intent = new Intent(this, QQBrowserActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("name", getString(2131362792));
    intent.putExtra("isQzone", true);
    startActivity(intent);
  }
  
  /**
   * Always opens the space link for the profile uin and session id in the in-app browser.
   */
  public void openQzoneSpace()
  {
    String url = String.format("http://forward.space.example:8080/forward.jsp?bid=802&B_UID=%s&sid=%s", new Object[] { this.profileParams.uin, this.app.getCurrentAccount().getSid() });
    Intent intent = new Intent(this, QQBrowserActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("name", getString(2131362792));
    intent.putExtra("isQzone", true);
    startActivity(intent);
  }
  
  /**
   * An empty or null url shows a toast. Otherwise the in-app browser opens the link, unless the
   * package checked by isQQBrowserInstalled is present and the QQBrowser preference is true; in
   * that case the link goes to that package's main activity.
   */
  void openUrl(String url)
  {
    if (TextUtils.isEmpty(url))
    {
      Toast.makeText(this, getString(2131362525), 0).show();
    }
    else
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
      boolean bInstall = isQQBrowserInstalled();
      if ((!bInstall) || (!settings.getBoolean("QQBrowser", false)))
      {
        intent = new Intent(this, QQBrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
      }
      else
      {
        intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
        intent.setData(Uri.parse(url));
        startActivity(intent);
      }
    }
  }
  
  /**
   * True only when the package is found and its first listed activity has a name.
   * NameNotFoundException yields false.
   */
  private boolean isQQBrowserInstalled()
  {
    boolean bInstall = false;
    try
    {
      String packageName = "com.tencent.mtt";
      
      PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 1);
      if (packageInfo.activities[0].name != null) {
        bInstall = true;
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    return bInstall;
  }
  
  /**
   * Stores the inverse of the dialog checkbox in sc_pref. Checked stores false, which makes
   * bindTroopCheckBoxEnabled return false, so openQzoneOrBrowser goes straight to the browser.
   * promptCheckDialog must already be created with that checkbox.
   */
  private void savePromptPreference()
  {
    SharedPreferences settings = getSharedPreferences("sc_pref", 0);
    CheckBox cb = (CheckBox)this.promptCheckDialog.findViewById(2131559054);
    if (cb.isChecked()) {
      settings.edit().putBoolean(getString(2131362331), false).commit();
    } else {
      settings.edit().putBoolean(getString(2131362331), true).commit();
    }
  }
  
  private void openQzoneHomeBrowser()
  {
    String url = String.format("http://forward.space.example:8080/forward.jsp?bid=802&B_UID=%s&sid=%s", new Object[] { this.profileParams.uin, this.app.getCurrentAccount().getSid() });
    Intent intent = new Intent(this, QQBrowserActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("name", getString(2131362792));
    intent.putExtra("isQzone", true);
    startActivity(intent);
  }
  
  /**
   * Returns true only when the sc_pref flag (default true) is set and the external package is
   * installed with versionCode 17 or higher. For example, version 16 gives false, as does a
   * missing package.
   */
  private boolean bindTroopCheckBoxEnabled()
  {
    boolean bInstall = false;
    
    SharedPreferences settings = getSharedPreferences("sc_pref", 0);
    
    boolean checked = Boolean.valueOf(settings.getBoolean(getString(2131362331), true)).booleanValue();
    if (!checked) {
      return bInstall;
    }
    try
    {
      String packageName = "com.syteria";
      
      PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 1);
      if (packageInfo.activities[0].name != null) {
        bInstall = packageInfo.versionCode >= 17;
      }
    }
    catch (PackageManager.NameNotFoundException e) {}
    return bInstall;
  }
  
  /**
   * Dispatches by resultCode and then requestCode. With -1, edit results (1001–1005 and 2001) are
   * handled and return. Codes 800, 880 and 882 go straight to the photo steps after the switch;
   * 801–804 first pass the image to handlePickedImage and then also reach those steps. With 0,
   * returning from the visitor or voter lists reloads card data.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    updateLocale();
    if (resultCode == -1)
    {
      switch (requestCode)
      {
      case 800: 
      case 880: 
      case 882: 
        break;
      case 801: 
      case 802: 
      case 803: 
      case 804: 
        handlePickedImage(requestCode, data);
        break;
      case 1001: 
      {
        // Introduction edit, which needs network. The text is stored in the current user's Card as
        // vContent with shType 1, the form refreshProfileViews reads back. It is sent with
        // updateIntro and then shown, or replaced by the introduction hint when empty.
        String intro = "";
        if (data != null) {
          intro = data.getStringExtra("result");
        }
        if (intro == null) {
          intro = "";
        }
        QLog.v("jd", "EditActivity的返回值： " + intro);
        if (BaseApplicationImpl.isNetSupport())
        {
          EntityManager em = this.app.getDefaultEntityManagerFactory().createEntityManager();
          Card this_card = (Card)em.find(Card.class, this.app.getCurrentUin());
          boolean addNew = false;
          if (this_card == null)
          {
            this_card = new Card();
            addNew = true;
          }
          this_card.uin = this.app.getCurrentUin();
          this_card.shType = 1;
          this_card.vContent = intro.getBytes();
          if (addNew) {
            em.persist(this_card, false);
          } else {
            em.update(this_card);
          }
          em.close();
          if (this.profileParams != null) {
            this.profileParams.signature = intro;
          }
          LBSUtil.updateIntro(this.app.getServiceHelper(), this.app.getCurrentUin(), intro, (short)1);
          if (this.signatureText != null)
          {
            if (intro.length() > 0) {
              this.signatureText.setText(intro);
            } else {
              this.signatureText.setText(null);
              this.signatureText.setHint(2131361917);
            }
          }
        }
        else
        {
          Toast.makeText(this.app.getAppContext(), getString(2131362526), 1).show();
        }
        return;
      }
      case 1002: 
      {
        // Signature edit, which needs network. The text is written to FriendMore locally, sent
        // with setSignature, and saved again through saveSignatureToDb, which also updates the
        // cache and notifies the contact screen.
        String gerenxingqing = "";
        if (data != null) {
          gerenxingqing = data.getStringExtra("result");
        }
        if (gerenxingqing == null) {
          gerenxingqing = "";
        }
        QLog.v("jd", "EditActivity的返回值： " + gerenxingqing);
        if (BaseApplicationImpl.isNetSupport())
        {
          EntityManager em = this.app.getDefaultEntityManagerFactory().createEntityManager();
          FriendMore friendinfo = (FriendMore)em.find(FriendMore.class, this.app.getCurrentUin());
          boolean addNew = false;
          if (friendinfo == null)
          {
            friendinfo = new FriendMore();
            addNew = true;
          }
          friendinfo.uin = this.app.getCurrentUin();
          friendinfo.signature = gerenxingqing;
          if (addNew) {
            em.persist(friendinfo, false);
          } else {
            em.update(friendinfo);
          }
          em.close();
          if (this.profileParams != null) {
            this.profileParams.signature = gerenxingqing;
          }
          ProfileUtil.setSignature(this.app.getServiceHelper(), null, this.app.getCurrentUin(), gerenxingqing);
          
          saveSignatureToDb(gerenxingqing);
          if (this.signatureText != null)
          {
            if (gerenxingqing.length() > 0) {
              this.signatureText.setText(gerenxingqing);
            } else {
              this.signatureText.setText(null);
              this.signatureText.setHint(2131361918);
            }
          }
        }
        else
        {
          Toast.makeText(this.app.getAppContext(), getString(2131362526), 1).show();
        }
        return;
      }
      case 1003: 
      {
        // Remark edit for the viewed uin. It is stored on card.strReMark (creating a card if
        // needed), copied to Friends by saveFriendName and sent to the server. An empty remark
        // shows the card nickname again.
        String memo = "";
        if (data != null) {
          memo = data.getStringExtra("result");
        }
        if (memo == null) {
          memo = "";
        }
        QLog.v("jd", "EditActivity的返回值： " + memo);
        if (BaseApplicationImpl.isNetSupport())
        {
          EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
          
          EntityManager em = factory.createEntityManager();
          boolean addNew = false;
          if (this.card == null)
          {
            this.card = new Card();
            addNew = true;
          }
          this.card.uin = this.profileParams.uin;
          this.card.strReMark = memo;
          if (addNew) {
            em.persist(this.card, false);
          } else {
            em.update(this.card);
          }
          em.close();
          saveFriendName(this.profileParams.uin, memo);
          ProfileUtil.setFriendComment(this.app.getServiceHelper(), null, this.app.getCurrentUin(), this.profileParams.uin, memo);
          if (this.nameText != null) {
            if (memo.length() <= 0) {
              this.nameText.setText(this.card.strNick);
            } else {
              this.nameText.setText(memo);
            }
          }
        }
        else
        {
          Toast.makeText(this.app.getAppContext(), getString(2131362526), 1).show();
        }
        return;
      }
      case 1004: 
        // Tag edit returned; reloadCard rebuilds the tag grid from the stored card.
        reloadCard();
        return;
      case 1005: 
        // After a rename, the own common card is requested again so the new name arrives through
        // the normal reply path.
        LBSUtil.getCommonCard(this.app.getServiceHelper(), this.app.getCurrentUin(), 0);
        return;
      // Background choice: the result is an index into Filekeys.bigfilekeys16. A new index
      // replaces the card's background key, in memory only, and is shown at once from the built-in
      // wallpaper (index 0) or the cached file. When no file is cached, the screen does not
      // change.
      case 2001: 
        if (data != null)
        {
          int value = data.getIntExtra("result", -1);
          if ((value != -1) && (value != getIndexFromFilekey(this.card.vBackground)))
          {
            this.card.vBackground = getFilekeyFromIndex(value);
            int index = getIndexFromFilekey(this.card.vBackground);
            if (index == 0)
            {
              Bitmap wallpaperBitmap = ((BitmapDrawable)getResources()
                .getDrawable(2130838850)).getBitmap();
              
              setWallpaperBitmap(wallpaperBitmap);
            }
            else
            {
              String dir = haveBackground(this.card.vBackground);
              if (dir != null) {
                setWallpaperFromPath(dir);
              }
            }
          }
        }
        return;
      default: 
        return;
      }
      // Photo steps: the result may report a new portrait (avatar_changed) and an album change
      // (changed). avatarChanged keeps its value between calls when data is null.
      boolean picIsHead = false;
      if (data != null)
      {
        this.avatarChanged = data.getBooleanExtra("changed", false);
        picIsHead = data.getBooleanExtra("avatar_changed", false);
      }
      if (picIsHead)
      {
        // A missing or empty portrait file stops here, which also skips the album step below.
        String lastFileUrl = data.getStringExtra("avatar_filepath");
        File configFile = new File(lastFileUrl);
        if ((!configFile.exists()) || (configFile.length() <= 0L)) {
          return;
        }
        ImageView avatarView = null;
        if (this.headerView != null)
        {
          avatarView = (ImageView)this.headerView.findViewById(2131558459);
          this.headerView.findViewById(2131558900);
        }
        if (avatarView != null)
        {
          // Sampling targets a 76 dp square. ImageUtil.getOptRatio computes inSampleSize from the
          // stream, which is closed before the file is decoded by path.
          int desiredHeight = (int)(76.0F * getResources().getDisplayMetrics().density);
          try
          {
            BitmapFactory.Options bfOpt = new BitmapFactory.Options();
            InputStream is = new FileInputStream(configFile);
            int ratio = (int)ImageUtil.getOptRatio(is, desiredHeight, desiredHeight);
            
            bfOpt.inSampleSize = ratio;
            is.close();
            Bitmap bitmap = BitmapManager.decodeFile(lastFileUrl, bfOpt);
            avatarView.setImageBitmap(bitmap);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
        EntityManager em = factory.createEntityManager();
        
        // The card is re-read before the portrait is uploaded for the account uin at
        // AVATAR_SCALE_100.
        this.card = ((Card)em.find(Card.class, this.profileParams.uin));
        em.close();
        
        this.app.getTransFileController().uploadAvatar(this.app.accountUin, lastFileUrl, (byte)LbsPortraitUtil.AVATAR_SCALE_100);
      }
      if (this.avatarChanged) {
        try
        {
          // For requests other than 880, the added picture is compressed to uploading.jpg at
          // IMG_SCALE_120 and PortraitUploadThread uploads the original path.
          // PortraitRefreshRunnable then shows the compressed copy. An older uploading.jpg is
          // deleted first.
          if (880 != requestCode)
          {
            boolean bIsSelfProfile = this.profileParams.uin.equals(this.app.getCurrentUin());
            String addedFilePath = null;
            if (data != null) {
              addedFilePath = data.getStringExtra("added_filepath");
            }
            if ((addedFilePath != null) && (!"".equals(addedFilePath)))
            {
              File f = new File(addedFilePath);
              if (f.exists())
              {
                String compressedPath = LbsPortraitUtil.TOP_IMAGE_PATH + "uploading.jpg";
                File f2 = new File(compressedPath);
                if (f2.exists()) {
                  f2.delete();
                }
                ImageUtil.compressImagetoSize(this, addedFilePath, compressedPath, LbsPortraitUtil.IMG_SCALE_120, LbsPortraitUtil.IMG_SCALE_120);
                
                PortraitUploadThread puThread = new PortraitUploadThread(this, addedFilePath);
                puThread.start();
                
                Runnable runnable = new PortraitRefreshRunnable(this, compressedPath, bIsSelfProfile);
                runOnUiThread(runnable);
              }
            }
          }
          else if (this.profileParams.uin.equals(this.app.getCurrentUin()))
          {
            EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
            EntityManager em = factory.createEntityManager();
            this.card = ((Card)em.find(Card.class, this.profileParams.uin));
            em.close();
            onPicKeysReady(LbsPortraitUtil.getFileKeysHexStr(this.card.getStrJoinHexAlbumFileKey()));
            Runnable runnable = new AlbumRefreshRunnable(this);
            runOnUiThread(runnable);
          }
        }
        catch (NullPointerException e)
        {
          QLog.d("8pic", e.toString());
          e.printStackTrace();
        }
        catch (Exception e)
        {
          QLog.d("8pic", e.toString());
          e.printStackTrace();
        }
      }
    }
    else if (resultCode == 0)
    {
      switch (requestCode)
      {
      // Returning from the visitor or voter list: tags are reloaded, the visitor grid is refreshed
      // and, for the own card, the new-vote increment is posted.
      case 882: 
      case 883: 
        reloadCard();
        if (this.visitorAdapter != null) {
          this.visitorAdapter.notifyDataSetChanged();
        }
        try
        {
          EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
          EntityManager em = factory.createEntityManager();
          this.card = ((Card)em.find(Card.class, this.profileParams.uin));
          if (this.card != null) {
            updateVoteIncrement(this.card.iVoteIncrement);
          }
          em.close();
        }
        catch (NullPointerException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        break;
      }
    }
  }
  
  /**
   * Asks a camera app to write into a timestamped file under the photo folder. photoUri is kept
   * because handlePickedImage falls back to it when the result carries no data URI.
   */
  void takePhoto()
  {
    File picPath = new File(AppConstants.SDCARD_PATH + "photo/");
    if (!picPath.exists()) {
      picPath.mkdirs();
    }
    File photoFile = new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg");
    this.photoUri = Uri.fromFile(photoFile);
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra("output", this.photoUri);
    intent.putExtra("android.intent.extra.videoQuality", 100);
    startActivityForResult(intent, 801);
  }
  
  /**
   * Opens an image picker; the chosen image returns under requestCode and goes to
   * handlePickedImage.
   */
  void pickImage(int requestCode)
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    startActivityForResult(intent, requestCode);
  }
  
  /**
   * Uses the result URI, or photoUri when there is none. A resolvable path to a missing or empty
   * file shows a toast and stops; an unresolvable path still continues. PhotoPreview then starts
   * under 800 carrying the original request code, so its result takes the 800 branch of
   * onActivityResult.
   */
  private void handlePickedImage(int requestCode, Intent data)
  {
    Uri url = null;
    if (data != null) {
      url = data.getData();
    }
    if (url == null) {
      url = this.photoUri;
    }
    if (url != null)
    {
      String filePath = ImageUtil.getRealPathFromContentURI(this, url);
      if (filePath != null)
      {
        File file = new File(filePath);
        if ((!file.exists()) || (file.length() <= 0L))
        {
          Toast.makeText(this, getString(2131362452), 0).show();
          return;
        }
      }
      Intent intent = new Intent(this, PhotoPreview.class);
      
      intent.setData(url);
      intent.putExtra("requestType", requestCode);
      intent.putExtra("friendUin", this.app.getCurrentUin());
      
      intent.setFlags(67108864);
      
      startActivityForResult(intent, 800);
    }
  }
  
  /**
   * Uses the longer screen side. 800 px or more selects IMG_SCALE_960 (for example 480×854);
   * smaller screens such as 320×480 get IMG_SCALE_640.
   */
  private int getPreviewImageSize()
  {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int screenwidth = dm.widthPixels;
    int screenheight = dm.heightPixels;
    
    int desiredHeight = screenwidth > screenheight ? screenwidth : screenheight;
    if (desiredHeight >= 800) {
      return LbsPortraitUtil.IMG_SCALE_960;
    }
    return LbsPortraitUtil.IMG_SCALE_640;
  }
  
  /**
   * Posts RefreshUiRunnable through runOnUiThread, so worker threads such as the load threads can
   * call it.
   */
  public final void refreshUi()
  {
    Runnable r = new RefreshUiRunnable(this);
    runOnUiThread(r);
  }
  
  /**
   * Starts a download at IMG_SCALE_120 for each album key whose file is missing or empty, with at
   * most one processor per key through downloadTasks. If starting throws, any partial file is
   * deleted, so the next call sees it as missing and tries again.
   */
  public final void downloadAlbumPics()
  {
    int count = this.fileKeys.size();
    for (int i = 0; i < count; i++)
    {
      String key = (String)this.fileKeys.get(i);
      String filePath = LbsPortraitUtil.TOP_IMAGE_PATH + LbsPortraitUtil.IMG_SCALE_120 + "/" + key + ".jpg";
      
      File file = new File(filePath);
      if ((!file.exists()) || (0L == file.length())) {
        try
        {
          if (this.downloadTasks.get(key) == null)
          {
            CommenTransFileProcessor processor = (CommenTransFileProcessor)this.app.getTransFileController().download(this.app.accountUin, filePath, key, (short)LbsPortraitUtil.IMG_SCALE_120, 0);
            this.downloadTasks.put(key, processor);
          }
        }
        catch (Exception e)
        {
          if (file.exists()) {
            file.delete();
          }
        }
      }
    }
  }
  
  /**
   * Builds the loading dialog with the progress spinner visible and the result icon invisible but
   * keeping its space.
   */
  private void initLoadingDialog()
  {
    this.loadingDialog = new Dialog(this, 2131427357);
    this.loadingDialog.setContentView(2130903234);
    
    this.loadingText = ((TextView)this.loadingDialog.findViewById(2131558405));
    this.loadingText.setText(getString(2131362412));
    
    this.loadingProgress = ((ProgressBar)this.loadingDialog.findViewById(2131558404));
    this.loadingProgress.setVisibility(0);
    this.loadingIcon = ((ImageView)this.loadingDialog.findViewById(2131559143));
    this.loadingIcon.setVisibility(4);
  }
  
  /**
   * Only the tag view on the own page reacts, opening EditTagActivity under 1004; onActivityResult
   * then reloads the card's tags.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if ((view == this.tagView) && 
      (this.profileParams.uin.equals(this.app.getCurrentUin()))) {
      startActivityForResult(new Intent(this, EditTagActivity.class).addFlags(67108864), 1004);
    }
  }
  
  /**
   * Binds the title bar. The back text comes from the leftViewText extra or a default string, the
   * title takes the skin colour when the skin provides one, and the right button depends on the
   * type. Like onCreate, it expects the intent to carry extras.
   */
  private void setupHeader(String headerTitle)
  {
    if ((this.profileParams.type == 4) || (this.profileParams.type == 9))
    {
      this.titleBar = ((ViewGroup)findViewById(2131558654));
    }
    else
    {
      this.titleBar = ((ViewGroup)findViewById(2131558654));
      this.titleBar.setBackgroundDrawable(getResources()
        .getDrawable(2130838179));
      // 855638016 is 51 << 24, black at alpha 51, the same floor onScrollChanged keeps. Setting
      // this colour replaces the drawable set just before.
      this.titleBar.setBackgroundColor(855638016);
    }
    TextView leftView = (TextView)this.titleBar.findViewById(2131558547);
    String leftviewString = getIntent().getExtras().getString("leftViewText");
    if (leftviewString == null) {
      leftviewString = getString(2131362012);
    }
    QLog.d("back", "leftviewString = " + leftviewString);
    leftView.setText(leftviewString);
    
    leftView.setOnClickListener(new BackClickListener(this));
    
    View titleView = this.titleBar.findViewById(2131558548);
    if ((titleView != null) && ((titleView instanceof TextView)))
    {
      ((TextView)titleView).setText(headerTitle);
      Integer titleColor = (Integer)SkinEngine.getSkinData("header_name", "textColor");
      if (titleColor != null) {
        ((TextView)titleView).setTextColor(titleColor.intValue());
      }
    }
    TextView rightBtn = (TextView)this.titleBar.findViewById(2131558655);
    rightBtn.setVisibility(0);
    // Own pages get their own right-button action, and the method returns so the final hide is
    // skipped.
    if ((this.profileParams.type == PA_MY_PROFILE) || (this.profileParams.type == PA_MY_CARD))
    {
      rightBtn.setText(2131362830);
      rightBtn.setOnClickListener(new MyCardRightClickListener(this));
      return;
    }
    if ((this.profileParams.type == PA_FRIEND_PROFILE) || (this.profileParams.type == PA_STRANGER_PROFILE) || (this.profileParams.type == PA_NEAR_CARD) || (this.profileParams.type == PA_NEAR_CARD_TALKTOME) || (this.profileParams.type == PA_NEAR_CARD_TALKED))
    {
      // For a stranger page (type 3) the button shows only when sourceType is 2 or 3; every other
      // type in this group always shows it. Example: a stranger opened with sourceType 1 falls
      // through, and the button becomes invisible but keeps its space.
      if ((sourceType == 2) || (sourceType == 3) || (3 != this.profileParams.type))
      {
        rightBtn.setText(2131362007);
        rightBtn.setOnClickListener(new SecondaryActionListener(this));
        return;
      }
    }
    else if (this.profileParams.type == PA_TROOP_PROFILE)
    {
      rightBtn.setText(2131362007);
      rightBtn.setVisibility(0);
      rightBtn.setOnClickListener(new TroopBackClickListener(this));
      return;
    }
    rightBtn.setVisibility(4);
  }
  
  /**
   * Upserts Friends and Card for profileParams.uin from the extra's nickname, province and level.
   * A new Friends row takes level as its faceid; an existing one only has its name replaced.
   */
  private void saveProfileToDb()
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    
    EntityManager em = factory.createEntityManager();
    
    Friends friend = (Friends)em.find(Friends.class, this.profileParams.uin);
    if (friend == null)
    {
      friend = new Friends();
      friend.uin = this.profileParams.uin;
      friend.name = this.profileParams.nickname;
      friend.faceid = this.profileParams.level;
      em.persist(friend, false);
    }
    else
    {
      friend.name = this.profileParams.nickname;
      em.update(friend);
    }
    Card card = (Card)em.find(Card.class, this.profileParams.uin);
    if (card == null)
    {
      card = new Card();
      card.strNick = this.profileParams.nickname;
      card.uin = this.profileParams.uin;
      card.location = this.profileParams.province;
      em.persist(card, false);
    }
    else
    {
      card.strNick = this.profileParams.nickname;
      card.location = this.profileParams.province;
      em.update(card);
    }
    em.close();
  }
  
  /**
   * Turns the key into two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff". It returns
   * the first matching index in Filekeys.bigfilekeys16, else in smallfilekeys16. A null key gives
   * 0, which callers treat as the built-in wallpaper; no match gives -1.
   */
  public static int getIndexFromFilekey(byte[] filekey)
  {
    int index = -1;
    if (filekey != null)
    {
      String hex = "";
      for (int i = 0; i < filekey.length; i++)
      {
        // The & 0xFF maps a negative byte into 0..255, so (byte)-1 becomes "ff" rather than a
        // negative number; single digits get a leading zero.
        String temp = Integer.toString(filekey[i] & 0xFF, 16);
        if (temp.length() == 1) {
          hex = hex + "0" + temp;
        } else {
          hex = hex + temp;
        }
      }
      for (int i = 0; i < Filekeys.bigfilekeys16.length; i++) {
        if (Filekeys.bigfilekeys16[i].equals(hex)) {
          return i;
        }
      }
      for (int i = 0; i < Filekeys.smallfilekeys16.length; i++) {
        if (Filekeys.smallfilekeys16[i].equals(hex)) {
          return i;
        }
      }
    }
    else
    {
      index = 0;
    }
    return index;
  }
  
  /**
   * Reverses the lookup for the big table only. An index outside 0..length−1 gives null; otherwise
   * each hex pair is parsed into one byte, so "0aff" gives {0x0A, 0xFF}.
   */
  public static byte[] getFilekeyFromIndex(int index)
  {
    byte[] filekey = null;
    if ((index < 0) || (index > Filekeys.bigfilekeys16.length - 1)) {
      return null;
    }
    String temp = Filekeys.bigfilekeys16[index];
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    for (int i = 0; i < temp.length(); i += 2)
    {
      int value = Integer.parseInt(temp.substring(i, i + 2), 16);
      bos.write((byte)value);
    }
    filekey = bos.toByteArray();
    return filekey;
  }
  
  /**
   * Preselects the first choice when card.bSingle is 1 and the second otherwise, which requires
   * card to be set.
   */
  public AlertDialog createRelationDialog()
  {
    AlertDialog d = new AlertDialog.Builder(this).setTitle(getResources().getString(2131362930)).setSingleChoiceItems(new CharSequence[] { getResources().getString(2131362938), getResources().getString(2131362939) }, this.card.bSingle == 1 ? 0 : 1, new GenderChoiceListener(this)).setPositiveButton(2131362011, new ChoicePositiveListener(this)).setNegativeButton(2131362013, new ChoiceNegativeListener(this)).create();
    
    return d;
  }
  
  /**
   * Shows up to the first 8 visitors; with prefetch, AlbumPrefetchThread gets the whole list. The
   * section becomes visible when there is at least one entry and is not hidden here for an empty
   * list. The first call builds the adapter from the trimmed list; later calls give the adapter
   * the whole visitors list.
   */
  public final void setVisitors(ArrayList visitors, boolean prefetch)
  {
    Iterator iter = visitors.iterator();
    
    ArrayList quickList = new ArrayList();
    if (visitors.size() > 0)
    {
      if (prefetch)
      {
        AlbumPrefetchThread st = new AlbumPrefetchThread(this, visitors);
        st.start();
      }
      int maxCount = 8;
      for (int i = 0; (i < maxCount) && (iter.hasNext()); i++) {
        quickList.add(i, iter.next());
      }
    }
    if ((quickList.size() > 0) && (this.visitorSection != null)) {
      this.visitorSection.setVisibility(0);
    }
    if (this.visitorAdapter == null)
    {
      this.visitorAdapter = new VisitorListAdapter(this, quickList, this.app.getDefaultEntityManagerFactory().createEntityManager());
      if (this.visitorGrid != null) {
        this.visitorGrid.setAdapter(this.visitorAdapter);
      }
    }
    else
    {
      VisitorListAdapter adapter = this.visitorAdapter;
      adapter.list = visitors;
      adapter.notifyDataSetChanged();
      this.visitorAdapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Posts message 6 with inc in arg1, but only when the loaded card belongs to the logged-in user.
   */
  public final void updateVoteIncrement(int inc)
  {
    String strUin = this.app.getCurrentUin();
    if (this.card.uin.equals(strUin))
    {
      Message msg = this.uiHandler.obtainMessage(6, inc, 0);
      this.uiHandler.sendMessage(msg);
    }
  }
  
  /**
   * Builds the tag adapter from the card's tags, resolved through app.tagNames, and shows either
   * the grid or the empty view. Both callers pass showAddButton as true only for the own page.
   */
  private void setupTagGrid(Card card, boolean showAddButton)
  {
    ArrayList conArray = card.getTagInfoArray(this.app.tagNames);
    this.tagGrid.setAdapter(new TagListAdapter(this, conArray, showAddButton));
    if (conArray.size() != 0)
    {
      this.tagGrid.setVisibility(0);
      this.tagEmptyView.setVisibility(8);
    }
    else
    {
      this.tagGrid.setVisibility(8);
      this.tagEmptyView.setVisibility(0);
    }
  }
  
  /**
   * With no tags and no album pictures, shows dialog 0. Otherwise starts ShowCardActivity with the
   * current introduction text, taken from signatureText or from a fallback view, and the
   * default-background flag.
   */
  public void openShowCardOrDialog()
  {
    ArrayList conArray = this.card.getTagInfoArray(this.app.tagNames);
    
    boolean isConListEmpty = conArray.size() == 0;
    if ((isConListEmpty) && (this.card.noAlbumPics()))
    {
      showDialog(0);
    }
    else
    {
      Intent intent = new Intent(this, ShowCardActivity.class);
      if (this.signatureText != null) {
        intent.putExtra("textintroduction", this.signatureText.getText().toString());
      } else {
        View textIntro = findViewById(2131558868);
        if (textIntro != null) {
          intent.putExtra("textintroduction", ((TextView)textIntro).getText().toString());
        }
      }
      intent.putExtra("bIsDefault", this.isDefaultBackground);
      startActivity(intent);
    }
  }
  
  /**
   * Forwards the score and last voter to the slider, if one was built by initVoterSwitcher.
   */
  private void updateVoterSwitch(long incrementalScore, String lastVoter)
  {
    if (this.voterSlider != null) {
      this.voterSlider.update(Long.valueOf(incrementalScore), lastVoter);
    }
  }
  
  /**
   * Creates the background cache folder under TOP_IMAGE_PATH when needed; haveBackground and
   * downloadBackground call it before touching files.
   */
  public static void makeBackgroundDir()
  {
    String dir = LbsPortraitUtil.TOP_IMAGE_PATH + "/background";
    File f = new File(dir);
    if (!f.exists()) {
      f.mkdirs();
    }
  }
  
  /**
   * Downloads the original-size background into background/<hex>.jpg, unless a non-empty file is
   * already there or a download for that hex key is running. A failure to start deletes any
   * partial file.
   */
  private void downloadBackground(byte[] filekey)
  {
    String key = HexUtil.bytes2HexStr(filekey);
    String filePath = LbsPortraitUtil.TOP_IMAGE_PATH + "background/" + key + ".jpg";
    makeBackgroundDir();
    File file = new File(filePath);
    if ((!file.exists()) || (0L == file.length())) {
      try
      {
        if (this.downloadTasks.get(key) == null)
        {
          CommenTransFileProcessor processor = (CommenTransFileProcessor)this.app.getTransFileController().download(this.app.accountUin, filePath, key, (short)LbsPortraitUtil.IMG_SCALE_ORG, 0);
          
          this.downloadTasks.put(key, processor);
        }
      }
      catch (Exception e)
      {
        if (file.exists()) {
          file.delete();
        }
      }
    }
  }
  
  /**
   * Returns the cached background path when a non-empty file exists, null otherwise. As a side
   * effect it creates the folder.
   */
  public static String haveBackground(byte[] filekey)
  {
    String key = HexUtil.bytes2HexStr(filekey);
    String filePath = LbsPortraitUtil.TOP_IMAGE_PATH + "background/" + key + ".jpg";
    
    makeBackgroundDir();
    File file = new File(filePath);
    if ((!file.exists()) || (0L == file.length())) {
      return null;
    }
    return filePath;
  }
  
  /**
   * When both the new keys and the current grid are empty, only the UI is refreshed. Otherwise the
   * keys are copied into a new list that becomes fileKeys, so later changes to the caller's list
   * do not reach it, and message 16 (INFO_INIT_ALBUM_LAYOUT_UPDATE) is sent to uiHandler.
   */
  public final void onPicKeysReady(LinkedList keys)
  {
    LinkedList<String> newSet = new LinkedList();
    VisitorGridAdapter localAdapter = (VisitorGridAdapter)this.albumGrid.getAdapter();
    if ((keys.size() == 0) && (localAdapter.getCount() == 0))
    {
      Runnable r = new RefreshUiRunnable(this);
      runOnUiThread(r);
    }
    else
    {
      for (int i = 0; i < keys.size(); i++) {
        newSet.add((String)keys.get(i));
      }
      this.fileKeys = newSet;
      QLog.d("8pic", "[" + System.currentTimeMillis() + "] got8Pics, keys:" + LbsPortraitUtil.joinFileKeys(this.fileKeys));
      this.uiHandler.sendEmptyMessage(16);
    }
  }
  
  /**
   * Switches the album area by picture count, after hiding the placeholder and setting title texts
   * for own or other pages. A positive count shows the album list. Exactly 8 also hides the add
   * icon, label and album link. Any other positive count shows the add label on own pages, or the
   * album link otherwise. Zero or less shows the title row with the add or view listener.
   */
  void setupAlbumByCount(int count)
  {
    ViewGroup titleAlbumLayout = (ViewGroup)this.albumContainer.findViewById(2131558934);
    LinearLayout albumGrid = (LinearLayout)this.albumContainer.findViewById(2131558937);
    this.albumContainer.findViewById(2131558938);
    ViewGroup placeholder = (ViewGroup)this.albumContainer.findViewById(2131558931);
    TextView albumTitleText = (TextView)titleAlbumLayout.findViewById(2131558933);
    ViewGroup oneHandViewGroup = (ViewGroup)titleAlbumLayout.findViewById(2131558935);
    Button oneHandViewText = (Button)titleAlbumLayout.findViewById(2131558936);
    ImageView albumIcon = (ImageView)this.albumContainer.findViewById(2131558939);
    LinearLayout albumLayout = (LinearLayout)this.albumContainer.findViewById(2131558946);
    LinearLayout lableLayout = (LinearLayout)this.albumContainer.findViewById(2131558940);
    LinearLayout editLayout = (LinearLayout)this.albumContainer.findViewById(2131558941);
    this.albumContainer.findViewById(2131558944);
    
    placeholder.setVisibility(8);
    titleAlbumLayout.setVisibility(0);
    
    albumTitleText.setText(this.isSelfProfile ? 2131362863 : 2131362864);
    oneHandViewText.setText(this.isSelfProfile ? 2131362862 : 2131362866);
    if (count > 0)
    {
      titleAlbumLayout.setVisibility(8);
      albumGrid.setVisibility(0);
      if (8 == count)
      {
        albumIcon.setVisibility(8);
        lableLayout.setVisibility(8);
        albumLayout.setVisibility(8);
      }
      else
      {
        albumIcon.setVisibility(0);
        if (this.isSelfProfile)
        {
          lableLayout.setVisibility(0);
          albumLayout.setVisibility(8);
          editLayout.setOnClickListener(this.albumAddListener);
        }
        else
        {
          lableLayout.setVisibility(8);
          albumLayout.setVisibility(0);
          albumLayout.setOnClickListener(this.defaultClickListener);
        }
      }
    }
    else
    {
      titleAlbumLayout.setVisibility(0);
      albumGrid.setVisibility(8);
      if (this.isSelfProfile)
      {
        titleAlbumLayout.setOnClickListener(this.albumAddListener);
        oneHandViewGroup.setOnClickListener(this.albumAddListener);
      }
      else
      {
        titleAlbumLayout.setOnClickListener(this.defaultClickListener);
        oneHandViewGroup.setOnClickListener(this.defaultClickListener);
      }
    }
  }
  
  /**
   * Shows the placeholder and hides the album title and list; onCreate makes the same switch for a
   * fresh card or an empty album.
   */
  private void hideAlbumPlaceholder()
  {
    ViewGroup titleAlbumLayout = (ViewGroup)this.albumContainer.findViewById(2131558934);
    LinearLayout albumGrid = (LinearLayout)this.albumContainer.findViewById(2131558937);
    ViewGroup placeholder = (ViewGroup)this.albumContainer.findViewById(2131558931);
    placeholder.setVisibility(0);
    
    albumGrid.setVisibility(8);
    titleAlbumLayout.setVisibility(8);
  }
  
  /**
   * Counts rows in the message table for uin and type. It returns 0 when there is no table name or
   * database, or when the query throws.
   */
  public final int getMessageCount(String uin, int type)
  {
    int result = 0;
    String tableName = MessageRecord.getTableName(uin, type);
    if ((tableName == null) || (tableName.length() <= 0)) {
      return result;
    }
    try
    {
      SQLiteDatabase db = this.app.getCurrentWritableDb();
      if (db == null) {
        return result;
      }
      QLog.d("query", "[rawQuery]" + getClass().getName() + " getMessageNumber");
      
      result = db.getCount(tableName, null, null);
    }
    catch (Exception e) {}
    return result;
  }
  
  /**
   * Adds each scroll delta to scrollOffset and maps the clamped value to title-bar alpha: range ×
   * 2 with a floor of 51. An offset of 10 gives 51, 60 gives 120, and anything past 100 gives 200.
   * The colour is black at that alpha.
   */
  @Override
  public final void onScrollChanged(int newHeight, int oldHeight)
  {
    int dValue = newHeight - oldHeight;
    this.scrollOffset += dValue;
    int range = this.scrollOffset;
    if (this.scrollOffset < 0) {
      range = 0;
    } else if (this.scrollOffset > this.maxScrollOffset) {
      range = this.maxScrollOffset;
    }
    // title bar alpha grows with the scroll offset
    int a = range * 2;
    if (a < 51) {
      a = 51;
    }
    int c = a << 24;
    if (this.titleBar != null) {
      this.titleBar.setBackgroundColor(c);
    }
  }
  
  /**
   * Four columns after 32 dp of margins: 720 px at density 2 gives (720 − 64) / 4 = 164 px.
   */
  private int getTagGridWidth()
  {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int w = (int)(dm.widthPixels - 32.0F * dm.density) / 4;
    return w;
  }
  
  /**
   * Eight columns after 24 dp of margins: 720 px at density 2 gives (720 − 48) / 8 = 84 px.
   */
  private int getAlbumGridWidth()
  {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int w = (int)(dm.widthPixels - 24.0F * dm.density) / 8;
    return w;
  }
  
  /**
   * Shows the button in its already-voted state: not clickable, alpha 127, voted label.
   * setupVoteButton must have bound the fields first.
   */
  void disableVoteButton()
  {
    this.voteButton.setClickable(false);
    this.voteButton.setAlpha(127);
    this.voteLabel.setText(2131362872);
  }
  
  /**
   * Tiles a bitmap background in both directions; other kinds of background are left alone.
   * mutate() first gives this view its own drawable state, so the tile mode does not spread to
   * other views that loaded the same resource.
   */
  private static void fixBackgroundRepeat(View v)
  {
    Drawable bg = v.getBackground();
    if ((bg != null) && ((bg instanceof BitmapDrawable)))
    {
      BitmapDrawable bmp = (BitmapDrawable)bg;
      bmp.mutate();
      bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
  }
  
  /**
   * Posts a UiRunnable carrying what to the UI thread.
   */
  private void runOnUiUpdate(int what)
  {
    Runnable r = new UiRunnable(this, what);
    runOnUiThread(r);
  }
  
  /**
   * Binds the header, visitor, album, tag and info views in the same way as onCreate's card
   * branch, including the per-type info grid. It hides the album content when isVoteMode is false
   * or the card has no album pictures, so card must be set first.
   */
  private void setupViews(boolean isVoteMode)
  {
    this.headerView = ((LinearLayout)findViewById(2131558895));
    this.infoGrid = ((GridView)this.headerView.findViewById(2131558781));
    this.infoGrid.setOnItemClickListener(this.albumClickListener);
    this.infoGrid.setSelector(2130838863);
    this.infoGrid.setDrawSelectorOnTop(false);
    fixBackgroundRepeat(this.infoGrid);
    this.backgroundView = this.headerView.findViewById(2131558896);
    this.nameText = ((TextView)this.headerView.findViewById(2131558883));
    this.ageText = ((TextView)this.headerView.findViewById(2131558437));
    this.genderIcon = ((ImageView)this.headerView.findViewById(2131558436));
    this.singleStatusView = this.headerView.findViewById(2131558902);
    this.voteCountText = ((TextView)this.headerView.findViewById(2131558908));
    this.voteIncrementText = ((TextView)this.headerView.findViewById(2131558909));
    this.avatarView = ((ImageView)this.headerView.findViewById(2131558459));
    this.signatureText = ((TextView)this.headerView.findViewById(2131558898));
    this.signatureEditIcon = ((ImageView)this.headerView.findViewById(2131558899));
    setupHeader(getResources().getString(2131362922));
    switch (this.profileParams.type)
    {
    case 2: 
      this.infoGrid.setNumColumns(this.friendIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
      break;
    case 1: 
    case 5: 
      ImageView myAlbumSwitchguide = (ImageView)this.headerView.findViewById(2131558901);
      myAlbumSwitchguide.setVisibility(0);
      this.infoGrid.setNumColumns(this.oneItemIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.oneItemIcons, this.oneItemLabels));
      setupHeader(getResources().getString(2131362131));
      break;
    case 3: 
      this.infoGrid.setNumColumns(this.strangerIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
      break;
    case 6: 
      if ((this.friend != null) && (this.friend.isFriend()))
      {
        this.infoGrid.setNumColumns(this.friendIcons.length);
        this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
      }
      else
      {
        this.infoGrid.setNumColumns(this.strangerIcons.length);
        this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
      }
      break;
    case 7: 
      this.infoGrid.setNumColumns(this.talkIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.talkIcons, this.talkLabels));
      break;
    case 8: 
      this.infoGrid.setNumColumns(this.nearCardIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.nearCardIcons, this.nearCardLabels));
      break;
    case 4: 
    default: 
      break;
    }
    this.visitorSection = findViewById(2131558961);
    this.visitorGrid = ((MyGridView)findViewById(2131558962));
    switch (this.profileParams.type)
    {
    case 1: 
    case 5: 
      break;
    default: 
      this.visitorSection.setVisibility(8);
      this.visitorGrid.setVisibility(8);
    }
    boolean minePage = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
    
    this.voterSection = findViewById(2131558963);
    TextView voteText = (TextView)this.voterSection.findViewById(2131558797);
    voteText.setText(2131362861);
    
    this.albumContainer = findViewById(2131558964);
    
    this.albumGrid = ((GridView)this.albumContainer.findViewById(2131558938));
    
    initAlbum(minePage);
    
    setupAlbumByCount(this.card.getPicCountInAlbum());
    if ((!isVoteMode) || (this.card.noAlbumPics()))
    {
      ViewGroup titleAlbumLayout = (ViewGroup)this.albumContainer.findViewById(2131558934);
      LinearLayout albumGrid = (LinearLayout)this.albumContainer.findViewById(2131558937);
      ViewGroup placeholder = (ViewGroup)this.albumContainer.findViewById(2131558931);
      placeholder.setVisibility(0);
      
      albumGrid.setVisibility(8);
      titleAlbumLayout.setVisibility(8);
    }
    boolean minePageTags = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
    
    this.tagSection = findViewById(2131558965);
    TextView tv = (TextView)this.tagSection.findViewById(2131558797);
    tv.setText(2131362836);
    this.tagGrid = ((MyGridView)findViewById(2131558968));
    if (minePageTags)
    {
      this.tagEmptyView = findViewById(2131558966);
      this.tagEmptyView.findViewById(2131558789).setOnClickListener(new VoteSectionListener(this));
    }
    else
    {
      this.tagEmptyView = ((TextView)findViewById(2131558967));
    }
    this.infoView = findViewById(2131558969);
    if (this.infoView == null)
    {
      LayoutInflater inflater = getLayoutInflater();
      int layoutResid = 2130903193;
      
      this.infoView = inflater.inflate(layoutResid, null);
    }
  }
  
  /**
   * Binds only the header views and the type-specific info grid, setting the own-profile title for
   * types 1 and 5.
   */
  private void setupInfoGrid()
  {
    this.headerView = ((LinearLayout)findViewById(2131558895));
    this.infoGrid = ((GridView)this.headerView.findViewById(2131558781));
    this.infoGrid.setOnItemClickListener(this.albumClickListener);
    this.infoGrid.setSelector(2130838863);
    this.infoGrid.setDrawSelectorOnTop(false);
    fixBackgroundRepeat(this.infoGrid);
    this.backgroundView = this.headerView.findViewById(2131558896);
    this.nameText = ((TextView)this.headerView.findViewById(2131558883));
    this.ageText = ((TextView)this.headerView.findViewById(2131558437));
    this.genderIcon = ((ImageView)this.headerView.findViewById(2131558436));
    this.singleStatusView = this.headerView.findViewById(2131558902);
    this.voteCountText = ((TextView)this.headerView.findViewById(2131558908));
    this.voteIncrementText = ((TextView)this.headerView.findViewById(2131558909));
    this.avatarView = ((ImageView)this.headerView.findViewById(2131558459));
    this.signatureText = ((TextView)this.headerView.findViewById(2131558898));
    this.signatureEditIcon = ((ImageView)this.headerView.findViewById(2131558899));
    setupHeader(getResources().getString(2131362922));
    switch (this.profileParams.type)
    {
    case 2: 
      this.infoGrid.setNumColumns(this.friendIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
      break;
    case 1: 
    case 5: 
      ImageView myAlbumSwitchguide = (ImageView)this.headerView.findViewById(2131558901);
      myAlbumSwitchguide.setVisibility(0);
      this.infoGrid.setNumColumns(this.oneItemIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.oneItemIcons, this.oneItemLabels));
      setupHeader(getResources().getString(2131362131));
      break;
    case 3: 
      this.infoGrid.setNumColumns(this.strangerIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
      break;
    case 6: 
      if ((this.friend != null) && (this.friend.isFriend()))
      {
        this.infoGrid.setNumColumns(this.friendIcons.length);
        this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.friendIcons, this.friendLabels));
      }
      else
      {
        this.infoGrid.setNumColumns(this.strangerIcons.length);
        this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.strangerIcons, this.strangerLabels));
      }
      break;
    case 7: 
      this.infoGrid.setNumColumns(this.talkIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.talkIcons, this.talkLabels));
      break;
    case 8: 
      this.infoGrid.setNumColumns(this.nearCardIcons.length);
      this.infoGrid.setAdapter(new ProfileIconAdapter(this, this, this.nearCardIcons, this.nearCardLabels));
      break;
    case 4: 
    default: 
      break;
    }
  }
  
  /**
   * Binds the visitor section and hides it for every type other than 1 and 5.
   */
  private void setupVisitorGrid()
  {
    this.visitorSection = findViewById(2131558961);
    this.visitorGrid = ((MyGridView)findViewById(2131558962));
    switch (this.profileParams.type)
    {
    case 1: 
    case 5: 
      break;
    default: 
      this.visitorSection.setVisibility(8);
      this.visitorGrid.setVisibility(8);
    }
  }
  
  /**
   * Binds the voter title and album views and lays out the album by picture count. Unlike
   * setupViews, it never switches to the placeholder.
   */
  private void setupAlbumSection()
  {
    boolean minePage = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
    
    this.voterSection = findViewById(2131558963);
    TextView voteText = (TextView)this.voterSection.findViewById(2131558797);
    voteText.setText(2131362861);
    
    this.albumContainer = findViewById(2131558964);
    
    this.albumGrid = ((GridView)this.albumContainer.findViewById(2131558938));
    
    initAlbum(minePage);
    
    setupAlbumByCount(this.card.getPicCountInAlbum());
  }
  
  /**
   * Binds the tag section, choosing the actionable empty view for own pages and the plain text
   * view otherwise.
   */
  private void setupTagSection()
  {
    boolean minePageTags = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
    
    this.tagSection = findViewById(2131558965);
    TextView tv = (TextView)this.tagSection.findViewById(2131558797);
    tv.setText(2131362836);
    this.tagGrid = ((MyGridView)findViewById(2131558968));
    if (minePageTags)
    {
      this.tagEmptyView = findViewById(2131558966);
      this.tagEmptyView.findViewById(2131558789).setOnClickListener(new VoteSectionListener(this));
    }
    else
    {
      this.tagEmptyView = ((TextView)findViewById(2131558967));
    }
  }
  
  /**
   * Binds the info view, inflating a detached copy when the layout lacks one.
   */
  private void setupInfoView()
  {
    this.infoView = findViewById(2131558969);
    if (this.infoView == null)
    {
      LayoutInflater inflater = getLayoutInflater();
      int layoutResid = 2130903193;
      
      this.infoView = inflater.inflate(layoutResid, null);
    }
  }
  
  /**
   * Redraws every card-backed view in a fixed order: own-page visitor count and background click,
   * background, vote button, avatar, name, gender and age, vote count and increment, tags, info
   * entries, friend-card row, and signature. Own pages are types 1 and 5, checked through
   * isVoteMode.
   */
  public final void refreshProfileViews()
  {
    boolean minePage = (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
    if (minePage)
    {
      if (this.visitorSection != null)
      {
        // The visit count fills the format string of the section title.
        String visitorTitleText = String.format(getResources().getString(2131362860), new Object[] { Long.valueOf(this.card.lVisitCount) });
        
        TextView visitorsText = (TextView)this.visitorSection.findViewById(2131558797);
        
        visitorsText.setText(visitorTitleText);
      }
      this.backgroundView.setOnClickListener(new VisitorSectionListener(this));
    }
    // Same background rules as applyBackground: index 0 is built in, other keys use the cache or
    // the placeholder plus a download, and no key depends on isDefaultBackground.
    byte[] bgKey = this.card.vBackground;
    if ((bgKey != null) && (bgKey.length > 0))
    {
      int index = getIndexFromFilekey(bgKey);
      if (index == 0)
      {
        Bitmap wallpaperBitmap = ((BitmapDrawable)getResources().getDrawable(2130838850)).getBitmap();
        
        setWallpaperBitmap(wallpaperBitmap);
      }
      else
      {
        String dir = haveBackground(bgKey);
        if ((dir == null) || (!setWallpaperFromPath(dir)))
        {
          this.backgroundView.setBackgroundResource(2130837592);
          fixBackgroundRepeat(this.backgroundView);
          downloadBackground(bgKey);
        }
      }
    }
    else if (this.isDefaultBackground)
    {
      Bitmap wallpaperBitmap = ((BitmapDrawable)getResources().getDrawable(2130838850)).getBitmap();
      
      setWallpaperBitmap(wallpaperBitmap);
    }
    else
    {
      this.backgroundView.setBackgroundResource(2130837592);
      fixBackgroundRepeat(this.backgroundView);
    }
    // Only own pages make the background clickable, matching the VisitorSectionListener set above.
    this.backgroundView.setClickable(isVoteMode());
    setupVoteButton();
    loadAvatar();
    bindBasicInfo();
    this.voteCountText.setText(String.valueOf(this.card.lVoteCount));
    if (isVoteMode()) {
      updateVoteIncrement(this.card.iVoteIncrement);
    } else {
      this.voteIncrementText.setVisibility(8);
    }
    int wFace = 0;
    if (this.profileParams.level != -1L) {
      wFace = (int)this.profileParams.level;
    } else if (this.card != null) {
      wFace = this.card.nFaceID;
    }
    this.avatarView.setImageDrawable(this.app.getFaceDrawable(wFace, this.profileParams.uin, false, false));
    setupTagGrid(this.card, isVoteMode());
    byte status_qzone = 0;
    byte status_weibo = 0;
    if (this.card != null)
    {
      status_weibo = this.card.bWeiboInfo;
      status_qzone = this.card.bQzoneInfo;
    }
    applyInfoState(status_qzone, status_weibo);
    // Other users' pages hide the friend-card row and its divider instead of wiring them.
    if (isVoteMode())
    {
      infoView.findViewById(2131558778).setOnClickListener(new FriendCardClickListener(this));
    }
    else
    {
      View friendCardView = infoView.findViewById(2131558778);
      View friendCardDivider = infoView.findViewById(2131558952);
      friendCardView.setVisibility(8);
      friendCardDivider.setVisibility(8);
    }
    infoView.findViewById(2131558926).setOnClickListener(new ProfileMoreClickListener(this));
    
    String signature = null;
    // The signature source depends on the type. Card types 5–8 decode card.vContent as UTF-8 when
    // shType is 1 and otherwise use the extra. Profile types 1–3 use FriendMore, then the extra.
    // Only the own card (5) and own profile (1) get an editable hint type.
    switch (this.profileParams.type)
    {
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    {
      if ((this.card != null) && (this.card.shType == 1) && (this.card.vContent != null) && (this.card.vContent.length > 0)) {
        try
        {
          signature = new String(this.card.vContent, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
          signature = null;
        }
      } else if (this.profileParams.signature != null) {
        signature = this.profileParams.signature;
      }
      int hintType = this.profileParams.type == PA_MY_CARD ? 1 : 0;
      bindSignatureView(2131361914, signature, hintType);
      break;
    }
    case 1: 
    case 2: 
    case 3: 
    {
      if ((this.friendMore != null) && (this.friendMore.signature != null)) {
        signature = this.friendMore.signature;
      } else if (this.profileParams.signature != null) {
        signature = this.profileParams.signature;
      }
      int hintType = this.profileParams.type == PA_MY_PROFILE ? 2 : 0;
      bindSignatureView(2131361915, signature, hintType);
      break;
    }
    case 4: 
    default: 
      break;
    }
  }
  
  /**
   * True for the user's own pages (types 1 and 5); this is unrelated to the value returned by
   * loadProfileData.
   */
  private boolean isVoteMode()
  {
    return (PA_MY_CARD == this.profileParams.type) || (PA_MY_PROFILE == this.profileParams.type);
  }
  
  /**
   * Loads Friends, FriendMore and Card for the uin. A missing card is replaced by a persisted
   * blank one with shGender -1, and the method returns false. It returns true if a
   * NullPointerException stopped loading, which can leave card null.
   */
  public final boolean loadProfileData()
  {
    boolean isVoteMode = true;
    try
    {
      EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
      EntityManager em = factory.createEntityManager();
      this.friend = ((Friends)em.find(Friends.class, this.profileParams.uin));
      this.friendMore = ((FriendMore)em.find(FriendMore.class, this.profileParams.uin));
      this.card = ((Card)em.find(Card.class, this.profileParams.uin));
      if (this.card == null)
      {
        this.card = new Card();
        this.card.uin = this.profileParams.uin;
        this.card.shGender = -1;
        em.persist(this.card, false);
        isVoteMode = false;
      }
      em.close();
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
    return isVoteMode;
  }
  
  /**
   * Re-reads the card and rebuilds the tags, with the add button only on the own page. If the row
   * is gone, card becomes null and nothing is redrawn.
   */
  private void reloadCard()
  {
    EntityManagerFactory factory = this.app.getDefaultEntityManagerFactory();
    EntityManager em = factory.createEntityManager();
    this.card = ((Card)em.find(Card.class, this.profileParams.uin));
    em.close();
    if (this.card == null) {
      return;
    }
    if (this.profileParams.uin.equals(this.app.getCurrentUin())) {
      setupTagGrid(this.card, true);
    } else {
      setupTagGrid(this.card, false);
    }
  }
}
