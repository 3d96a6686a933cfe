/*
 * Sends the device location to the address service and reports the answer. It also relays
 * neighbor, encounter and check-in replies to LBSObserver. requestLocation reports failure at once
 * when no location is available; otherwise the result arrives later through onReceive.
 */
package com.tencent.qq.kddi.app;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

/**
 * Location business: turns the device location into coordinates and an address
 * ("LBS.AddressService") and passes on the people-nearby and encounter replies.
 */
public class LBSHandler extends BusinessHandler {

    /**
     * These numbers need only be distinct among LBSObserver's results; other handlers may reuse
     * them because notifications are filtered by observer class.
     */
    public static final int TYPE_GET_LOCATION = 1;
    public static final int TYPE_GET_NEIGHBORS = 2;
    public static final int TYPE_GET_ENCOUNTER = 3;
    public static final int TYPE_CHECK_IN = 4;

    LBSHandler(QQAppInterface app) {
        super(app);
    }

    /**
     * Reads the device location (this waits for the location service, so it must not run on the
     * main thread) and asks the server for its coordinates and address; the result goes to the
     * LBS observers.
     */
    public final void requestLocation() {
        byte[] location = this.app.getLocation();
        if (location == null) {
            // Nothing is sent; the failure is still posted to the main thread.
            notifyObservers(TYPE_GET_LOCATION, false, null);
            return;
        }
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", this.app.getCurrentUin(), "LBS.AddressService");
        msg.extraData.putByteArray("location", location);
        this.app.sendToService(msg);
    }

    @Override
    public final void onReceive(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object data) {
        String cmd = fromServiceMsg.serviceCmd;
        boolean success = fromServiceMsg.isSuccess();
        if ("LBS.AddressService".equals(cmd)) {
            if (success) {
                // getInt returns 0 for a missing key, so a successful reply without coordinates
                // reports 0,0.
                int latitude = fromServiceMsg.extraData.getInt("lat");
                int longitude = fromServiceMsg.extraData.getInt("lon");
                String address = fromServiceMsg.extraData.getString("address");
                QLog.d("LBS", "address " + latitude + "," + longitude + " " + address);
                // Packed as latitude, longitude, address; LBSObserver unpacks in this order, so
                // the two must change together.
                notifyObservers(TYPE_GET_LOCATION, true, new Object[] { Integer.valueOf(latitude), Integer.valueOf(longitude), address });
            } else {
                notifyObservers(TYPE_GET_LOCATION, false, null);
            }
        } else if ("NeighborSvc.ReqGetNeighbors".equals(cmd)) {
            // Neighbor and encounter data pass on as decoded, whatever their type.
            notifyObservers(TYPE_GET_NEIGHBORS, success, data);
        } else if ("EncounterSvc.ReqGetEncounter".equals(cmd)) {
            notifyObservers(TYPE_GET_ENCOUNTER, success, data);
        } else if ("NeighborSvc.ReqCheckIn".equals(cmd)) {
            // A check-in reports only success or failure, with no data.
            notifyObservers(TYPE_CHECK_IN, success, null);
        }
    }

    @Override
    protected final Class getObserverClass() {
        return LBSObserver.class;
    }
}
