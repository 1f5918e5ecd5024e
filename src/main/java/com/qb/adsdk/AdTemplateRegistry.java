/*
 * Static registry shared across the process. One map links template ids to layout ids, and another
 * links string keys to template ids, so a key lookup goes through both maps.
 */
package com.qb.adsdk;

import java.util.HashMap;

public class AdTemplateRegistry {
    private static final HashMap<Integer, AdTemplate> templates = new HashMap<>();
    private static final HashMap<String, Integer> keyToId = new HashMap<>();

    public static void bindKey(String key, Integer templateID) {
        AdTemplateRegistry.keyToId.put(key, templateID);
    }

    public static void registerTemplate(int id, int layoutId) {
        // Registering an id that already exists replaces its earlier template.
        templates.put(id, new AdTemplate(layoutId, layoutId));
    }

    public static void registerTemplate(int id, int layoutId, int altLayoutId) {
        templates.put(id, new AdTemplate(layoutId, altLayoutId));
    }

    public static AdTemplate getTemplate(int id) {
        return templates.get(id);
    }

    public static AdTemplate getTemplateByKey(String key) {
        // An unbound key gives a null id, and HashMap.get(null) returns null, so the method
        // returns null rather than throwing; a key bound to an unregistered id also gives null.
        return templates.get(keyToId.get(key));
    }

    public static class AdTemplate {

        public int layoutId;

        // the second layout id is accepted but not kept
        public AdTemplate(int layoutId, int altLayoutId) {
            this.layoutId = layoutId;
        }
    }

}
