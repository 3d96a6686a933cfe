/*
 * Turns the LBS handler's four result types into callbacks, unpacking the location array into
 * plain arguments. The callbacks are empty defaults for subclasses.
 */
package com.tencent.qq.kddi.app;

/**
 * Observer of the LBS handler (location, people nearby, encounters). Screens extend it and
 * override the callbacks they need; each is called on the main thread.
 */
public class LBSObserver implements BusinessObserver {

    @Override
    public void onUpdate(int type, boolean isSuccess, Object data) {
        switch (type) {
            case LBSHandler.TYPE_GET_LOCATION: {
                // { Integer latitude, Integer longitude (both in 1e-6 degrees), String address }
                Object[] result = (Object[]) data;
                // Only a success with data is unpacked, for example Integer 1500000 becomes
                // 1500000, which is 1.5 degrees. Otherwise the coordinates are 0 and the address
                // null, so overrides should check isSuccess before using them.
                if (isSuccess && result != null) {
                    onGetLocation(true, ((Integer) result[0]).intValue(), ((Integer) result[1]).intValue(), (String) result[2]);
                } else {
                    onGetLocation(false, 0, 0, null);
                }
                break;
            }
            case LBSHandler.TYPE_GET_NEIGHBORS:
                // The decoded reply is passed on unchanged, with no cast.
                onGetNeighbors(isSuccess, data);
                break;
            case LBSHandler.TYPE_GET_ENCOUNTER:
                onGetEncounter(isSuccess, data);
                break;
            case LBSHandler.TYPE_CHECK_IN:
                onCheckIn(isSuccess);
                break;
            default:
                break;
        }
    }

    /** The device location and its address (latitude and longitude in 1e-6 degrees). */
    protected void onGetLocation(boolean isSuccess, int latitude, int longitude, String address) {
    }

    /** People nearby; data is the decoded reply. */
    protected void onGetNeighbors(boolean isSuccess, Object data) {
    }

    /** Encounters; data is the decoded reply. */
    protected void onGetEncounter(boolean isSuccess, Object data) {
    }

    /**
     * Carries only success or failure; no reply data reaches this callback.
     */
    protected void onCheckIn(boolean isSuccess) {
    }
}
