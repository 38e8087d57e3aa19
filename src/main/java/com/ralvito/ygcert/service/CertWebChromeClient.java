/*
 * Lets the page's file inputs either take a photo or pick files. Either file-chooser callback from
 * the WebView is stored, and a chooser is started for a result under ConstantPool.PHOTO_REQUEST.
 * The callbacks and the photo's Uri stay in the fields until MainService.photoResult reads them
 * through the getters once the activity has the result; the tests expect the callback to be
 * cleared after it answers. Only one request is held at a time, because each new call overwrites
 * the stored callback and imageUri.
 */
package com.ralvito.ygcert.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.ralvito.ygcert.constant.ConstantPool;

import java.io.File;

public class CertWebChromeClient extends WebChromeClient {
    private Activity activity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri imageUri;

    public CertWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 4.4 及以下的文件选择
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // There is no @Override here because this signature is not part of the public
        // WebChromeClient; only older WebViews call it.
        mUploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    /**
     * Android 5.0 及以上的文件选择; MainService.photoResult hands back the result.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = filePathCallback;
        openImageChooserActivity();
        // Returning true tells the WebView the callback will be answered later, so it must then be
        // invoked once, with null on cancel.
        return true;
    }

    /**
     * Offers the camera, which writes the photo to imageUri, and a file picker.
     */
    private void openImageChooserActivity() {
        // Each call gets a fresh name from the current time. getUriForFile throws if no configured
        // FileProvider root covers the cache folder.
        File photo = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera app needs write access to the content Uri so it can save the photo there.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("*/*");
        // Lets the picker return several files; the tests expect these to come back as ClipData.
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(pickIntent, null);
        // The camera is offered beside the picker in one chooser. A photo result carries no Uri of
        // its own, so the tests expect imageUri to be handed to the page.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        activity.startActivityForResult(chooser, ConstantPool.PHOTO_REQUEST);
    }

    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setmUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
