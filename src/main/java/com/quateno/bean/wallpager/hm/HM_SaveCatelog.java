/*
 * Request element with getters and setters only; the caller sets type to one of the two
 * category-type names and values to the chosen category value strings, then sends a list of these
 * elements.
 */
package com.quateno.bean.wallpager.hm;

import java.util.List;

/**
 * One element of the body of wallPaper/saveUserDynamicWallPaperCategory:
 * {"type": "image_dynamic_category"|"image_static_category", "values": [category values]}.
 */
public class HM_SaveCatelog {
    private String type;
    private List<String> values;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
