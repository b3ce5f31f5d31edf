/*
 * Receives whether the soft keyboard is shown (true) or hidden (false).
 */
package com.lanvirel.android.smarthome.house.callback;

public interface SoftKeyBoardCallBack {
    void isSoftKeyBoard(boolean isShow);
}
