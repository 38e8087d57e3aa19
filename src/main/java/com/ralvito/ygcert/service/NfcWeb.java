/*
 * Exposes NFC card operations and scanning to JavaScript running in a WebView. The constructor
 * creates one CFmRfidVerify and initialises it with the activity, and every bridge method reuses
 * that instance. Each read gives it a fresh callback object, then polls that object until a value
 * appears or a time limit passes, so the calling thread blocks for the whole wait. scanResult and
 * getResult send strings back to the page by loading javascript: URLs.
 */
package com.ralvito.ygcert.service;

import android.Manifest;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ralvito.ygcert.callback.CheckCardCallback;
import com.ralvito.ygcert.callback.NFCTokenCallback;
import com.ralvito.ygcert.callback.UidTag;
import com.ralvito.ygcert.util.StringUtil;
import com.fm.rfidverify.CFmRfidVerify;

import org.json.JSONObject;

public class NfcWeb {
    /**
     * Request code that is returned with the permission result for goScan.
     */
    public static final int DEFAULT_VIEW = 0x22;
    private AppCompatActivity context;
    private CFmRfidVerify cFmRfidVerify = null;
    private WebView webView = null;
    private String text;

    public NfcWeb(AppCompatActivity mainActivity, WebView mWebView) {
        this.context = mainActivity;
        this.cFmRfidVerify = new CFmRfidVerify();
        this.cFmRfidVerify.initNFC(mainActivity);
        this.webView = mWebView;
    }

    @JavascriptInterface
    public String getNfcUid() {
        long startTime = System.currentTimeMillis();
        UidTag uidTag = new UidTag();
        cFmRfidVerify.setTagInterface(uidTag);

        String uid;
        // Polls the UidTag without sleeping. Because elapsed time is divided down to whole
        // seconds, the limit is about 16 s: at 15999 ms the quotient is still 15. On timeout,
        // whatever the tag last held is returned, possibly empty.
        do {
            uid = uidTag.getUid();
            if (StringUtil.isNotEmpty(uid)) {
                break;
            }
            //判断15秒内是否读取到uid
        } while ((System.currentTimeMillis() - startTime) / 1000 <= 15L);
        return uid;
    }

    /**
     * 检查实体卡
     *
     * @return int
     */
    @JavascriptInterface
    public int checkCardStatus() {
        long startTime = System.currentTimeMillis();
        CheckCardCallback checkCardCallback = new CheckCardCallback();
        cFmRfidVerify.checkCardStatus(checkCardCallback);
        int cardStatus;
        do {
            cardStatus = checkCardCallback.getCardStatus();
            // -100 means "no result yet"; any other code ends the wait, including the callback's
            // initial 0.
            if (cardStatus != -100) {
                break;
            }
            //判断30秒内是否检测到实体卡
        } while ((System.currentTimeMillis() - startTime) / 1000 <= 30L);
        return cardStatus;
    }

    /**
     * 获取认证
     *
     * @param rand     随机数
     * @param authType 类型
     * @return 认证
     */
    @JavascriptInterface
    public String getActAuthToken(String rand, int authType) {
        NFCTokenCallback nfcTokenCallback = new NFCTokenCallback();
        String token = "";
        long startTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        // Each pass calls verify again with the same callback and reads the token immediately.
        // Until a token is stored, jsonObject has no "token" key, so getString throws and the
        // catch sends the loop around again, for about 31 s at most.
        do {
            try {
                // authType 1 yields {"token":...} and 2 also adds "puf"; any other type never gets
                // a token and returns "" once time runs out.
                if (authType == 1) {
                    cFmRfidVerify.verifySm7(rand, nfcTokenCallback);
                    token = nfcTokenCallback.getAuthToken();
                    if (StringUtil.isNotEmpty(token)) {
                        jsonObject.put("token", token);
                    }
                } else if (authType == 2) {
                    cFmRfidVerify.verifySm7Puf(rand, nfcTokenCallback);

                    token = nfcTokenCallback.getAuthToken();
                    String puf = nfcTokenCallback.getPuf();
                    if (StringUtil.isNotEmpty(token)) {
                        jsonObject.put("token", token);
                        jsonObject.put("puf", puf);
                    }
                }
                token = jsonObject.getString("token");
                if (StringUtil.isNotEmpty(token)) {
                    return jsonObject.toString();
                }
            } catch (Exception e) {
                //ignore
            }
            //判断30秒内是否取到token
        } while ((System.currentTimeMillis() - startTime) / 1000 <= 30L);

        return "";
    }

    @JavascriptInterface
    public void goScan() {
        // 动态申请权限
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission
                .READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(context, permissions, DEFAULT_VIEW);
    }

    @JavascriptInterface
    public void exit() {
        System.out.println("用户未同意，程序退出");
        // Ends the whole process with status 0, not only the activity.
        System.exit(0);
    }

    public void scanResult(WebView mWebView, String result) {
        // quote the value so it cannot break out of the JavaScript string literal
        String js = "javascript:scanResult(" + JSONObject.quote(result) + ")";
        mWebView.loadUrl(js);
    }

    public void getResult(WebView mWebView, String result) {
        // Uses the same quoting as scanResult, passing one string argument to the page's getResult
        // function.
        String js = "javascript:getResult(" + JSONObject.quote(result) + ")";
        mWebView.loadUrl(js);
    }

}
