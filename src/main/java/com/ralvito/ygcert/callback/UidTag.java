/*
 * Keeps the latest card UID that the card reader reports, so the page's bridge can read it later.
 */
package com.ralvito.ygcert.callback;

import com.fm.rfidverify.TagInterface;

public class UidTag implements TagInterface {
    /**
     * Written by the reader's thread, polled by NfcWeb.getNfcUid on the JavaScript thread.
     */
    private volatile String uid;

    @Override
    public void onTagUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
