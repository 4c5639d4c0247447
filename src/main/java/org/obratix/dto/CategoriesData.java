/*
 * Holds one menu entry or category as plain properties. compareTo orders entries by categoryId
 * alone, so Collections.sort puts a list of them in ascending id order.
 */
package org.obratix.dto;

import java.io.Serializable;

/**
 * One module of the side menu, or one news category.
 */
public class CategoriesData implements Serializable, Comparable<CategoriesData> {

    /**
     * A primitive int, so an unset id is 0 and sorts before any positive id. Integer.compare
     * avoids the overflow a plain subtraction would hit, for example 2147483647 - (-1). Two
     * entries with the same id compare as 0 even though equals is not overridden.
     */
    private int categoryId;
    private String categoryName;
    private String keyName;
    /**
     * Has a setter but no getter here; it defaults to false.
     */
    private boolean navigationStatus;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getKeyName() { return keyName; }
    public void setKeyName(String keyName) { this.keyName = keyName; }

    public void setNavigationStatus(boolean navigationStatus) { this.navigationStatus = navigationStatus; }

    /** Ascending categoryId, the menu order. */
    @Override
    public int compareTo(CategoriesData another) { return Integer.compare(categoryId, another.categoryId); }
}
