/*
 * Reports the current chat background name to StatisticCollector up to three times, two minutes
 * apart, by re-posting a what-1 message to the activity's static reportHandler. Progress is kept
 * in the static reportTimes counter, so every instance shares one chain.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mobileqq.activity.ChatBackgroundSettingActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

/**
  * 说明: 多次延时上报当前聊天背景
  */
public class ChatBgReportHandler extends Handler{

	public ChatBgReportHandler(){
		super();
	}
	
	public ChatBgReportHandler(Looper looper){
		super(looper);
	}
	
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // obj must be an Object[] holding the background name and the app interface object, in
        // that order.
        Object[] items = (Object[]) msg.obj;
        switch (what) {
            case 1: {
                // Trace from a counter of 0: the first message and the ones 2 and 4 minutes later
                // report and raise the counter to 3, and the message at 6 minutes only resets it
                // to 0, ending the chain.
                if (ChatBackgroundSettingActivity.reportTimes < 3) {
                    String currBgName = (String) items[0];
                    QQAppInterface qqAppInterface = (QQAppInterface) items[1];
                    ChatBackgroundSettingActivity.realReportCurrChatBgName(qqAppInterface, currBgName, StatisticCollector.getInstance(BaseApplication.getContext()));
                    ChatBackgroundSettingActivity.reportTimes++;
                    if (QLog.isColorLevel()) {
                        QLog.d("ThemeDownloadTrace", 2, "reportTimes is:" + ChatBackgroundSettingActivity.reportTimes);
                    }
                    Message msgSend = ChatBackgroundSettingActivity.reportHandler.obtainMessage();
                    msgSend.what = 1;
                    msgSend.obj = new Object[]{currBgName, qqAppInterface};
                    ChatBackgroundSettingActivity.reportHandler.sendMessageDelayed(msgSend, 1000 * 60 * 2);
                } else {
                    ChatBackgroundSettingActivity.reportTimes = 0;
                }
                break;
            }
        }
    }

}
