/*
 * Node in a tree of home nodes: nodes holds children of the same type, with readings in datas and
 * tips in prompts.
 */
package com.dradenix.airnut.sdk.bean;

import java.util.List;

public class NutHomeNode implements Cloneable {

	public long id;
	public String mac;
	public List<HomeTip> prompts; // 贴士及解释
	public NutAddress address;
	public List<NutHomeNode> nodes;
	public HomeData datas;

	public int isOffLine;

	public String name;
	public int hardwareType;
	public String location;
	public String battery;

	public boolean isBind;

	public int visible;
	public long cityId;
	public int charge = 0;

	public int isSelect = 0;

	/**
	 * super.clone makes a shallow copy, so the copy shares its lists, address and datas with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}
}
