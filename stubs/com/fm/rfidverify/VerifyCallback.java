/* Stand-in for the card vendor's SDK (the NFC chip card is a device): see CFmRfidVerify. */
package com.fm.rfidverify;

public interface VerifyCallback {
    void onSuccess(String first, String second);

    void onResultCode(int code);
}
