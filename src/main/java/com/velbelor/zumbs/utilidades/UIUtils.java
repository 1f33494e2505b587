/*
 * Declares an empty public class in the utilities package, with no members.
 */
package com.velbelor.zumbs.utilidades;

public class UIUtils {
}
