/*
 * Stand-in for the card vendor's SDK (the NFC chip card is a device), not the vendor's code: it
 * reads cards through NfcAdapter reader mode and hashes the card's id with the input (SHA-256).
 */
package com.fm.rfidverify;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.security.MessageDigest;

public class CFmRfidVerify implements NfcAdapter.ReaderCallback {
    /** checkCardStatus: waiting for a card. */
    public static final int WAITING = -100;
    /** The card tapped is a chip card (it speaks ISO-DEP). */
    public static final int CARD_OK = 0;
    /** The card tapped is not a chip card. */
    public static final int CARD_NOT_CHIP = -1;
    /** The phone has no NFC reader. */
    public static final int NO_NFC = -2;
    /** NFC is turned off. */
    public static final int NFC_OFF = -3;

    private int nfcState = NO_NFC;
    private volatile Tag tag;
    private volatile TagInterface tagInterface;
    private volatile VerifyCallback statusCallback;

    public void initNFC(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return;
        }
        if (!adapter.isEnabled()) {
            nfcState = NFC_OFF;
            return;
        }
        nfcState = CARD_OK;
        adapter.enableReaderMode(activity, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B, null);
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        this.tag = tag;
        TagInterface t = tagInterface;
        if (t != null) {
            t.onTagUid(hex(tag.getId()));
        }
        VerifyCallback cb = statusCallback;
        if (cb != null) {
            statusCallback = null;
            cb.onResultCode(cardCode(tag));
        }
    }

    public void setTagInterface(TagInterface tagInterface) {
        this.tagInterface = tagInterface;
    }

    public void checkCardStatus(VerifyCallback cb) {
        if (nfcState != CARD_OK) {
            cb.onResultCode(nfcState);
            return;
        }
        cb.onResultCode(WAITING);
        Tag held = tag;
        if (held != null) {
            cb.onResultCode(cardCode(held));
        } else {
            statusCallback = cb;
        }
    }

    public void verifySm7(String rand, VerifyCallback cb) {
        verify(rand, cb, false);
    }

    public void verifySm7Puf(String rand, VerifyCallback cb) {
        verify(rand, cb, true);
    }

    private void verify(String rand, VerifyCallback cb, boolean withPuf) {
        Tag held = tag;
        if (nfcState != CARD_OK) {
            cb.onResultCode(nfcState);
        } else if (held != null) {
            String puf = withPuf ? sha256(held.getId(), "puf") : null;
            cb.onSuccess(sha256(held.getId(), rand), puf);
        }
    }

    private static int cardCode(Tag tag) {
        return IsoDep.get(tag) != null ? CARD_OK : CARD_NOT_CHIP;
    }

    private static String sha256(byte[] id, String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(id);
            return hex(digest.digest(input.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
