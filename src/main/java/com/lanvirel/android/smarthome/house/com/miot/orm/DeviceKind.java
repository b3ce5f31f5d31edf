package com.lanvirel.android.smarthome.house.com.miot.orm;

/**
 * A kind of the platform's kind list (id, name, img) as the screens show it: the same record as
 * DbKind, whose mmw_kind table it is read from and written to.
 */
public class DeviceKind extends DbKind {
}
