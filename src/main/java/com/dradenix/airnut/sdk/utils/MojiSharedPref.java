/*
 * Wraps one private SharedPreferences file as a singleton. init must run with a Context before any
 * get or put, because mSharedPref stays null until then. Each put opens its own editor and applies
 * it asynchronously, so chained calls are separate writes, while clean commits synchronously.
 */
package com.dradenix.airnut.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录用户的SharedPreferences
 *
 */
public class MojiSharedPref {
	private final static String SHAREFILE_NAME = "moji_share_file_sdk";

	/**
	 * The version is added to the file name, giving "moji_share_file_sdk1"; changing it points
	 * every read at a new, empty file.
	 */
	private final static int SHAREFILE_VERSION = 1;

    private static MojiSharedPref sInstance;

	private Context mContext;
	private SharedPreferences mSharedPref;


	/**
	 * Calling init again replaces the preferences object on the shared instance.
	 */
	public void init(Context context) {
		this.mContext = context;
		mSharedPref = mContext.getSharedPreferences(SHAREFILE_NAME + SHAREFILE_VERSION, Context.MODE_PRIVATE);
	}

	private MojiSharedPref() {}

    /**
     * Returns the shared wrapper, not a SharedPreferences.Editor.
     */
    public static synchronized MojiSharedPref edit() {
        if(sInstance == null) {
            sInstance = new MojiSharedPref();
        }
        return sInstance;
    }


    public MojiSharedPref put(String key, String value) {
		// apply updates memory at once and writes to disk later, so a following getString sees the
		// new value.
		mSharedPref.edit().putString(key, value).apply();
        return this;
	}

	public String getString(String key, String def){
		return mSharedPref.getString(key, def);
	}

	public MojiSharedPref putInt(String key, int value) {
		mSharedPref.edit().putInt(key, value).apply();
        return this;
	}

	public int getInt(String key, int def){
		return mSharedPref.getInt(key, def);
	}

	public MojiSharedPref putLong(String key, long value) {
		mSharedPref.edit().putLong(key, value).apply();
        return this;
	}

	public long getLong(String key, long def){
		return mSharedPref.getLong(key, def);
	}

    public MojiSharedPref putFloat(String key, float value) {
        mSharedPref.edit().putFloat(key, value).apply();
        return this;
    }

    public float getFloat(String key, float def){
        return mSharedPref.getFloat(key, def);
    }



	/**
	 * Returns void, so unlike the other setters it cannot be chained.
	 */
	public void putBoolean(String key, boolean value) {
		mSharedPref.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return mSharedPref.getBoolean(key, def);
	}

	public void clean() {
		// commit blocks until the file is written.
		mSharedPref.edit().clear().commit();
	}

}
