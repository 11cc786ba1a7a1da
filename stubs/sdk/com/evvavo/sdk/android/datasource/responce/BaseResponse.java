// Stand-in for the evvavo ad SDK's BaseResponse (an ad-server answer).
package com.evvavo.sdk.android.datasource.responce;

public class BaseResponse {
    /** The server asks the client to request again. */
    public boolean retryGet;
}
