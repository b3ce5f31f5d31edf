/*
 * Replacement for ToastUtil of the "box" common library: the short toast of the app's own
 * nativehost ToastUtil, which it hands on to.
 */
package com.box.common.util;

public class ToastUtil extends com.lanvirel.android.nativehost.lib.utils.ToastUtil {
}
