/*
 * Stores the integer code reported through VerifyCallback so a polling caller can read it later;
 * onSuccess is ignored, and the code is 0 until a result arrives.
 */
package com.ralvito.ygcert.callback;

import com.fm.rfidverify.VerifyCallback;

public class CheckCardCallback implements VerifyCallback {
    private int cardStatus;

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    @Override
    public void onSuccess(String status, String statusCode) {

    }

    @Override
    public void onResultCode(int code) {
        this.cardStatus = code;
    }
}
