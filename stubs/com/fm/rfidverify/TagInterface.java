/* Stand-in for the card vendor's SDK (the NFC chip card is a device): see CFmRfidVerify. */
package com.fm.rfidverify;

public interface TagInterface {
    /**
     * Called with the UID (hex) of each card tapped.
     */
    void onTagUid(String uid);
}
