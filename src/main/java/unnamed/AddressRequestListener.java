/*
 * On success, the reply's RspGetPositionApi attribute is copied into the caller's bundle, when
 * both exist. It is then passed to updateAddress.onAddress in every case.
 */
package unnamed;

import LBSAddrProtocol.RspGetPositionApi;

import android.os.Bundle;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.sc.lbs.updateAddress;
import com.tencent.sc.qzone.QZoneServiceImpl;

/**
 * The reply of an address request (QZoneServiceImpl.requestAddress): the address goes to the
 * screen that asked (updateAddress); the caller's bundle gets it as "RspGetPositionApi".
 */
public class AddressRequestListener extends BaseActionListener {

	private final Bundle bundle;

	/** impl: the service that asked; bundle: the caller's, it gets the address. */
	public AddressRequestListener(QZoneServiceImpl impl, Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onActionResult(FromServiceMsg msg) {
		RspGetPositionApi rsp = null;
		// Only a CODE_SUCCESS reply is read; any other result code leaves rsp null.
		if (msg.resultCode == FromServiceMsg.CODE_SUCCESS) {
			rsp = (RspGetPositionApi) msg.getAttribute("RspGetPositionApi");
		}
		if (rsp != null && bundle != null) {
			bundle.putSerializable("RspGetPositionApi", rsp);
		}
		// onAddress is still called when the reply failed or carried no attribute, and then it
		// receives null.
		updateAddress.onAddress(rsp);
	}
}
