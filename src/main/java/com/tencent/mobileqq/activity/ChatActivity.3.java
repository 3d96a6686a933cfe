/*
 * Forwards an image into the current conversation and manages the chat input bar and the
 * public-account menu. buildForwardParams gathers the drawable, file paths and message metadata
 * into a params object. dispatchForward then picks one route: the transfer controller,
 * doForwardImage, or uploadForwardImage. doForwardImage waits for the big drawable to load, and
 * sendForwardImage saves it under getForwardFilePath with a thumbnail before uploadForwardImage
 * compresses, validates, records and sends it. sendForwardPic is a separate route that sends a
 * local session image or waits on a running download. The menu half reads or creates the account's
 * database row, sets listeners, fills the bar from cached buttons and swaps it with overlayView.
 */
package com.tencent.mobileqq.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.pubaccount.PublicAccountManager;
import com.tencent.biz.ui.CustomMenuBar;
import com.tencent.biz.ui.MenuItem;
import com.tencent.common.config.AppSetting;
import com.tencent.image.GifDrawable;
import com.tencent.image.URLDrawable;
import com.tencent.image.Utils;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.data.PublicAccountCount;
import com.tencent.mobileqq.data.PublicAccountInfo;
import com.tencent.mobileqq.data.PublicAccountMenuEntity;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.mp.mobileqq_mp$ButtonInfo;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.transfile.BaseTransProcessor;
import com.tencent.mobileqq.transfile.DrawableFowardProcessor$FowardParams;
import com.tencent.mobileqq.transfile.TranDbRecord$PicDbRecord;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorListener;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.OnSizeChangeListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observer;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener,
        GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer {
    /**
     * Selects compression for values 1, 1001, 2000 and 3000 and input-bar layout for 1000 to 1009.
     * It is also copied into the forward params as uinType.
     */
    public int chatType;
    /**
     * Full-size image of the chat-list message being forwarded. While it is non-null,
     * dispatchForward routes to doForwardImage. It is cleared only after a successful send.
     */
    URLDrawable bigImageDrawable;
    long lastActiveTime;
    private ViewGroup inputContainer;
    View bottomBarView;
    Button voiceButton;
    EditText inputEdit;
    FrameLayout bottomPanel;
    ImageButton moreButton;
    ImageButton emoticonButton;
    /**
     * Conversation the image is sent to. It is the key for new trans-file records and for the
     * PublicAccountCount and PublicAccountMenuEntity lookups.
     */
    public String friendUin;
    ProgressDialog progressDialog;
    EmoticonMainPanel emoticonPanel;
    private GridView gridView;
    CustomMenuBar menuBar;
    private View contentView;
    private ImageButton menuToggleButton;
    /**
     * Occupies the menu bar's place while the bar is hidden. switchToMenuBar and the bar's back
     * listener toggle the two.
     */
    View overlayView;
    /**
     * Handed to getMenuSetting when the public-account menu settings are requested.
     */
    private BusinessObserver menuObserver;
    String troopUin;
    /**
     * When true, dispatchForward passes the whole params object to the transfer controller and
     * ignores bigImageDrawable.
     */
    boolean forwardingPhoto;
    int pageIndex;
    /**
     * Supplies the thumbnail drawable for forwardHolder in buildForwardParams and doForwardImage.
     */
    ChatAdapter chatAdapter;
    /**
     * Holds the intent returned by getMenuSetting in initPublicAccountMenu.
     */
    NewIntent menuSettingIntent;
    /**
     * List row of the message being forwarded. Its presence sets isFromAio, and its fields supply
     * msgId, sender, time, url, size and sequence.
     */
    ChatAdapter.ViewHolder forwardHolder;
    /**
     * Shared manager instance taken once when the activity is constructed.
     */
    PublicAccountManager publicAccountManager = PublicAccountManager.getInstace();
    /**
     * Passed to reportMessage at the start of sendForwardPic. It stays 0 unless set elsewhere.
     */
    int entrance = 0;
    long pendingTime;
    volatile long lastRefreshTime;
    volatile byte recordState;

    /**
     * Builds forward parameters from one of two sources. With forwardHolder set, the image comes
     * from the chat list and the already loaded bigImageDrawable is used. Otherwise the drawable
     * is looked up by forwardImageOriginalStr. forwardFilePath, sendType,
     * forwardImageOrgServerpath and forwardImageOrgItemId are not read here.
     */
    private DrawableFowardProcessor$FowardParams buildForwardParams(String imageFilePath, String forwardFilePath, int sendType,
                                                                    String forwardImageOrgServerpath, long forwardImageOrgItemId, String forwardImageThumbStr,
                                                                    String forwardImageOriginalStr, ImageInfo mImageInfo) {
        DrawableFowardProcessor$FowardParams fp = new DrawableFowardProcessor$FowardParams();
        // isFromAio is fixed once here from forwardHolder. It then picks the source of the
        // drawable, the thumbnail and the message metadata below.
        fp.isFromAio = (forwardHolder != null);
        if (fp.isFromAio) {
            // The held drawable may be null. Then the disk-cache branch below is skipped and
            // imageFilePath becomes both paths.
            fp.drawable = this.bigImageDrawable;
        } else {
            fp.drawableUrl = forwardImageOriginalStr;
            if (fp.drawableUrl != null) {
                logForward(fp, "fowardParams.drawableUrl:" + fp.drawableUrl);
                // Outside the chat list, the drawable is looked up by URL. With a null URL it
                // stays null and the caller's file path is used instead.
                fp.drawable = URLDrawable.getDrawable(fp.drawableUrl);
            } else {
                logForward(fp, "fowardParams.drawable == null && fowardParams.drawableUrl == null");
            }
            fp.thumbUrl = forwardImageThumbStr;
        }

        // With a drawable, both paths follow its disk cache, and they stay unset if that cache
        // file is null. Only when there is no drawable at all is the caller's imageFilePath used.
        if (fp.drawable != null) {
            File thumbFile = null;
            if (fp.isFromAio) {
                // The thumbnail comes from the adapter for the same holder. If its disk cache is
                // null, thumbPath stays unset.
                thumbFile = chatAdapter.getThumbDrawable(forwardHolder, false, true, "foward").getDiskCache();
            } else if (fp.thumbUrl != null) {
                thumbFile = URLDrawable.getDrawable(fp.thumbUrl).getDiskCache();
            }
            if (thumbFile != null) {
                fp.thumbPath = thumbFile.getAbsolutePath();
            }
            File file = fp.drawable.getDiskCache();
            if (file != null) {
                fp.imagePath = file.getAbsolutePath();
                fp.forwardFilePath = file.getAbsolutePath();
            }
        } else {
            // Example: with no drawable and imageFilePath "/x/a.jpg", both imagePath and
            // forwardFilePath become "/x/a.jpg", and thumbPath stays unset.
            fp.imagePath = imageFilePath;
            fp.forwardFilePath = imageFilePath;
        }
        // The target conversation is copied on every path, whatever the image source.
        fp.uinType = chatType;
        fp.uin = friendUin;
        fp.troopUin = troopUin;
        if (fp.isFromAio) {
            if (forwardHolder != null) {
                fp.msgId = forwardHolder.msgId;
                fp.senderUin = forwardHolder.senderUin;
                fp.time = forwardHolder.time;
                fp.url = forwardHolder.url;
                fp.fileSize = forwardHolder.fileSize;
                fp.isSend = forwardHolder.isSend;
                fp.msgSeq = forwardHolder.msgSeq;
            }
        } else if (mImageInfo != null) {
            fp.isSend = mImageInfo.isSend;
            fp.msgId = mImageInfo.msgId;
            fp.senderUin = mImageInfo.senderUin;
            fp.time = mImageInfo.time;
            fp.url = mImageInfo.url;
            fp.fileSize = mImageInfo.fileSize;
            fp.msgSeq = mImageInfo.msgSeq;
        }
        return fp;
    }

    /**
     * Three routes in fixed priority. forwardingPhoto hands the whole params to the transfer
     * controller. Otherwise a pending bigImageDrawable goes through doForwardImage. Otherwise the
     * file at fp.forwardFilePath is uploaded with msgId 0, so uploadForwardImage inserts a new
     * record.
     */
    private void dispatchForward(DrawableFowardProcessor$FowardParams fp) {
        if (this.forwardingPhoto) {
            logForward(fp, "handleForwardPhotoData");
            // The early return means neither bigImageDrawable nor fp.forwardFilePath is consulted
            // on this route.
            this.app.getTransFileController().forwardImage(fp);
            return;
        }

        // Logging here reads forwardHolder.url, so with color-level logging on, a non-null
        // bigImageDrawable requires a non-null forwardHolder.
        if (this.bigImageDrawable != null) {
            if (QLog.isColorLevel()) {
                QLog.d("foward", 2, "handleForwardData fromAIO,url=" + this.forwardHolder.url);
            }

            doForwardImage();
        } else {
            if (QLog.isColorLevel()) {
                QLog.d("foward", 2, "handleForwardData from big image,forwardFilePath=" + fp.forwardFilePath);
            }

            // The boolean result is not checked here. On failure, uploadForwardImage has already
            // shown the toast and logged.
            uploadForwardImage(fp.forwardFilePath, 0L, this.friendUin, this.chatType,
                    TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_PHOTO);
        }
    }

    /**
     * Shared by doForwardImage, its load-failure callback and uploadForwardImage. Duration 0 is
     * Toast's short length.
     */
    private void showSendFailedToast() {
        QQToast.makeText(this, this.getString(2131494107), 0).show(this.getTitleBarHeight());
    }

    /**
     * Both the concatenation and fp's string form are built only when color-level logging is on.
     */
    private void logForward(DrawableFowardProcessor$FowardParams fp, String where) {
        if (QLog.isColorLevel()) {
            QLog.d("foward", 2, where + "\n" + fp);
        }
    }

    /**
     * If the local session image exists and is non-empty, it is sent at once. Otherwise a forward
     * record is inserted, and a waiter is registered when the source download is still running, so
     * the send happens later. notifyWaiter(true) runs on both paths. picSize only goes to the
     * record and the waiter.
     */
    private void sendForwardPic(String mSessionImgPath, String forwardPhotoOrgServerpath,
                                String forwardFilePath, long forwardImageOrgItemId, int picSize, String str) {
        // The report happens before either branch, so it is made even when nothing is sent.
        reportMessage(this.entrance, 3);

        long lMsgId;
        String fileFullPath = mSessionImgPath;
        String imagePath;
        // A missing or zero-length session image takes the wait-for-download branch below.
        if (FileUtils.fileExistsAndNotEmpty(fileFullPath)) {
            imagePath = fileFullPath;
            // 3145728 bytes is 3 * 1048576, i.e. 3 MiB. Here type 1001 uses the same 3 MiB limit
            // rather than AppSetting.LBS_MAX_PHOTO_SIZE as in uploadForwardImage.
            if ((this.chatType == 1 || this.chatType == 1001 || this.chatType == 2000 || this.chatType == 3000)
                    && new File(imagePath).length() > 3145728L) {
                ImageUtil.log(-1L, this.chatType, true,
                        "compress_start", "ChatActivity.sendPic");

                // Example: a 5 MiB file in a type 1 chat exceeds 3145728 bytes and is compressed
                // to that target. The returned path replaces fileFullPath for the record and the
                // send.
                fileFullPath = ImageUtil.compressImageForGroup(this, imagePath, 3145728);
            }
            // The record is inserted with the possibly compressed path, so the message id refers
            // to the file actually sent.
            lMsgId = insertTransFileRecord(fileFullPath, this.friendUin);

            // The same 1009 argument is passed in uploadForwardImage.
            sendImage(this.chatType, this.friendUin, fileFullPath, lMsgId, 1009,
                    TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_PHOTO, "ChatActivity.sendPic");
            if (QLog.isColorLevel()) {
                QLog.d("c2c_file", 2, "ChatActivity.handleForwardData uploadImage,msgId:" + lMsgId + ",filePath:" + fileFullPath + ",curType:" + this.chatType);
            }
            notifyWaiter(true);
        } else {
            // The record is inserted before the processor lookup so lMsgId can be handed to the
            // download waiter.
            lMsgId = insertForwardImageRecord(fileFullPath, this.friendUin, forwardPhotoOrgServerpath, forwardFilePath, forwardImageOrgItemId, picSize);

            // The running transfer is found by the source forward path and item id, not by the
            // session path.
            IHttpCommunicatorListener processor = this.app.getTransFileController()
                    .findProcessor(forwardFilePath, forwardImageOrgItemId);

            if (QLog.isColorLevel()) {
                QLog.d("c2c_file", 2, "ChatActivity.handleForwardData forwardPic wait for download1,msgId:" + lMsgId + ",filePath:" + fileFullPath
                        + ",forwardImageOrgServerpath:" + forwardPhotoOrgServerpath + ",forwardImageOrgItemId:" + forwardImageOrgItemId
                        + ",processor:" + processor);
            }

            // Only a BaseTransProcessor exposes a status. With any other processor, or none, no
            // waiter is registered and nothing more is scheduled here.
            if (processor != null && processor instanceof BaseTransProcessor) {

                BaseTransProcessor baseTransProcessor = (BaseTransProcessor) processor;
                long processorStatus = baseTransProcessor.getProcessStatus();
                if (QLog.isColorLevel()) {
                    QLog.d("c2c_file", 2, "ChatActivity.handleForwardData forwardPic wait for download2,msgId:" + lMsgId + ",filePath:" + fileFullPath + ",get download process status:" + processorStatus);
                }

                // the original picture is still downloading: send it once the download finishes
                if (processorStatus == 2000L ||
                        processorStatus == 2001L ||
                        processorStatus == 2002L) {
                    // The waiter receives lMsgId and every record field, so the later send can
                    // reuse the record inserted above.
                    this.app.getTransFileController().addDownloadWaiter(lMsgId, str, this.app, this.chatType,
                            this.friendUin, fileFullPath, forwardPhotoOrgServerpath, forwardFilePath,
                            forwardImageOrgItemId, picSize);
                    // forwardTag marks the in-flight download's message with this forward's tag
                    // str.
                    baseTransProcessor.getFileMsg().forwardTag = str;
                }
            }

            // This runs even when no waiter was registered or no processor was found.
            notifyWaiter(true);
        }
    }

    /**
     * Requires bigImageDrawable and forwardHolder to be non-null. Status 1 sends now and status 2
     * shows the failure toast. Any other status attaches a listener and starts the download, so
     * the send happens in the callback.
     */
    private void doForwardImage() {
        //Process for FORWARD from ChatActivity
        final URLDrawable smallDrawable = this.chatAdapter.getThumbDrawable(this.forwardHolder, false, true, "foward");
        if (this.bigImageDrawable.getStatus() == 1) {//successed
            if (QLog.isColorLevel()) {
                QLog.d("foward", 2, "doFowardImage, bigDrawable.getStatus() == URLDrawable.SUCCESSED upload directly ,msgid=" + this.forwardHolder.msgId);
            }
            this.sendForwardImage(this.bigImageDrawable, smallDrawable, 0L, this.friendUin, this.chatType);

            // Clearing the field afterwards stops dispatchForward from taking this route again for
            // the same image.
            this.bigImageDrawable = null;
        } else if (this.bigImageDrawable.getStatus() == 2) {
            showSendFailedToast();

            // The log is keyed by the holder's msgId, so forwardHolder must be non-null on this
            // path.
            ImageUtil.log(this.forwardHolder.msgId, this.chatType, true,
                    "image_send_prepared_failed", "ChatActivity.doFowardImage");

            if (QLog.isColorLevel()) {
                QLog.e("foward", 2, "doFowardImage, bigDrawable.getStatus() == URLDrawable.FAILED,url" + this.bigImageDrawable.getURL() + ",msgid=" + this.forwardHolder.msgId);
            }
        } else {
            // The callback reads forwardHolder and friendUin through the outer instance, so it
            // uses their values when the load completes.
            this.bigImageDrawable.setURLDrawableListener(new URLDrawable.URLDrawableListener() {
                @Override
                public void onLoadSuccessed(URLDrawable arg0) {
                    if (QLog.isColorLevel()) {
                        QLog.d("foward", 2, "doFowardImage, setURLDrawableListener.onLoadSuccessed before forward,msgid=" + ChatActivity.this.forwardHolder.msgId);
                    }
                    // Reads the field when the callback fires, not the drawable the listener was
                    // attached to.
                    sendForwardImage(ChatActivity.this.bigImageDrawable, smallDrawable, 0L, ChatActivity.this.friendUin, ChatActivity.this.chatType);
                    ChatActivity.this.bigImageDrawable = null;
                }

                @Override
                public void onLoadFialed(URLDrawable arg0) {
                    if (QLog.isColorLevel()) {
                        QLog.d("foward", 2, "doFowardImage, setURLDrawableListener.onLoadFialed:" + arg0 + ",msgid=" + ChatActivity.this.forwardHolder.msgId);
                    }

                    ChatActivity.this.showSendFailedToast();

                    // Neither failure path clears bigImageDrawable, so a later dispatchForward
                    // takes the doForwardImage route again.
                    ImageUtil.log(ChatActivity.this.forwardHolder.msgId, ChatActivity.this.chatType, true,
                            "image_send_prepared_failed", "ChatActivity.doFowardImage");
                }
            });
            this.bigImageDrawable.startDownload();
        }
    }

    /**
     * Raw or normal photo is chosen by the URL protocol "chatraw". The big image is first ensured
     * on disk at the forward path, then a thumbnail is written beside it, then the file is
     * uploaded. An IOException is only logged and the upload still proceeds.
     */
    private void sendForwardImage(URLDrawable bigDrawable, URLDrawable smallDrawable, long msgId, String uin, int curType) {
        // Example: a URL with protocol "chatraw" is sent with the raw-photo flag, and any other
        // protocol with the normal photo flag.
        boolean isRaw = "chatraw".equals(bigDrawable.getURL().getProtocol());
        int imageType = (isRaw) ? TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_RAW_PHOTO : TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_PHOTO;

        // The path is derived only from the URL and the drawable type. An existing file there is
        // reused without rewriting.
        String forwardFilePath = this.getForwardFilePath(bigDrawable);
        if (!new File(forwardFilePath).exists()) {
            try {
                if (QLog.isColorLevel()) {
                    QLog.d("foward", 2, "!fowardImg.exists,forwardFilePath=" + forwardFilePath);
                }
                // saveTo returns the path actually written, which replaces the computed one.
                forwardFilePath = bigDrawable.saveTo(forwardFilePath);
            } catch (IOException e) {
                if (QLog.isColorLevel()) {
                    QLog.e("foward", 2, "IOException", e);
                }
            }
        }
        // A thumbnail is written only from a small drawable with status 1. An existing non-empty
        // thumbnail is kept and an empty one is overwritten.
        if (smallDrawable != null && smallDrawable.getStatus() == 1) {
            try {
                // The thumbnail path is derived from the final forwardFilePath, so it follows a
                // path returned by saveTo.
                String thumbPath = ImageUtil.getThumbPath(this, forwardFilePath);
                File thumbFile = new File(thumbPath);
                if (FileUtils.fileExists(thumbPath) && thumbFile.length() != 0) {
                    if (QLog.isColorLevel()) {
                        QLog.d("ChatActivity", 2, "uploadFowardImag thumbDrawable exits");
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.d("foward", 2, "thumbDrawable saveto,forwardFilePath=" + forwardFilePath + ",thumbPath=" + thumbPath);
                    }
                    smallDrawable.saveTo(thumbPath);
                }

            } catch (IOException e) {
                if (QLog.isColorLevel()) {
                    QLog.e("foward", 2, "thumbDrawable saveto error,forwardFilePath=" + forwardFilePath, e);
                }
            }
        }
        // Both callers in this class pass msgId 0, so uploadForwardImage always inserts a new
        // record here.
        uploadForwardImage(forwardFilePath, msgId, uin, curType, imageType);
    }

    /**
     * Always returns a path inside SDCARD_IMG_FORWARD_URLDRAWABLE and creates that directory
     * first. The same URL always maps to the same name, so a repeated forward finds the file
     * already saved and sendForwardImage skips saveTo.
     */
    private String getForwardFilePath(URLDrawable bigDrawable) {
        String forwardFilePath = null;

        File file = new File(AppConstants.SDCARD_IMG_FORWARD_URLDRAWABLE);
        if (!file.exists()) {
            // The result of mkdirs is not checked. A failure surfaces later when saveTo throws an
            // IOException, which is only logged.
            file.mkdirs();
        }
        String url = bigDrawable.getURL().toString();

        //URL指向转发目录下的文件时，直接取其文件名
        if (url.indexOf(AppConstants.SDCARD_IMG_FORWARD_URLDRAWABLE) != -1 && url.indexOf(".") != -1 && url.contains("/")) {
            String fileNameOnly = url.substring(url.lastIndexOf("/") + 1);
            // The substring is never null here. It is empty when the URL ends in "/", and then the
            // CRC name below is used.
            if (fileNameOnly != null && fileNameOnly.length() > 0) {
                forwardFilePath = AppConstants.SDCARD_IMG_FORWARD_URLDRAWABLE + fileNameOnly;
            }
        }

        if (forwardFilePath == null) {//解析失败，crc出新名字做为保存文件的名字
            String fileSuffix = ".jpg";
            // The suffix follows the decoded drawable, not the URL: ".gif" only for a GifDrawable,
            // otherwise ".jpg".
            if (bigDrawable.getCurrent() instanceof GifDrawable) {
                fileSuffix = ".gif";
            }
            // The CRC of the full URL string gives a stable name per URL, followed by the suffix
            // chosen above.
            String fileNameOnly = Utils.Crc64String(url);
            forwardFilePath = AppConstants.SDCARD_IMG_FORWARD_URLDRAWABLE + fileNameOnly + fileSuffix;
        }
        return forwardFilePath;
    }

    /**
     * Returns false, after a toast and a log entry, when reportImageUpFileEmptyStuff rejects the
     * file. Otherwise it sends and returns true. msgId 0 asks for a new record.
     */
    private boolean uploadForwardImage(String filePath, long msgId, String uin, int curType, int extraFlag) {
        //图片压缩
        String fileFullPath;
        // Types 1, 2000 and 3000 are limited to 3 * 1048576 = 3145728 bytes, and type 1001 uses
        // AppSetting.LBS_MAX_PHOTO_SIZE. The test is strict, so a file of exactly the limit is not
        // compressed.
        if ((curType == 1 || curType == 1001 || curType == 2000 || curType == 3000)) {
            int size = 3 * 1048576;
            if (curType == 1001) {
                size = AppSetting.LBS_MAX_PHOTO_SIZE;
            }

            if (new File(filePath).length() > size) {
                ImageUtil.log(msgId, curType, true,
                        "compress_start", "ChatActivity.uploadFowardImage");

                // The compressed file may be at a different path. That path is what gets
                // validated, recorded and sent.
                fileFullPath = ImageUtil.compressImageForGroup(this, filePath, size);
            } else {
                fileFullPath = filePath;
            }
        } else {
            fileFullPath=filePath;
        }
        // The check runs on the final path, so a compressed result is checked, not the source
        // file.
        if (!ImageUtil.reportImageUpFileEmptyStuff(this,
                fileFullPath,5,
                "foward",
                "ChatActivity.uploadFowardImage")) {
            showSendFailedToast();

            ImageUtil.log(msgId, curType, true,
                    "image_send_prepared_failed", "ChatActivity.uploadFowardImage");

            return false;
        }
        // The new record gets the compressed path when compression ran.
        if (msgId == 0) {
            msgId = insertTransFileRecord(fileFullPath, uin);
        }
        // The same 1009 argument is passed as in sendForwardPic.
        sendImage(curType, uin, fileFullPath, msgId, 1009, extraFlag, "ChatActivity.uploadFowardImage");
        if (QLog.isColorLevel()) {
            QLog.d("foward", 2, "uploadImage,msgId:" + msgId + ",filePath:" + fileFullPath + ",curType:" + curType);
        }

        // The waiter is notified only when the send actually happened, because the failure path
        // returns earlier.
        notifyWaiter(true);
        return true;
    }

    /**
     * Hides the bottom panel and emoticon panel, resets both button icons and closes the soft
     * keyboard. gridView must be non-null because its window token is used.
     */
    private void hideEmoticonPanel2() {
        this.bottomPanel.setVisibility(View.GONE);
        // The icon reset pairs with hiding the bottom panel. switchToMenuBar does the same reset
        // only when the panel was visible.
        this.moreButton.setImageResource(2130837569);
        this.emoticonButton.setImageResource(2130839470);
        if (this.emoticonPanel != null) {
            this.emoticonPanel.hide();
        }
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        InputMethodManager im = (InputMethodManager) this.getSystemService("input_method");
        // Unlike switchToMenuBar, this hides the keyboard without first checking isActive.
        im.hideSoftInputFromWindow(this.gridView.getWindowToken(), 0);
    }


    /**
     * 1003 is also in this set, but updateInputBarForType tests it first.
     */
    private boolean isSpecialChatType() {
        // 1008 is also the public-account type tested by isPublicAccountChat.
        return this.chatType == 1000 || this.chatType == 1003 || this.chatType == 1005
                || this.chatType == 1008 || this.chatType == 1004 || this.chatType == 1006
                || this.chatType == 1009;
    }

    /**
     * All branches set the same visibility for the input container, voice button and edit box.
     * Only type 1003 hides moreButton. Send buttons are refreshed before the panels are hidden.
     */
    private void updateInputBarForType() {

        // The value is read once, so both tests below see the same type.
        int type = this.chatType;
        if (type == 1003) {
            this.inputContainer.setVisibility(View.VISIBLE);
            this.voiceButton.setVisibility(View.INVISIBLE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.GONE);
        } else if (isSpecialChatType()) {
            this.inputContainer.setVisibility(View.VISIBLE);
            this.voiceButton.setVisibility(View.INVISIBLE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
        } else {
            this.inputContainer.setVisibility(View.VISIBLE);
            this.voiceButton.setVisibility(View.INVISIBLE);
            this.inputEdit.setVisibility(View.VISIBLE);
            this.moreButton.setVisibility(View.VISIBLE);
        }

        updateSendButtons();

        hideEmoticonPanel2();
    }

    /**
     * Uses getUinType(), not the chatType field.
     */
    final boolean isPublicAccountChat() {
        // Because getUinType() is used, this can differ from chatType if the two disagree.
        return this.getUinType() == 1008;
    }

    /**
     * Does nothing outside public-account chats. Existing items are cleared first, so repeated
     * calls replace the menu. A null or empty list shows the overlay and hides the toggle.
     * Sub-buttons of each kept entry are all added.
     */
    private void setupPublicAccountMenu(List<mobileqq_mp$ButtonInfo> buttons) {
        if (!isPublicAccountChat()) {
            return;
        }
        this.menuBar.clearMenuItems();
        if (buttons == null || buttons.isEmpty()) {
            this.overlayView.setVisibility(View.VISIBLE);
            this.menuToggleButton.setVisibility(View.GONE);
            return;
        } else {
            this.menuToggleButton.setVisibility(View.VISIBLE);
        }
        int len = buttons.size();
        // at most three top-level menu entries
        for (int i = 0; i < len && i <= 2; ++i) {
            mobileqq_mp$ButtonInfo info = buttons.get(i);
            MenuItem item = new MenuItem(info.getName(), info.getKey(), null, info.getId());
            // Sub-buttons are not capped. Every one of them is added under its parent.
            if (info.getSubButtonCount() > 0) {
                List<mobileqq_mp$ButtonInfo> subs = info.getSubButtonList();
                for (mobileqq_mp$ButtonInfo s : subs) {
                    item.addSubItem(new MenuItem(s.getName(), s.getKey(), null, s.getId()));
                }
            }
            // Items are appended in list order after the earlier clear, so the bar matches the
            // given list.
            this.menuBar.addMenuItem(item);
        }
    }

    /**
     * On the first open of an account, no PublicAccountCount row exists. A row with count 0 is
     * then persisted, a menu event request is sent if bit 0x10000 of accountFlag is set, and any
     * stored PublicAccountMenuEntity is removed. The manager is closed before the listeners are
     * set.
     */
    private void initPublicAccountMenu() {
        // A fresh manager is created for each call and closed before any listener is registered.
        EntityManager manager = this.app.getEntityManagerFactory().createEntityManager();

        PublicAccountCount count = (PublicAccountCount) manager.find(PublicAccountCount.class,
                "uin = ?", new String[]{this.friendUin});
        // The body runs exactly once and has no break, so this acts as a plain block.
        do {
            if (count == null) {
                count = new PublicAccountCount();
                count.uin = this.friendUin;
                count.count = 0;
                // Persisting a row with count 0 marks the account as opened, so later calls skip
                // this whole block.
                manager.persist(count);
                PublicAccountInfo accountInfo = (PublicAccountInfo) manager.find(PublicAccountInfo.class,
                        "uin = ?", new String[]{this.friendUin});
                if ((accountInfo != null) && ((accountInfo.accountFlag & 0x10000) != 0)) {
                    // This fixed-key request is sent only on the first open and only when the flag
                    // bit is set.
                    this.publicAccountManager.sendMenuEventequest(ChatActivity.this, ChatActivity.this.app, ChatActivity.this.friendUin, "0x9e370001hd", false, 0, 0);
                }
                PublicAccountMenuEntity mEntity = (PublicAccountMenuEntity) manager.findById(PublicAccountMenuEntity.class, this.friendUin);
                if (mEntity != null) {
                    // The stored menu entity is removed only on first open, so a stale menu from
                    // an earlier row is dropped.
                    manager.remove(mEntity);
                }
            }
        } while (false);
        manager.close();

        // Clicks on the toggle go to this activity's onClick.
        this.menuToggleButton.setOnClickListener(this);
        this.menuBar.setOnMenuItemClickListener(new CustomMenuBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                if (QLog.isColorLevel()) {
                    QLog.i("click", 2, "onSelect() id = " + item.getId());
                }
                // Each item click sends that item's id as a menu event for friendUin.
                ChatActivity.this.publicAccountManager.sendMenuEventequest(ChatActivity.this, ChatActivity.this.app, ChatActivity.this.friendUin, item.getId(), false, 0, 0);
            }
        });

        // Back from the menu bar reverses switchToMenuBar: the bar hides and the overlay shows.
        this.menuBar.setOnBackClickListner(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatActivity.this.menuBar.setVisibility(View.GONE);
                ChatActivity.this.overlayView.setVisibility(View.VISIBLE);
            }
        });

        // Old data is cleared before the cached button list is read. The cached list is shown at
        // once, while getMenuSetting requests settings with menuObserver and its intent is kept in
        // menuSettingIntent.
        this.publicAccountManager.clearOldPublicAccountData();
        // The cached list is looked up by getUin(), while the database rows above use friendUin.
        List<mobileqq_mp$ButtonInfo> buttons = this.publicAccountManager.getPublicAccountMenuButtonList(this.app, this.getUin());
        this.setupPublicAccountMenu(buttons);
        // The returned intent is kept in menuSettingIntent. The response goes to menuObserver.
        this.menuSettingIntent = this.publicAccountManager.getMenuSetting(this, this.app, this.getUin(), this.menuObserver, false);
        // The menu bar is switched in only when cached buttons exist.
        if (buttons != null && !buttons.isEmpty()) {
            switchToMenuBar(true);
        }

    }

    /**
     * Removes the listener registered on GuideDialog once the guide has closed.
     */
    public void onGuideClose() {
        GuideDialog.setCloseListener(null);
    }

    /**
     * false does nothing. true hides the keyboard only while the input method is active, resets
     * the emoticon icon, hides the emoticon and bottom panels, and shows the menu bar in place of
     * the overlay.
     */
    private void switchToMenuBar(boolean fromButton) {
        if (fromButton) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService("input_method");
            // The keyboard is hidden only while the input method is active, using the edit box's
            // window token.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
            }
            this.emoticonButton.setImageResource(2130839470);
            if (this.emoticonPanel != null) {
                this.emoticonPanel.hide();
            }
            // bottomPanel is null-checked here, and moreButton's icon is reset only when the panel
            // was visible.
            if (this.bottomPanel != null && this.bottomPanel.getVisibility() == View.VISIBLE) {
                this.bottomPanel.setVisibility(View.GONE);
                this.moreButton.setImageResource(2130837569);
            }
            // Showing the bar and hiding the overlay is the reverse of the back listener set in
            // initPublicAccountMenu.
            this.menuBar.setVisibility(View.VISIBLE);
            this.overlayView.setVisibility(View.GONE);
        }
    }
}
