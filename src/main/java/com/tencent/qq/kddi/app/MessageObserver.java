/*
 * Turns MessageHandler's numeric notify types into named callbacks, unpacking the Object array
 * each type sends into typed arguments. The layout of each array is given at its case. The two
 * send-error types share a layout and one callback. The callbacks are empty, so a screen overrides
 * only those it needs.
 */
package com.tencent.qq.kddi.app;

import com.tencent.qq.kddi.utils.SendMessageHandler;

/**
 * Observer of the message handler. Screens extend it and override the callbacks they need; each is
 * called on the main thread.
 */
public class MessageObserver implements BusinessObserver {

    @Override
    public void onUpdate(int type, boolean isSuccess, Object data) {
        switch (type) {
            case MessageHandler.NOTIFY_TYPE_COMMEN_MSG_RECEIVED:
                // "0_<uin>" for a buddy message ("<uin>" for those GetMsgV2 fetched), "1_<troop uin>" for a troop message
                onReceiveMessage(isSuccess, (String) data);
                break;
            case MessageHandler.NOTIFY_TYPE_MSG_DEL_FRIEND:
                // Only the first element, the troop uin, is used; data that is not an array gives
                // null.
                onTroopRemoved(isSuccess, data instanceof Object[] ? (String) ((Object[]) data)[0] : null);
                break;
            case MessageHandler.NOTIFY_TYPE_DEL_ROAM_CHAT_FRIEND:
                onDelRoamChat(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_GET_ROAM_CHAT_FRIEND:
                onGetRoamChat(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_SET_ROAM_CHAT_FRIEND:
                onSetRoamChat(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_SET_TROOP_FILTER: {
                // { uin, troop uin, Integer 1 when shielded }
                Object[] result = (Object[]) data;
                // The third element is compared with 1, so any other value, for example 0, means
                // not shielded.
                onSetTroopFilter(isSuccess, (String) result[0], (String) result[1], ((Integer) result[2]).intValue() == 1);
                break;
            }
            case MessageHandler.NOTIFY_TYPE_GET_TROOP_FILTER:
                onGetTroopFilter(isSuccess, data);
                break;
            case MessageHandler.NOTIFY_TYPE_BATCH_SET_TROOP_FILTER: {
                // { uin, troop uins, options }
                Object[] result = (Object[]) data;
                // The arrays are passed on as references, so the observer sees the same arrays the
                // handler built.
                onBatchSetTroopFilter(isSuccess, (String) result[0], (String[]) result[1], (int[]) result[2]);
                break;
            }
            case MessageHandler.NOTIFY_TYPE_BATCH_GET_TROOP_FILTER: {
                // { uin, troop uins, options (null on failure) }
                Object[] result = (Object[]) data;
                // options can be null on failure, so overrides must check it before indexing.
                onBatchGetTroopFilter(isSuccess, (String) result[0], (String[]) result[1], (int[]) result[2]);
                break;
            }
            case MessageHandler.NOTIFY_TYPE_FRIENDS_LIST_REFRESH:
                onFriendListRefresh(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_TROOP_LIST_REFRESH:
                onTroopListRefresh(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_RECENT_LIST_REFRESH:
                onRecentListRefresh(isSuccess);
                break;
            case MessageHandler.NOTIFY_TYPE_BUDDY_MSG_SEND_ERROR_RSP:
            // Both send-error types land in one callback; uinType tells a buddy message from a
            // troop message.
            case MessageHandler.NOTIFY_TYPE_TROOP_MSG_SEND_ERROR_RSP: {
                // { uin, Integer uin type, Integer reply code, SendMessageHandler, Long timeout, Long db id }
                Object[] result = (Object[]) data;
                // The reply code and uin type are unboxed from Integer and the db id from Long;
                // the SendMessageHandler object is passed on as it is.
                onSendResult(isSuccess, (String) result[0], ((Integer) result[1]).intValue(), ((Integer) result[2]).intValue(),
                        (SendMessageHandler) result[3], ((Long) result[5]).longValue());
                break;
            }
            default:
                break;
        }
    }

    /** New messages are stored; key is "0_" + sender uin (the bare uin for fetched ones) or "1_" + troop uin. */
    protected void onReceiveMessage(boolean isSuccess, String key) {
    }

    /** A troop is no longer available and its records were removed. */
    protected void onTroopRemoved(boolean isSuccess, String troopUin) {
    }

    /**
     * Reports only whether deleting roaming history succeeded.
     */
    protected void onDelRoamChat(boolean isSuccess) {
    }

    /** Roaming history is stored. */
    protected void onGetRoamChat(boolean isSuccess) {
    }

    /**
     * Reports only whether the roaming setting was accepted.
     */
    protected void onSetRoamChat(boolean isSuccess) {
    }

    /**
     * shield is true only when the handler sent the option value 1.
     */
    protected void onSetTroopFilter(boolean isSuccess, String uin, String troopUin, boolean shield) {
    }

    /**
     * data is passed on as the handler sent it, with no unpacking.
     */
    protected void onGetTroopFilter(boolean isSuccess, Object data) {
    }

    protected void onBatchSetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
    }

    /**
     * options is null when the request failed.
     */
    protected void onBatchGetTroopFilter(boolean isSuccess, String uin, String[] troopUins, int[] options) {
    }

    protected void onFriendListRefresh(boolean isSuccess) {
    }

    protected void onTroopListRefresh(boolean isSuccess) {
    }

    protected void onRecentListRefresh(boolean isSuccess) {
    }

    /**
     * A sent message failed (isSuccess false) or got a reply code (isSuccess true); uinType is 0
     * for a buddy and 1 for a troop, dbId the stored record's id.
     */
    protected void onSendResult(boolean isSuccess, String uin, int uinType, int replyCode, SendMessageHandler handler, long dbId) {
    }
}
