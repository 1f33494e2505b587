/*
 * Stand-in for ZBar's Symbol (net.sourceforge.zbar, not served by any registry): the symbol types
 * a scan can ask for.
 */
package net.sourceforge.zbar;

/**
 * Only QRCODE is defined in this stub; ZBar's Symbol also has the other symbol types and a scanned
 * symbol's data.
 */
public class Symbol {
    public static final int QRCODE = 64;
}
