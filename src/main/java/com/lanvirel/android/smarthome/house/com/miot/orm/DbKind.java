/*
 * Binds the inherited Kind fields to the xUtils table mmw_kind.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Table;
import com.lanvirel.orm.Kind;

@Table(name = "mmw_kind")
public class DbKind extends Kind {
}
