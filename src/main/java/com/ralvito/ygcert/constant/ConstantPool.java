/*
 * Shared constants: the platform OK result, the request code that links the photo picker to its
 * result handler, and status and format strings.
 */
package com.ralvito.ygcert.constant;

import android.app.Activity;

public interface ConstantPool {
    int RESULT_OK = Activity.RESULT_OK;
    int PHOTO_REQUEST = 100;
    String TJ_OK = "t=";
    String SEPARATION_CHA_EQ = "=";
    String VR_CODE = "VRCODE";
    String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    String SYNCED = "1";
    String SYNC_NOT = "0";
    String NO_DATA = "-1";
    String NFC = "NFC";
}
