/*
 * Receives transfer events for chat background downloads and mirrors them onto the matching
 * visible grid cell, reporting the end states to StatisticCollector. Each message carries a
 * FileMsg, and only files written into the system background resource directory are handled. The
 * cell is found by comparing the message's URL with the PicInfo tags that ChatBgAdapter sets.
 * msg.what then selects which controls are shown.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.transfile.FileMsg;
import com.tencent.mobileqq.transfile.TransProcessorHandler;
import com.tencent.qphone.base.util.BaseApplication;

/**
  * 说明: 聊天背景下载handler
  */
public class ChatBgDownloadHandler extends TransProcessorHandler{

	final ChatBackgroundSettingActivity activity;
	
	public ChatBgDownloadHandler(ChatBackgroundSettingActivity activity){
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        FileMsg fileMsg = (FileMsg) msg.obj;
        if (fileMsg.filePath.contains(AppConstants.PATH_SYSTEM_BACKGROUND_RESOURCE)) {
            String s;
            View v = null;
            int i = 1;
            // Scans only the currently attached children and starts at 1, skipping the first
            // child, which at the top of the list is the default cell with a null tag.
            for (; i < activity.listView.getChildCount(); i++) {
                ChatBackgroundSettingActivity.PicInfo p = (ChatBackgroundSettingActivity.PicInfo) activity.listView.getChildAt(i).getTag();
                s = p.url;
                if (fileMsg.fileUrl.equals(s)) {
                    v = activity.listView.getChildAt(i);
                    break;
                }
            }
            // A cell scrolled off screen is not updated; ChatBgAdapter rebuilds its state from the
            // download manager when it is bound again.
            if (v != null) {
                View pic_progress_bar_layout = v.findViewById(R.id.pic_download_layout);
                ProgressBar pic_download_pb = (ProgressBar) v.findViewById(R.id.pic_download_pb);
                ImageView pic_download_btn = (ImageView) v.findViewById(R.id.pic_download_btn);

                // The last path segment is the file name sent with the reports, so "a/b/bg.png"
                // gives "bg.png"; a path made only of slashes splits to an empty array, hence the
                // length checks.
                String[] temp = fileMsg.filePath.split("/");
                switch (msg.what) {
                    // Resets the bar to 0 of 100 and hides the download button.
                    case 2001:
                        pic_download_btn.setVisibility(View.GONE);
                        pic_progress_bar_layout.setVisibility(View.VISIBLE);
                        pic_download_pb.setMax(100);
                        pic_download_pb.setProgress(0);
                        break;
                    case 2002: {
                        pic_download_btn.setVisibility(View.GONE);
                        pic_progress_bar_layout.setVisibility(View.VISIBLE);
                        // Progress is the transferred fraction of the bar maximum: 512 of 2048
                        // bytes with max 100 gives 25.
                        float progress = pic_download_pb.getMax() * ((float) fileMsg.transferredSize / (float) fileMsg.fileSize);
                        pic_download_pb.setProgress((int) progress);
                    }
                        break;
                    // Hides both controls and reports with result value "0".
                    case 2003:
                        pic_download_btn.setVisibility(View.GONE);
                        pic_progress_bar_layout.setVisibility(View.GONE);
                        if (temp.length != 0) {
                            StatisticCollector.getInstance(BaseApplication.getContext()).report(
                                    ChatBackgroundSettingActivity.getStatSuccessAction(activity), ChatBackgroundSettingActivity.getStatSuccessItem(activity).getName(),
                                    "jp_external", "download_chatbg", 0, 1, "0", null, null, null, temp[temp.length - 1]);
                        }
                        break;
                    // Brings the download button back so the download can be started again, and
                    // reports with result value "1".
                    case 2004:
                        pic_download_btn.setVisibility(View.VISIBLE);
                        pic_progress_bar_layout.setVisibility(View.GONE);
                        pic_progress_bar_layout.setVisibility(View.GONE);
                        if (temp.length != 0) {
                            StatisticCollector.getInstance(BaseApplication.getContext()).report(
                                    ChatBackgroundSettingActivity.getStatFailAction(activity), ChatBackgroundSettingActivity.getStatFailItem(activity).getName(),
                                    "jp_external", "download_chatbg", 0, 1, "1", null, null, null, temp[temp.length - 1]);
                        }
                        break;
                    // Shows the save error toast and hides the progress strip, reporting with
                    // result value "2"; the download button's visibility is left as it was.
                    case 2006:
                        Toast.makeText(activity.context, activity.getBaseContext().getString(R.string.pic_save_msg_error), Toast.LENGTH_SHORT).show();
                        pic_progress_bar_layout.setVisibility(View.GONE);
                        if (temp.length != 0) {
                            StatisticCollector.getInstance(BaseApplication.getContext()).report(
                                    ChatBackgroundSettingActivity.getStatErrorAction(activity), ChatBackgroundSettingActivity.getStatErrorItem(activity).getName(),
                                    "jp_external", "download_chatbg", 0, 1, "2", null, null, null, temp[temp.length - 1]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
