/*
 * Turns the config handler's three result types into callbacks with typed arguments. The callbacks
 * are empty defaults until a subclass overrides them.
 */
package com.tencent.qq.kddi.app;

/**
 * Observer of the config handler (the configs and the chat background list). Screens extend it and override the
 * callbacks they need; each is called on the main thread.
 */
public class ConfigObserver implements BusinessObserver {

    @Override
    public void onUpdate(int type, boolean isSuccess, Object data) {
        switch (type) {
            case ConfigHandler.TYPE_CHECK_UPDATE:
                // data: Boolean, true when a newer list was stored
                onCheckUpdate(isSuccess, data instanceof Boolean && ((Boolean) data).booleanValue());
                break;
            case ConfigHandler.TYPE_GET_CONFIG:
                onGetConfig(isSuccess);
                break;
            case ConfigHandler.TYPE_DOWNLOAD:
                // data: the local file the download was written to
                onDownload(isSuccess, (String) data);
                break;
            // Unknown types are ignored.
            default:
                break;
        }
    }

    /** The check for a newer config is answered; updated is true when a newer one was stored. */
    protected void onCheckUpdate(boolean isSuccess, boolean updated) {
    }

    /** The config service's answer is parsed into the configs and stored. */
    protected void onGetConfig(boolean isSuccess) {
    }

    /** A file (a background thumbnail) is downloaded to path. */
    protected void onDownload(boolean isSuccess, String path) {
    }
}
