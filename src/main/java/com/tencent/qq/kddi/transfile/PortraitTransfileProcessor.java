/*
 * Downloads profile pictures by file key and uploads the user's own portrait, both through the
 * file server's portrait path. Each constructor builds the full query URL, so start needs nothing
 * more. After an upload, the file key is replaced by the key the server answered with.
 */
package com.tencent.qq.kddi.transfile;

import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

/**
 * Profile pictures on the file server: an album picture, a background or a portrait fetched by its
 * file key at a scale, or the own portrait uploaded.
 */
public class PortraitTransfileProcessor extends CommenTransFileProcessor {

    public static final String PORTRAIT_URL = SERVER_URL + "/portrait";

    public String fileKey;
    public int scale;

    /**
     * Download of the picture with this key, at this scale, to filePath.
     */
    public PortraitTransfileProcessor(HttpCommunicator communicator, String uin, String filePath, String fileKey,
            short scale, int type) {
        // Example: uin 123, key "k", scale 2 and type 1 give PORTRAIT_URL +
        // "/download?uin=123&key=k&scale=2&type=1".
        super(communicator, uin, PORTRAIT_URL + "/download?uin=" + uin + "&key=" + fileKey + "&scale=" + scale
                + "&type=" + type, filePath, false);
        this.fileKey = fileKey;
        this.scale = scale;
    }

    /**
     * Upload of filePath as the portrait of uin, at this scale; the server answers with the new
     * file key (fileMsg.targetPath).
     */
    public PortraitTransfileProcessor(HttpCommunicator communicator, String uin, String filePath, byte scale) {
        super(communicator, uin, PORTRAIT_URL + "/upload?uin=" + uin + "&scale=" + scale, filePath, true);
        this.scale = scale;
    }

    @Override
    protected void onSent(com.tencent.qq.kddi.utils.httputils.HttpMsg response) {
        super.onSent(response);
        // If the answer body was empty, onSent leaves targetPath unchanged, and fileKey takes its
        // earlier value, which is null for a processor built by this constructor.
        this.fileKey = this.fileMsg.targetPath;
    }
}
