/*
 * Reads and writes QR-code records (MmwQrcode) for the signed-in user, who is identified by the Cu
 * stored in SharedPreferencesUtil. A record belongs to a user when its id starts with that user's
 * id, and the list lookup relies on this prefix rule.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import java.util.List;

/**
 * 二维码管理者
 *  
 */
public class MmwQrcodeManager extends DataManager {
	
    public MmwQrcodeManager(Context context) {
		super(context);
	}
    
    @Nullable
    public static MmwQrcodeManager instance=null;

    /**
     * 获取单例
     * @return MmwQrcodeManager
     */
    @Nullable
    public static MmwQrcodeManager getInstance(){
    	// Created on first use from the application context.
    	if(null == instance){
    		instance = new MmwQrcodeManager(PubApplication.getInstance());
        }
    	return instance;
    }

    /**
     * 获取当前用户的Qrcode列表
     * @return List<MmwQrcode>
     */
    public List<MmwQrcode> getMmwQrcodeListById(){
    	List<MmwQrcode> result = null;
    	try{
    		SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil
					.getInstance(PubApplication.getInstance());
			// With no stored Cu the query is skipped and null is returned, the same result as when
			// DbException is thrown.
			Cu cu = sharedPreferences.getCu();
    		if(cu != null){
    			// Prefix match: for user id "12", the ids "12", "12a" and "123" all match.
    			result = dbUtils.findAll(Selector.from(MmwQrcode.class).where("id","LIKE",cu.getId()+ "%"));
    		}
    	}catch(DbException e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * 保存或更新
     * @param device Qrcode
     */
    public void saveOrUpdate(MmwQrcode device) {
		try {
			// Inserts a new record or replaces the one with the same key; failures are printed and
			// dropped.
			dbUtils.saveOrUpdate(device);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
