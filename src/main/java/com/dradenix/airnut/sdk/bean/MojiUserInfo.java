/*
 * Plain holder of user profile fields: the two times are longs and every other field is a string,
 * with no logic attached.
 */
package com.dradenix.airnut.sdk.bean;

public class MojiUserInfo {

	public String mNickName;
	public String mUserID;
	public String mSnsName;
	public String mStatue;
	public String mUserType;
	public long mBirthTime;
	public String mGender;
	public String mBackgroundUrl;
	public String mMobileNum;
	public String mSnsID;
	public long mCreateTime;
	public String mMom;
	public String mAddress;
	public String mEmail;
	public String mAvatarUrl;

}
