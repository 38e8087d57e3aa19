/*
 * Tests the NfcWeb calls that read a card, using Robolectric's NFC shadows to tap mock tags. start
 * sets the device's NFC feature before the activity is built, so the activity sees it from the
 * start. A card call made before any tap may wait for one. For that reason tapWhile runs the call
 * on another thread and keeps dispatching the tag until the call returns.
 */
package com.ralvito.ygcert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.webkit.WebView;

import com.fm.rfidverify.CFmRfidVerify;
import com.ralvito.ygcert.constant.ConstantPool;
import com.ralvito.ygcert.service.NfcWeb;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class NfcWebTest {
    /**
     * An ISO-DEP tag counts as a chip card; its id bytes 04 and A1 give the UID "04A1".
     */
    private static final Tag CHIP_CARD = card(TagTechnology.ISO_DEP, (byte) 0x04, (byte) 0xA1);
    /**
     * Offers only NFC-A, so the card check reports it as not a chip card.
     */
    private static final Tag OTHER_CARD = card(TagTechnology.NFC_A, (byte) 0x7F);
    private NfcAdapter adapter;

    private static Tag card(int tech, byte... id) {
        return Tag.createMockTag(id, new int[]{tech}, new Bundle[]{new Bundle()}, 0);
    }

    private NfcWeb start(boolean nfc) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        if (nfc) {
            // Turned on so that the card calls see a working reader.
            shadowOf(adapter).setEnabled(true);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        return (NfcWeb) shadowOf(webView).getJavascriptInterface(ConstantPool.NFC);
    }

    /**
     * Runs the call on a thread of its own, as the page's calls run, tapping the card till it ends.
     */
    private <T> T tapWhile(Callable<T> call, Tag tag) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // Taps repeat every 20 ms until the call finishes, so a tap dispatched before the call
        // starts waiting is not the only one.
        while (!task.isDone()) {
            shadowOf(adapter).dispatchTagDiscovered(tag);
            Thread.sleep(20);
        }
        return task.get();
    }

    @Test
    public void getNfcUidGivesTheTappedCardsUid() throws Exception {
        NfcWeb nfcWeb = start(true);
        // The UID is the tag id in upper-case hex: bytes 04 and A1 give "04A1".
        assertEquals("04A1", tapWhile(nfcWeb::getNfcUid, CHIP_CARD));
    }

    @Test
    public void checkCardStatusGivesTheCardsCode() throws Exception {
        NfcWeb nfcWeb = start(true);
        assertEquals(CFmRfidVerify.CARD_NOT_CHIP, (int) tapWhile(nfcWeb::checkCardStatus, OTHER_CARD));
        // With a chip card already tapped, the next check answers CARD_OK at once from the held
        // card, without a new tap.
        shadowOf(adapter).dispatchTagDiscovered(CHIP_CARD);
        assertEquals(CFmRfidVerify.CARD_OK, nfcWeb.checkCardStatus());
    }

    @Test
    public void getActAuthTokenComputesFromRandAndCard() throws Exception {
        NfcWeb nfcWeb = start(true);
        // Mode 1 gives only a token; mode 2 is expected to add a puf value to the same token for
        // the same rand and card.
        JSONObject token = new JSONObject(tapWhile(() -> nfcWeb.getActAuthToken("r1", 1), CHIP_CARD));
        assertFalse(token.has("puf"));
        JSONObject withPuf = new JSONObject(nfcWeb.getActAuthToken("r1", 2));
        assertEquals(token.getString("token"), withPuf.getString("token"));
        assertFalse(withPuf.getString("puf").isEmpty());
        // A different rand, and below a different card, must each change the token.
        assertNotEquals(token.toString(), nfcWeb.getActAuthToken("r2", 1));
        shadowOf(adapter).dispatchTagDiscovered(OTHER_CARD);
        assertNotEquals(token.toString(), nfcWeb.getActAuthToken("r1", 1));
    }

    @Test
    public void noNfcReaderIsReportedAtOnce() {
        // With no NFC feature the answer comes at once, without any tap.
        assertEquals(CFmRfidVerify.NO_NFC, start(false).checkCardStatus());
    }
}
