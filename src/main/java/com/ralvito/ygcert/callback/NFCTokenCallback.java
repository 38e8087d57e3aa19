/*
 * Stores the token and puf strings passed to onSuccess so a caller can poll for them after an
 * asynchronous verify call; result codes are ignored, and both fields stay null until onSuccess
 * runs.
 */
package com.ralvito.ygcert.callback;

import com.fm.rfidverify.VerifyCallback;

public class NFCTokenCallback implements VerifyCallback {
    private String authToken;
    private String puf;

    @Override
    public void onSuccess(String authToken, String puf) {
        this.authToken = authToken;
        this.puf = puf;
    }

    @Override
    public void onResultCode(int code) {
        // empty method
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getPuf() {
        return puf;
    }

    public void setPuf(String puf) {
        this.puf = puf;
    }
}
