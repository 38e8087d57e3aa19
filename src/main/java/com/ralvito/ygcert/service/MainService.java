/*
 * Routes activity results back into the web page. photoResult gives a picked or captured image to
 * whichever file-chooser callback CertWebChromeClient holds, preferring the array form and
 * clearing the callback after use. scanResult extracts the scanned text and forwards it to NfcWeb,
 * which injects it into the WebView.
 */
package com.ralvito.ygcert.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ralvito.ygcert.constant.ConstantPool;
import com.ralvito.ygcert.util.StringUtil;
import com.huawei.hms.ml.scan.HmsScan;

public class MainService {

    public void photoResult(CertWebChromeClient certWebChromeClient, Intent data, int resultCode, int requestCode) {
        ValueCallback<Uri> mUploadMessage = certWebChromeClient.getmUploadMessage();
        // 使用的是 Android 5.0 及以上的返回处理
        ValueCallback<Uri[]> mUploadCallbackAboveL = certWebChromeClient.getmUploadCallbackAboveL();
        if (null == mUploadMessage && null == mUploadCallbackAboveL) {
            return;
        }
        // A cancelled result or a missing intent becomes a null Uri; only the single-Uri callback
        // uses this value.
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(certWebChromeClient, requestCode, resultCode, data);
        } else if (mUploadMessage != null) {
            // 4.4 直接将图片的 Uri 传递给 mUploadMessage
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback keeps a later result from being delivered to it a second time.
            certWebChromeClient.setmUploadMessage(null);
        }
    }

    public void scanResult(Intent data, NfcWeb nfcWeb, WebView mWebView) {
        // Only an HmsScan stored under the "SCAN_RESULT" extra is handled; any other value, or an
        // empty original value, is dropped without notice.
        Parcelable obj = data.getParcelableExtra("SCAN_RESULT");
        if (obj instanceof HmsScan) {
            HmsScan hmsScan = (HmsScan) obj;
            // Show the scanned code result.
            if (!TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                String scanResult = hmsScan.getOriginalValue();
                if (StringUtil.isNotEmpty(scanResult)) {
                    nfcWeb.scanResult(mWebView, scanResult);
                }
            }
        }
    }

    private void onActivityResultAboveL(CertWebChromeClient certWebChromeClient, int requestCode, int resultCode,
                                        Intent data) {
        // For any request code other than PHOTO_REQUEST, the method returns without answering or
        // clearing the callback.
        if (ConstantPool.PHOTO_REQUEST != requestCode || certWebChromeClient.getmUploadCallbackAboveL() == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // An OK result with no intent is taken as a camera capture, so the Uri the client
            // prepared beforehand becomes the only result.
            if (data == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{certWebChromeClient.getImageUri()};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // If both a clip list and a data string are present, the data string wins: three
                // clip items are replaced by a one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // results stays null on cancel; the callback receives it and is then cleared.
        certWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(results);
        certWebChromeClient.setmUploadCallbackAboveL(null);
    }

}
