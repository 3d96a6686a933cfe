package com.tencent.qq.kddi.utils.httputils;

/**
 * Receives the outcome of an HttpMsg sent through HttpCommunicator. The callbacks run on the
 * communicator's worker thread.
 */
public interface IProcessor {

    /**
     * The exchange ended with a 2xx answer. request is the message that was sent (its url is the
     * one asked for); response holds the status, headers and body (getData(), or the file named
     * by request.outFilePath).
     */
    public void handleResponse(HttpMsg request, HttpMsg response);

    /**
     * The exchange failed: no connection, a non-2xx answer, a refused body, a cancel or a closed
     * communicator. response.errorCode and response.errorString say why.
     */
    public void handleError(HttpMsg request, HttpMsg response);

    /**
     * The server redirected the request; url is where it is fetched from now.
     */
    public void onUrlChanged(String url);

    /**
     * Called as the exchange advances, with status HttpMsg.STATUS_SENDING and
     * HttpMsg.STATUS_RECEIVING after each block of body (response.transferedLen and
     * response.totalLen updated) and HttpMsg.STATUS_HEADERS once the answer's headers are in.
     * Only the answer at STATUS_HEADERS counts, and only for a request made with checkImage: false
     * there refuses the body and the request fails.
     */
    public boolean isImageResponse(HttpMsg response, int status);
}
