/*
 * Lets the user pick a chat background picture, either for one peer (when the launching intent
 * carries "uin") or for all chats. onCreate wires the views and listeners, registers a config
 * observer and a transfer handler that onDestroy removes again, and hands a ConfigReadyListener to
 * app.execute. loadBackgroundSettings reads the saved path from a per-account preferences file,
 * parses the local background XML into pictureList, posts a grid refresh and asks ConfigHandler to
 * check for a newer config. checkThumbnails queues downloads for missing thumbnails. Choices are
 * written back to that same preferences file by saveBackgroundSetting or by onBackEvent.
 */
package com.tencent.qq.kddi.activity;

import com.tencent.qq.kddi.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.ConfigHandler;
import com.tencent.qq.kddi.app.ConfigHandler$2;
import com.tencent.qq.kddi.app.ConfigObserver;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.transfile.HttpDownloadFileProcessor;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.qq.kddi.widget.MyCheckBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import unnamed.BackgroundConfigObserver;
import unnamed.ClearBackgroundListener;
import unnamed.BackClickListener;
import unnamed.SaveClickListener;
import unnamed.GridItemClickListener;
import unnamed.ConfigReadyListener;
import unnamed.RefreshBackgroundRunnable;
import unnamed.TransHandler;
import unnamed.BackgroundGridAdapter;
import unnamed.PicInfo;

public class ChatBackgroundSettingActivity extends IphoneTitleBarActivity
{
  public Activity hostActivity;
  public ConfigHandler configHandler;
  public GridView backgroundGrid;
  public ArrayList<PicInfo> pictureList = new ArrayList<PicInfo>();
  public BackgroundGridAdapter gridAdapter;
  /**
   * Peer taken from the intent's "uin" extra; null means the uniform setting for all chats, which
   * hides the clear button and makes every save go to the uniform key.
   */
  public String peerUin;
  /**
   * Path loaded from or saved to preferences; an empty value is written as the literal string
   * "null".
   */
  public String backgroundPath;
  
  /**
   * Set by updateGridLayout from screen width, column count and spacing.
   */
  public int columnWidth;
  private int columnCount;
  private int screenWidth;
  private float density;
  
  private View rootView;
  private LinearLayout bottomLayout;
  private LinearLayout headerLayout;
  private View saveButton;
  private View clearButton;
  public MyCheckBox uniformCheckBox;

  public Uri cameraImageUri;
  /**
   * Version passed to checkUpdate; it is read from preferences only after the XML parses, so
   * otherwise it keeps its prior value (0 at first).
   */
  public long backgroundVersion = 0L;
  
  /**
   * When true, onBackEvent writes backgroundPath to preferences before finishing.
   */
  public boolean backgroundChanged = false;
  
  /**
   * Registered in onCreate and removed in onDestroy, as is transHandler below.
   */
  private ConfigObserver configObserver = new BackgroundConfigObserver(this);
  
