/*
 * Drives the file-chooser round trip in Robolectric. setUp makes the page's chrome client open a
 * chooser and captures the Intent it started. Each test then answers that Intent with a result and
 * checks what reached the page's callback. The callback is a method reference that records every
 * value, so answer also checks it was called exactly once.
 */
package com.ralvito.ygcert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.ralvito.ygcert.constant.ConstantPool;
import com.ralvito.ygcert.service.CertWebChromeClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private static final Uri ONE = Uri.parse("content://files/1");
    private static final Uri TWO = Uri.parse("content://files/2");
    private final List<Uri[]> received = new ArrayList<>();
    private MainActivity activity;
    private CertWebChromeClient client;
    private Intent chooser;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the process, but each test has a data folder of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        client = (CertWebChromeClient) shadowOf(webView).getWebChromeClient();
        // received::add plays the part of the page's callback, collecting each value it is given.
        client.onShowFileChooser(webView, received::add, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser must carry this code, or MainActivity would not route its result to
        // MainService.photoResult.
        assertEquals(ConstantPool.PHOTO_REQUEST, started.requestCode);
        chooser = started.intent;
    }

    private Uri[] answer(int resultCode, Intent data) {
        // receiveResult calls onActivityResult with the request code that the chooser was started
        // with.
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void photoTakenGivesTheImageUri() {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The camera intent is the first of the extra intents that openImageChooserActivity puts
        // in the chooser.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri imageUri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ralvito.ygcert.fileprovider", imageUri.getAuthority());
        // A photo result has no data, so the expected Uri is the one the camera was told to write
        // to.
        assertArrayEquals(new Uri[]{imageUri}, answer(Activity.RESULT_OK, null));
    }

    @Test
    public void pickedFileReachesThePage() {
        // A single picked file comes back as the Intent's data Uri.
        assertArrayEquals(new Uri[]{ONE}, answer(Activity.RESULT_OK, new Intent().setData(ONE)));
    }

    @Test
    public void severalPickedFilesReachThePage() {
        Intent data = new Intent();
        // Several picked files come back as ClipData items, and the page is expected to get them
        // in the same order.
        data.setClipData(ClipData.newRawUri(null, ONE));
        data.getClipData().addItem(new ClipData.Item(TWO));
        assertArrayEquals(new Uri[]{ONE, TWO}, answer(Activity.RESULT_OK, data));
    }

    @Test
    public void cancelGivesNullAndClearsTheCallback() {
        // On cancel the page still gets an answer, null, and the client drops the callback, so it
        // cannot be answered twice.
        assertNull(answer(Activity.RESULT_CANCELED, null));
        assertNull(client.getmUploadCallbackAboveL());
    }
}
