/*
 * Stand-in for the ZBar scanner library's ZBarScannerActivity (com.dm.zbar.android.scanner, not
 * served by any registry). The camera is a device that this machine has not, so the scanner
 * finishes cancelled; the code it would read comes back as RESULT_OK with SCAN_RESULT.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.os.Bundle;

public class ZBarScannerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
