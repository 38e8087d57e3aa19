/*
 * Hosts a web page in a WebView and links it to native features: JavaScript is enabled, a
 * CertWebChromeClient serves the page's file inputs, and an NfcWeb object is exposed to the page
 * under ConstantPool.NFC. Results that come back to the activity are routed by request code. The
 * file chooser's result goes to MainService.photoResult together with the same CertWebChromeClient
 * that started it. The QR scanner's result goes to MainService.scanResult. The answer to NfcWeb's
 * permission request decides whether the scanner starts at all.
 */
package com.ralvito.ygcert;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ml.scan.ScanUtil;
import com.ralvito.ygcert.constant.ConstantPool;
import com.ralvito.ygcert.service.CertWebChromeClient;
import com.ralvito.ygcert.service.MainService;
import com.ralvito.ygcert.service.NfcWeb;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code for the scanner screen; onActivityResult matches it to send the scan result
     * back through MainService.
     */
    public static final int REQUEST_CODE_SCAN = 0x01;
    private WebView webView;
    private NfcWeb nfcWeb;
    private MainService mainService;
    private CertWebChromeClient certWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.web_view);
        // Without scripts the page could not call the bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        certWebChromeClient = new CertWebChromeClient(this);
        webView.setWebChromeClient(certWebChromeClient);
        nfcWeb = new NfcWeb(this, webView);
        webView.addJavascriptInterface(nfcWeb, ConstantPool.NFC);
        mainService = new MainService();
        // Loaded last, so the chrome client and the bridge are already in place when the page's
        // first script runs.
        webView.loadUrl(getString(R.string.page_url));
    }

    /**
     * Answers NfcWeb.goScan: the scanner starts only when every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes when the request was interrupted, and then no scan starts.
        if (requestCode != NfcWeb.DEFAULT_VIEW || grantResults.length == 0) {
            return;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        ScanUtil.startScan(this, REQUEST_CODE_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantPool.PHOTO_REQUEST) {
            mainService.photoResult(certWebChromeClient, data, resultCode, requestCode);
        } else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            mainService.scanResult(data, nfcWeb, webView);
        }
    }
}
