/*
 * Checks MainActivity in Robolectric through the NfcWeb bridge it exposes. It covers the page and
 * bridge set up at start, values quoted into javascript: URLs, the scan permission flow with the
 * scanner's result, and exit. Each test starts from a fresh activity built in setUp, and the
 * bridge is fetched from the WebView's shadow under ConstantPool.NFC.
 */
package com.ralvito.ygcert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.ScanUtil;
import com.ralvito.ygcert.constant.ConstantPool;
import com.ralvito.ygcert.service.NfcWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The permissions goScan is expected to ask for, in this order; assertArrayEquals compares
     * them in order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private MainActivity activity;
    private WebView webView;
    private NfcWeb nfcWeb;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
        nfcWeb = (NfcWeb) shadowOf(webView).getJavascriptInterface(ConstantPool.NFC);
    }

    @Test
    public void startLoadsThePageWithTheBridge() {
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url + ", bridge " + ConstantPool.NFC + ": " + nfcWeb);
        assertEquals(activity.getString(R.string.page_url), url);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(nfcWeb != null);
    }

    @Test
    public void getResultReachesThePageQuoted() {
        nfcWeb.getResult(webView, "a\"b");
        // The value a"b must arrive escaped as "a\"b", so the quote cannot end the JavaScript
        // string early.
        assertEquals("javascript:getResult(\"a\\\"b\")", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * goScan asks for the permissions; the answer gives the scanner started, or null.
     */
    private Intent scanAnswered(int grantResult) {
        nfcWeb.goScan();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(NfcWeb.DEFAULT_VIEW, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Cleared so that the next started activity can only be one that the permission answer
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // Both entries get the same answer, so one value makes the whole request granted or the
        // whole request refused.
        activity.onRequestPermissionsResult(NfcWeb.DEFAULT_VIEW, PERMISSIONS, new int[]{grantResult, grantResult});
        // This is null when nothing was started, as when a permission was refused.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanReachesThePageUnlessEmpty() {
        Intent scanner = scanAnswered(PackageManager.PERMISSION_GRANTED);
        assertEquals(ScanUtil.ACTION_SCAN, scanner.getAction());
        // An empty scan leaves the loaded page URL unchanged, so no script call is made for it.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("")));
        assertEquals(activity.getString(R.string.page_url), shadowOf(webView).getLastLoadedUrl());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("c\"1")));
        // A non-empty scan is passed to the page's scanResult function, quoted the same way as
        // getResult.
        assertEquals("javascript:scanResult(\"c\\\"1\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refusedPermissionsStartNoScan() {
        assertNull(scanAnswered(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void exitEndsTheProcess() {
        // The replacement turns System.exit into an exception carrying the exit status and allows
        // everything else, so the test process survives the call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            nfcWeb.exit();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run without the exit trap.
            System.setSecurityManager(null);
        }
    }
}
