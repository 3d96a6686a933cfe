/*
 * Turns the numeric result types of FriendListHandler and CardHandler into named callbacks with
 * typed arguments. Both handlers return this class as their observer class, so one instance
 * receives both kinds of result. The callbacks are empty, and a screen overrides only those it
 * needs. The TYPE constants copy the handlers' values so that screens can refer to them through
 * this class.
 */
package com.tencent.qq.kddi.app;

/**
 * Observer of the friend list handler and the card handler. Screens extend it and override the
 * callbacks they need; each is called on the main thread.
 */
public class FriendListObserver implements BusinessObserver {

    // FriendListHandler
    public static final int TYPE_GET_FRIEND_LIST = FriendListHandler.TYPE_GET_FRIEND_LIST;
    public static final int TYPE_GET_SIGNATURE = FriendListHandler.TYPE_GET_SIGNATURE;
    public static final int TYPE_GET_FRIEND_INFO = FriendListHandler.TYPE_GET_FRIEND_INFO;
    public static final int TYPE_GET_CUSTOM_HEAD = FriendListHandler.TYPE_GET_CUSTOM_HEAD;
    public static final int TYPE_GET_TROOP_INFO = FriendListHandler.TYPE_GET_TROOP_INFO;

    // CardHandler
    public static final int TYPE_GET_CARD = CardHandler.TYPE_GET_CARD;
    public static final int TYPE_SET_CARD = CardHandler.TYPE_SET_CARD;
    public static final int TYPE_VOTE = CardHandler.TYPE_VOTE;

    @Override
    public void onUpdate(int type, boolean isSuccess, Object data) {
        switch (type) {
            case FriendListHandler.TYPE_GET_FRIEND_LIST:
                // data: Boolean, true once the last page is stored
                onUpdateFriendList(isSuccess, data instanceof Boolean && ((Boolean) data).booleanValue());
                break;
            case FriendListHandler.TYPE_GET_SIGNATURE: {
                // data: { String[] uins, request state of the first uin }
                Object[] result = (Object[]) data;
                // Only element 0, the uin array, is passed on; null data gives null uins.
                onUpdateSignature(isSuccess, result != null ? (String[]) result[0] : null);
                break;
            }
            case FriendListHandler.TYPE_GET_FRIEND_INFO:
                // data: { String uin, Boolean found } on success, the uin on failure
                if (data instanceof Object[]) {
                    Object[] result = (Object[]) data;
                    onUpdateFriendInfo((String) result[0], isSuccess && ((Boolean) result[1]).booleanValue());
                } else {
                    onUpdateFriendInfo((String) data, false);
                }
                break;
            case FriendListHandler.TYPE_GET_CUSTOM_HEAD:
                // data is the uin whose head was fetched.
                onUpdateCustomHead(isSuccess, (String) data);
                break;
            case FriendListHandler.TYPE_GET_TROOP_INFO:
                onUpdateTroopInfo(isSuccess, (String[]) data);
                break;
            case CardHandler.TYPE_GET_CARD:
                // On a successful card command this is the stored Card, or null when the reply had
                // no uin; on failure it is whatever the handler decoded.
                onGetCard(isSuccess, data);
                break;
            case CardHandler.TYPE_SET_CARD:
                onSetCard(isSuccess, data);
                break;
            case CardHandler.TYPE_VOTE:
                // data is built from the request's target uin, so it is present even when the vote
                // failed.
                onVote(isSuccess, data);
                break;
            default:
                break;
        }
    }

    /** A page of the friend list is stored; finished is true after the last one. */
    protected void onUpdateFriendList(boolean isSuccess, boolean finished) {
    }

    /** Signatures of these uins are stored (null when nothing came back). */
    protected void onUpdateSignature(boolean isSuccess, String[] uins) {
    }

    /** The name, face and card basics of uin are stored (isSuccess false: not found or failed). */
    protected void onUpdateFriendInfo(String uin, boolean isSuccess) {
    }

    /** The head image of uin is downloaded. */
    protected void onUpdateCustomHead(boolean isSuccess, String uin) {
    }

    /** The data of these troops (their codes) is stored. */
    protected void onUpdateTroopInfo(boolean isSuccess, String[] troopUins) {
    }

    /** A card is stored; data is the Card. */
    protected void onGetCard(boolean isSuccess, Object data) {
    }

    /** The own card was changed on the server; data is the Card. */
    protected void onSetCard(boolean isSuccess, Object data) {
    }

    /** A vote was sent; data is the uin voted for (String). */
    protected void onVote(boolean isSuccess, Object data) {
    }
}
