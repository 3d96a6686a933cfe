/*
 * Plain download of a full URL to a local path with no follow-up message, run under the current
 * account when one is known.
 */
package com.tencent.qq.kddi.transfile;

import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

/**
 * Downloads a file named by a full url (a chat background from the config list) to a local path.
 */
public class HttpDownloadFileProcessor extends CommenTransFileProcessor {

    public HttpDownloadFileProcessor(HttpCommunicator communicator, String url, String filePath) {
        // app is the static set by TransFileController; before that it is null, and selfUin stays
        // null.
        super(communicator, app != null ? app.getCurrentAccountUin() : null, url, filePath, false);
    }
}
