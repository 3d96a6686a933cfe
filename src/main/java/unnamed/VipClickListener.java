/*
 * Opens a browser page when the membership widget is clicked: non-members get a purchase page and
 * members get a different page. Both URLs carry the logged-in session id and uin.
 */
package unnamed;

import android.view.View;

import com.syteria.business.datamodel.LoginData;
import com.syteria.ui.cover.QZoneCoverWidgetQzoneVip;
import com.syteria.util.JumpDetailUtil;

public class VipClickListener implements View.OnClickListener {
	final QZoneCoverWidgetQzoneVip vipWidget;

	public VipClickListener(QZoneCoverWidgetQzoneVip vipWidget) {
		this.vipWidget = vipWidget;
	}
	
	public void onClick(View v) {
        // Without a context there is nothing to open the browser from, so the click is ignored.
        if (vipWidget.context == null) return;
        
        String url = !vipWidget.isVip ?
                String.format("http://billing.example/h5/index.shtml?m=buy&c=xxjzgw&aid=jhan-xinxi&sid=%s&u=%d&pf=2103",
                        LoginData.getInstance().getSid(),
                        LoginData.getInstance().getUin())
                : String.format("http://mobile.example/l?g=197&aid=jh&g_f=2000000197&from=ANDinqq&sid=%s&uin=%d",
                        LoginData.getInstance().getSid(),
                        LoginData.getInstance().getUin());
        
        JumpDetailUtil.toBrowser(url, vipWidget.context, null);

	}
}
