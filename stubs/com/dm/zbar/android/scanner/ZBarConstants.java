/*
 * Stand-in for the ZBar scanner library's ZBarConstants (com.dm.zbar.android.scanner, not served by
 * any registry).
 */
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
    String SCAN_MODES = "SCAN_MODES";
    String SCAN_RESULT = "SCAN_RESULT";
}
