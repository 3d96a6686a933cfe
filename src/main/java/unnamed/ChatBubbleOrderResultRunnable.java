/*
 * Applies a bubble order result on the UI thread. Success shows the order_success view and records
 * the ordered type, and result codes 96 to 100 show the supplied dialog when all its texts are
 * present. Anything else shows a generic error toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

class ChatBubbleOrderResultRunnable implements Runnable{

	/**
	 * Source of the views, activity and orderType used below.
	 */
	final ChatBubbleOrderListener listener;
	
	final int resultCode;
	final int errorCode;
	final String title;
	final String content;
	final String btnText;
	final String btnLink;
	
	ChatBubbleOrderResultRunnable(ChatBubbleOrderListener listener, int resultCode, int errorCode, String title,
			String content, String btnText, String btnLink){
		this.listener = listener;
		this.resultCode = resultCode;
		this.errorCode = errorCode;
		this.title = title;
		this.content = content;
		this.btnText = btnText;
		this.btnLink = btnLink;
	}
	
	@Override
	public void run() {
		if (QLog.isColorLevel()) {
            QLog.d("onlinechen", 2, "res=" + resultCode + ",id=" + errorCode + ",title=" + title + ",content=" + content + ",btnText=" + btnText + ",btnLink=" + btnLink);
        }
        if (resultCode == 0) {
            // 订购成功
            listener.loadingView.setVisibility(View.GONE);
            listener.activity.hideOrderLoading();
            listener.dialogView.findViewById(R.id.order_success).setVisibility(View.VISIBLE);
            // The adapter's pendingTitle takes the order type that just succeeded.
            listener.activity.bubbleAdapter.pendingTitle = listener.orderType;
        } else if (resultCode == 98 || resultCode == 99 || resultCode == 100 || resultCode == 96 || resultCode == 97) {
            // All four texts are needed for the dialog; code 97 with a null btnLink falls back to
            // the toast.
            if (title == null || content == null || btnText == null || btnLink == null) {
                listener.loadingView.setVisibility(View.GONE);
                // The toast is offset by the title bar height.
                QQToast.makeText(listener.activity, R.string.store_vip_common_err_msg, Toast.LENGTH_SHORT).showWithOffset(listener.activity.getTitleBarHeight());
            } else {
                listener.loadingView.setVisibility(View.GONE);
                listener.activity.showOrderDialog(title, content, btnText, btnLink);
            }
        } else {
            listener.loadingView.setVisibility(View.GONE);
            QQToast.makeText(listener.activity, R.string.store_vip_common_err_msg, Toast.LENGTH_SHORT).showWithOffset(listener.activity.getTitleBarHeight());
        }
        // Every path hides the loading view first and ends here, redrawing the button.
        listener.buttonView.postInvalidate();
	}
	
}
