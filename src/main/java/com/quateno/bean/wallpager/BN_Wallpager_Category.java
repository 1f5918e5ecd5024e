/*
 * Serializable bean with a getter and setter for every field, so a category can be stored or
 * passed whole, together with its selection state.
 */
package com.quateno.bean.wallpager;

import java.io.Serializable;

/**
 * A wallpaper category: value is the id sent as "category" to wallPaper/pageByCategory, category
 * the name shown. selected marks the user's choice (guide page, category chips).
 */
public class BN_Wallpager_Category implements Serializable {
    private String value;
    private String category;
    /**
     * selected is false by default and changes through setSelected; Java serialization keeps it
     * because it is not transient.
     */
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