  private TransProcessorHandler transHandler = new TransHandler(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.background_setting);
    setTitle(getString(R.string.chat_background_title));
    rootView = ((View)findViewById(R.id.background_setting));
    saveButton =  findViewById(R.id.background_save);
    // Must be read before the clear-button branch below, which depends on it.
    peerUin = getIntent().getStringExtra("uin");
    clearButton =  findViewById(R.id.background_clear);
    uniformCheckBox = ((MyCheckBox)findViewById(R.id.background_uniform));
    uniformCheckBox.setChecked(false);
    if (peerUin == null)
      clearButton.setVisibility(8);
    else
      clearButton.setOnClickListener(new ClearBackgroundListener(this));
    hostActivity = this;
    rootView.setOnClickListener(new BackClickListener(this));
    saveButton.setOnClickListener(new SaveClickListener(this));
    rootView.setFocusable(true);
    rootView.setFocusableInTouchMode(true);
    // The root view takes focus here and again after each configuration change.
    rootView.requestFocus();
    backgroundGrid = ((GridView)findViewById(R.id.background_grid));
    backgroundGrid.setTranscriptMode(0);
    gridAdapter = new BackgroundGridAdapter(this, pictureList);
    backgroundGrid.setAdapter(gridAdapter);
    backgroundGrid.setOnItemClickListener(new GridItemClickListener(this));
    addObserver(configObserver);
    // The download processor type is added before addHandler registers the handler.
    transHandler.processorTypes.add(HttpDownloadFileProcessor.class);
    addHandler(transHandler);
    app.execute(new ConfigReadyListener(this));
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // Orientation may have changed, so column count, column width and grid height are recomputed.
    updateGridLayout();
    rootView.setFocusable(true);
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();
  }
  
  public void loadBackgroundSettings()
  {
    // One preferences file per account holds the uniform path and the per-peer paths keyed by uin.
    SharedPreferences settings = getSharedPreferences("chat_background_path_" + app.getAccount(), 0);
    if (peerUin == null)
    {
      backgroundPath = settings.getString("chat_uniform_bg", "");
    }	else	{
      // A per-peer lookup falls back to the uniform path when the peer has no entry of its own.
      backgroundPath = settings.getString(peerUin, "");
      if (backgroundPath.length() == 0)
          backgroundPath = settings.getString("chat_uniform_bg", "");
    }
    boolean bResolve = false;
    File xmlFile = new File(AppConstants.PATH_SYSTEM_BACKGROUND_CONFIG);
    // Without the file, bResolve stays false: no refresh is posted and pictureList keeps its
    // contents.
    if (xmlFile.exists()) {
      try {
        bResolve = parseConfigXml(new FileInputStream(xmlFile));
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    if (bResolve) {   //显示背景图
      settings = getSharedPreferences("chat_background_version", 0);
      backgroundVersion = settings.getLong("chat_background_version", 0L);
      runOnUiThread(new RefreshBackgroundRunnable(this));
    }
    // Runs whether or not parsing succeeded; this is also where configHandler is set, which
    // checkThumbnails needs.
    configHandler = ((ConfigHandler) app.getHandler("config"));
    configHandler.checkUpdate( getChatBackgroundKey(), backgroundVersion);
  }
  
  public void highlightSelected(View v)
  {
	  // Hides the R.id.backgroud marker on every child the grid currently holds, then shows it
	  // only on v.
	  for (int i = 0; i < backgroundGrid.getChildCount(); i++)
		  backgroundGrid.getChildAt(i).findViewById(R.id.backgroud).setVisibility(View.GONE);
	  v.findViewById(R.id.backgroud).setVisibility(View.VISIBLE);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    removeObserver(configObserver);
    removeHandler(transHandler);
   
  }

  public void saveBackgroundSetting()
  {
	  SharedPreferences.Editor editor = getSharedPreferences("chat_background_path_" + app.getAccount(), 0).edit();
	  // 把背景图设置为空
	   backgroundPath = (backgroundPath.length() == 0) ? "null" : backgroundPath;
	  if ((peerUin == null) || (uniformCheckBox.isChecked()))
	  {
		  // Uniform mode clears the whole file, dropping every per-peer entry, so the uniform path
		  // then applies to all chats.
		  editor.clear();
		  editor.putString("chat_uniform_bg", backgroundPath);
	  }
	  else
	  {
		  editor.putString(peerUin, backgroundPath);
	  }
	  // The changed flag is written after clear(), so it is kept on every save.
	  editor.putBoolean("chat_background_changed", true);
	  editor.commit();
  }
  
  /**
   * Needs configHandler from loadBackgroundSettings. For each picture the thumbnail file is the
   * thumbnail directory plus thumbMd5 plus ".png". Existing files, empty URLs and URLs already in
   * downloadingUrls are skipped. Any other URL is passed to addDownloading and a download task is
   * posted to the worker.
   */
  public void checkThumbnails() {
	if (pictureList != null) {
		for (int i = 0; i < pictureList.size(); i++) {
			PicInfo info = pictureList.get(i);
			String thumbFile = AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL
					+ info.thumbMd5 + ".png";
			if (new File(thumbFile).exists())
				continue;
			String thumbUrl = info.thumbUrl;
			if (thumbUrl != null && thumbUrl.length() != 0) {
				if (!configHandler.downloadingUrls.contains(thumbUrl)) {  // 跳过正在下载的缩略图
					configHandler.addDownloading(thumbUrl);
					configHandler.worker.post(new ConfigHandler$2(configHandler, thumbFile, thumbUrl));
					}
				}
			}
		}
	}

  public final void updateGridLayout()
  {
	  // Landscape uses five columns, any other orientation three.
	  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) //orientation 取向
		  columnCount = 5;
	  else
		  columnCount = 3;
	  backgroundGrid.setNumColumns(columnCount);
	  screenWidth = getResources().getDisplayMetrics().widthPixels;
	  density = getResources().getDisplayMetrics().density;
	  // Example: portrait, 720 px wide, density 2 gives spacing 16 and columnWidth (720 - 4*16)/3
	  // = 218.
	  int spacing = (int)(8.0F * density);//spacing 间隔
	  columnWidth = (int)((float)(screenWidth - (columnCount + 1) * spacing) / columnCount);
	  backgroundGrid.setColumnWidth(columnWidth);
	  backgroundGrid.setStretchMode(2);//public static final int STRETCH_COLUMN_WIDTH=2;
	  //按照数列个数设置布局
	  int rowCount = (int)Math.ceil((float)(pictureList.size() + 1) / columnCount);//ceil为取整
	  int height = (spacing + columnWidth) * rowCount;
	  backgroundGrid.getLayoutParams().height = height;
  }
	  
  /**
   * Prefers the URI returned in the intent, else cameraImageUri. A resolved path to a missing file
   * shows a toast and stops, while an unresolved (null) path still goes on to PhotoPreview.
   */
  private void openPhotoPreview(int requestCode, Intent imageReturnIntent) {

		Uri uri = null;
		if (imageReturnIntent != null && imageReturnIntent.getData() != null) {
			uri = imageReturnIntent.getData();
		}
		if (uri == null && cameraImageUri != null) {
			uri = cameraImageUri;
		}
		if (uri != null) {
			String photo_path = ImageUtil.getRealPathFromContentURI(this, uri);

			if (photo_path != null){
				File file = new File(photo_path);
				if(!file.exists()){
					Toast.makeText(
							ChatBackgroundSettingActivity.this,
							getString(R.string.chat_background_open_photo_fail),
							Toast.LENGTH_SHORT).show();
					return;
				}
			} 
				

			Intent intent = new Intent(ChatBackgroundSettingActivity.this,
					PhotoPreview.class);
			intent.setData(uri);
			intent.putExtra("requestType", requestCode);
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			// The peer uin is passed only in per-peer mode, so PhotoPreview gets no uin for
			// uniform saves.
			if (peerUin != null && !uniformCheckBox.isChecked()) {
				intent.putExtra("background_uin", peerUin);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// This screen finishes once the preview is started.
			finish();
		}
	}
	
  /**
   * Walks the pull events: a Pic start tag opens a PicInfo, thumbnail and resurl tags inside it
   * fill its md5 attribute and trimmed text, and the Pic end tag appends it. pictureList is
   * replaced only after the whole document parses. Any exception, such as bad XML, a missing or
   * non-numeric version, or a missing md5 attribute, returns false and leaves pictureList
   * unchanged.
   */
  private boolean parseConfigXml(FileInputStream fileInputStream)
  {
    XmlPullParser parser = Xml.newPullParser();
    boolean bResolve = false;
	try {
		    PicInfo curPkg = null; 
		    ArrayList localArrayList = new ArrayList();
		    parser.setInput(fileInputStream, "UTF-8");
		    int i = parser.getEventType();
		    while (i != XmlPullParser.END_DOCUMENT)
		    {
		      String str;
		      switch (i)
		      {
		      case XmlPullParser.START_TAG: //case 2:  
		        str = parser.getName();
		        if ("PicArray".equalsIgnoreCase(str))
		        {	
		          // The value is not kept, but a missing or non-numeric version throws and fails
		          // the whole parse.
		          Long.parseLong(parser.getAttributeValue(null, "version"));
		        }
		        else if ("Pic".equalsIgnoreCase(str))
		        {
		          curPkg = new PicInfo(this);
		        }
		        else if ("thumbnail".equalsIgnoreCase(str))
		        {
		          // Tags outside a Pic element are ignored.
		          if (curPkg != null)
		          {
		            curPkg.thumbMd5 = parser.getAttributeValue(null, "md5").trim();
		            curPkg.thumbUrl = parser.nextText().trim();
		          }
		        }
		        else if ("resurl".equalsIgnoreCase(str))
		        {
		          if (curPkg != null)
		          {
		            curPkg.picMd5 = parser.getAttributeValue(null, "md5").trim();
		            curPkg.picUrl = parser.nextText().trim();
		          }
		        }
		        
		        break;
		      case XmlPullParser.END_TAG: //case 3:
		        str = parser.getName();
		        if ("Pic".equalsIgnoreCase(str))
		        {
		          if (curPkg != null)
		          {
		            localArrayList.add(curPkg);
		            curPkg = null;
		          }
		        }
		        break;
		      default:
		        break;
		      }
		      i = parser.next();
		    }
		    pictureList.clear();
		    pictureList.addAll(localArrayList);
		    bResolve = true;
	    }
	    catch (Exception e)
	    {
	    }
	    return bResolve;
	  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateLocale();
		// Only a successful result goes on. The steps then match openPhotoPreview: the intent URI,
		// else cameraImageUri, then a file check before PhotoPreview is launched.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			if (data != null && data.getData() != null) {
				uri = data.getData();
			}
			if (uri == null && cameraImageUri != null) {
				uri = cameraImageUri;
			}
			if (uri != null) {
				String photo_path = ImageUtil.getRealPathFromContentURI(this, uri);

				if (photo_path != null){
					File file = new File(photo_path);
					if(!file.exists()){
						Toast.makeText(
								ChatBackgroundSettingActivity.this,
								getString(R.string.chat_background_open_photo_fail),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent(ChatBackgroundSettingActivity.this,
						PhotoPreview.class);
				intent.setData(uri);
				intent.putExtra("requestType", requestCode);
				Rect outRect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
				if (peerUin != null && !uniformCheckBox.isChecked()) {
					intent.putExtra("background_uin", peerUin);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}
  
@Override
public boolean onBackEvent() {
	// Writes the same entries as saveBackgroundSetting, but only when a change was recorded; the
	// screen finishes either way.
	if (backgroundChanged) { // 保存设置
		SharedPreferences.Editor editor = getSharedPreferences(
				"chat_background_path_" + app.getAccount(), 0)
				.edit();
		backgroundPath = (backgroundPath.length() == 0) ? "null"
				: backgroundPath;
		if ((peerUin == null) || (uniformCheckBox.isChecked())) {
			editor.clear();
			editor.putString("chat_uniform_bg", backgroundPath);
		} else {
			editor.putString(peerUin, backgroundPath);
		}
		editor.putBoolean("chat_background_changed", true);
		editor.commit();
	}
	finish();
	return false;
}

  /**
   * Picks the config key from the display size: hdpi when the screen is at least 480x800 in either
   * orientation, otherwise ldpi. For example, 480x800 and 800x480 give hdpi, while 320x480 and
   * 540x720 give ldpi.
   */
  private String getChatBackgroundKey()
  {   
    Display dpy = getWindowManager().getDefaultDisplay();//得到默认显示的数据
    int h = dpy.getHeight();
    int w = dpy.getWidth();
    QLog.v("lena", "h:" + h + " w" + w);
    if (((w < 480) || (h < 800)) && ((w < 800) || (h < 480)))
    	return "QQCHATPic_ldpi";
    else
      return "QQCHATPic_hdpi";
  }
}
