/*
 * Binds the inherited Model fields to the xUtils table mmw_model.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Table;
import com.lanvirel.orm.Model;

@Table(name = "mmw_model")
public class DbModel extends Model {
}
