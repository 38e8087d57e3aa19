/*
 * Stand-in for the camera QR code scanner (a device). Not the scanner's code: it only starts the
 * scanner screen for a result; the scanner answers with an Intent holding an HmsScan under
 * "SCAN_RESULT".
 */
package com.huawei.hms.ml.scan;

import android.app.Activity;
import android.content.Intent;

public class ScanUtil {
    public static final String ACTION_SCAN = "com.huawei.hms.ml.scan.SCAN";

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
    }
}
