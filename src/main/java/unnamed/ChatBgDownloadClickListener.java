/*
 * Starts the download of one background image when its cell's download button is clicked, after
 * checking external storage and network, and shows a short toast when either is unavailable.
 */
package unnamed;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;

/**
  * 说明: 聊天背景下载图片
  */
class ChatBgDownloadClickListener implements View.OnClickListener{

	final ChatBgAdapter adapter;
	
	ChatBgDownloadClickListener(ChatBgAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Relies on the button's direct parent being the cell root tagged with its PicInfo in
            // ChatBgAdapter.getView.
            ChatBackgroundSettingActivity.PicInfo picInfo = (ChatBackgroundSettingActivity.PicInfo) ((View) v.getParent()).getTag();
            String strFilePath = AppConstants.PATH_SYSTEM_BACKGROUND_RESOURCE + picInfo.fileName + ".png";
            File tempFile = new File(strFilePath);
            // A file that is already present makes the click do nothing.
            if (!tempFile.exists()) {
                if (!NetworkUtil.isNetSupport(BaseApplication.getContext())) {
                    Toast.makeText(adapter.activity.context, adapter.activity.getBaseContext().getString(R.string.send_error_tip_no_network), Toast.LENGTH_SHORT).show();
                } else {
                    // The target path uses the same directory and naming as ChatBgAdapter, so the
                    // adapter finds the file on its next bind.
                    ChatBackgroundSettingActivity.getBgDownloadRequester(adapter.activity).getDownloader().download(picInfo.url, strFilePath);
                }
            }
        } else {
            Toast.makeText(adapter.activity.context, adapter.activity.getBaseContext().getString(R.string.send_error_tip_no_sdcard), Toast.LENGTH_SHORT).show();
        }
	}

}
