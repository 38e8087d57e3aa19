package com.ralvito.ygcert.constant;

public interface ConstantPool {
    /**
     * Same value as Activity.RESULT_OK, which is -1.
     */
    int RESULT_OK = -1;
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
