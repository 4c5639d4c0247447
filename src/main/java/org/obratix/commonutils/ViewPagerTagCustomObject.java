/*
 * Plain holder set on a view as its tag. It carries an item's raw JSON, the names of the module it
 * belongs to and whether it is a hero shot item. It has only getters and setters and no logic, so
 * every field stays null or false until it is set.
 */
package org.obratix.commonutils;

import org.json.JSONObject;

/**
 * View tag for a home tile, hero shot or list item: the item's JSON and the module it belongs to.
 */
public class ViewPagerTagCustomObject {

	private String moduleNavType;
	private String moduleName;
	private String moduleKeyName;
	/**
	 * Keeps the reference it is given, so later changes to that JSONObject show through the tag.
	 */
	private JSONObject moduleJsonObject;
	private boolean heroShotItem;

	public String getModuleNavType() {
		return moduleNavType;
	}

	public void setModuleNavType(String moduleNavType) {
		this.moduleNavType = moduleNavType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleKeyName() {
		return moduleKeyName;
	}

	public void setModuleKeyName(String moduleKeyName) {
		this.moduleKeyName = moduleKeyName;
	}

	public JSONObject getModuleJsonObject() {
		return moduleJsonObject;
	}

	public void setModuleJsonObject(JSONObject moduleJsonObject) {
		this.moduleJsonObject = moduleJsonObject;
	}

	public boolean isHeroShotItem() {
		return heroShotItem;
	}

	public void setHeroShotItem(boolean heroShotItem) {
		this.heroShotItem = heroShotItem;
	}
}
