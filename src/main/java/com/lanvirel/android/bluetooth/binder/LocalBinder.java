package com.lanvirel.android.bluetooth.binder;

/**
 * <p>Title: LocalBinder</p>
 * <p>
 * <p>Description:  蓝牙绑定的类</p>
 */
public class LocalBinder
{
}
