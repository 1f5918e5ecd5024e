/*
 * Stores the server's app config as one JSON string in SpUtil and reads single values from it.
 * saveConfig serializes a map of group names to JSON text, so each group comes back as a JSON
 * string. getConfigValue parses that string a second time before looking up the key. The switch
 * helpers build on getConfigValue and treat the text "0" as off. Every read parses the whole
 * stored string again, and any missing or malformed part yields "".
 */
package com.quateno.utils;

import android.text.TextUtils;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.FG_BtCommonBase;
import com.common.android.library_common.util_common.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Remote switches and texts of the app (despite the name): the app config loaded from the server
 * (config/loadAppConfig, group name to the group's JSON text), kept in SpUtil "remote_config" by
 * the launch page that loads it.
 */
public class QqGroupJoiner {
    public static final String SP_KEY = "remote_config";

    public static void saveConfig(Map<String, String> config) {
        // A null map stores "", which later reads treat as no config.
        SpUtil.getInstance().putString(SP_KEY, config == null ? "" : new Gson().toJson(config));
    }

    /** The value of group/key, or "" when absent. */
    public static String getConfigValue(String group, String key) {
        String json = SpUtil.getInstance().getString(SP_KEY);
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonElement groupEl = root.get(group);
            // Each group value is a string holding JSON. Given stored
            // {"switch":"{\"refund\":\"0\"}"}, root.get("switch") is a string, parsed here to
            // {"refund":"0"}, so getConfigValue("switch","refund") returns "0". A group stored as
            // a real object skips this step.
            if (groupEl != null && groupEl.isJsonPrimitive()) {
                groupEl = JsonParser.parseString(groupEl.getAsString());
            }
            if (groupEl == null || !groupEl.isJsonObject()) {
                return "";
            }
            JsonElement value = groupEl.getAsJsonObject().get(key);
            // getAsString on an object or array value throws and ends in the catch, so only
            // primitive values are returned.
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConfig(String group, String key) {
        return getConfigValue(group, key);
    }

    /** Refund requests are switched off when switch/refund is "0". */
    public static boolean isRefundUnavailable() {
        // Only the exact text "0" turns refunds off; an absent key gives "" and leaves them on.
        return "0".equals(getConfigValue("switch", "refund"));
    }

    /**
     * Avatar downloads are paid for users without VIP (as last stored, e.g. just after paying),
     * unless the config sets pay/avatar to "0".
     */
    public static boolean shouldPay() {
        // VIP status is read from the user-info preferences with false as the default, so a
        // missing entry counts as non-VIP. For example, a non-VIP user with pay/avatar absent gets
        // "", which is not "0", so payment is required.
        boolean vip = new SpUtil(BaseApplication.getContext(), FG_BtCommonBase.USER_INFO_FILE).getBoolean(FG_BtCommonBase.KEY_IS_VIP, false);
        return !vip && !"0".equals(getConfigValue("pay", "avatar"));
    }
}
