/*
 * Holds shared app state in one eagerly built instance. Setters only store values in memory. When
 * nothing is held, the user and decoration getters fall back once to JSON saved in SpUtil and keep
 * the parsed object for later calls. setUserInfo also writes whether the user is a member into the
 * user-info preference file. The ad maps are handed out as the live collections, so callers fill
 * and drain them directly until clear empties everything.
 */
package com.quateno.ttldx;

import android.text.TextUtils;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.FG_BtCommonBase;
import com.common.android.library_common.util_common.SpUtil;
import com.google.gson.Gson;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdResponse;
import com.quateno.bean.DecorateBean;
import com.quateno.utils.QqGroupJoiner;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.core.bean.member.MemberInfo;
import app.data.user.UserInfo;

/**
 * Process-wide state: the signed-in user, the app config, the chat background set up on the
 * decorate page, and the ad responses held for later (interstitials per scene, responses by
 * position, the shared full-screen video).
 */
public class DecorateConfigManager {
    private static final DecorateConfigManager INSTANCE = new DecorateConfigManager();

    private UserInfo userInfo;
    private AppConfig config;
    private DecorateBean decorateBean;
    private boolean adEnabled = true;
    private AdFullVideoResponse fullVideoResponse;
    private final Map<Integer, AdInterstitialResponse> interstitialMap = new HashMap<>();
    private final Map<String, AdResponse> responseMap = new HashMap<>();

    private DecorateConfigManager() {
    }

    public static DecorateConfigManager getInstance() {
        return INSTANCE;
    }

    // ---------- user ----------

    public void setUserInfo(UserInfo userInfo) {
        // A null user stores false for the member flag; the flag is rewritten on every call, so
        // the file always follows the latest user set here.
        this.userInfo = userInfo;
        // 会员信息存在即为会员（与 FG_WeixinLogin 的 memberVip != null 同一规则）
        new SpUtil(BaseApplication.getContext(), FG_BtCommonBase.USER_INFO_FILE)
                .put(FG_BtCommonBase.KEY_IS_VIP, userInfo != null && userInfo.memberInfo != null);
    }

    /**
     * The user of this process; after a restart the one cached in SpUtil "user_info".
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = SpUtil.getInstance().getString("user_info");
            if (!TextUtils.isEmpty(json)) {
                // A parse failure is only printed and leaves userInfo null, so the next call reads
                // and parses the stored JSON again; an empty or missing value returns null without
                // parsing.
                try {
                    userInfo = new Gson().fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    public MemberInfo getMemberInfo() {
        UserInfo info = getUserInfo();
        return info == null ? null : info.memberInfo;
    }

    /**
     * The config set here, else the switches of the remote app config (group "switch"), read
     * each time so they follow the config loaded at launch.
     */
    public AppConfig getConfig() {
        if (config == null) {
            // A fresh AppConfig is built on every call and never stored, so only showRefundBtn
            // comes from the remote value, true only for the exact string "1", and every other
            // field keeps its default.
            AppConfig remote = new AppConfig();
            remote.showRefundBtn = "1".equals(QqGroupJoiner.getConfigValue("switch", "showRefundBtn"));
            return remote;
        }
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    // ---------- ads ----------

    /**
     * Global ad switch of the app (on; nothing switches it off).
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * The live map is returned, not a copy, so puts and removes by callers change what this
     * manager holds.
     */
    public Map<Integer, AdInterstitialResponse> getInterstitialMap() {
        return interstitialMap;
    }

    /**
     * Like the interstitial map, this is the held collection itself.
     */
    public Map<String, AdResponse> getResponseMap() {
        return responseMap;
    }

    public void setFullVideoResponse(AdFullVideoResponse fullVideoResponse) {
        this.fullVideoResponse = fullVideoResponse;
    }

    /**
     * Drops every held ad response.
     */
    public void clear() {
        interstitialMap.clear();
        responseMap.clear();
        fullVideoResponse = null;
    }

    // ---------- decorate ----------

    public void setDecorate(DecorateBean decorateBean) {
        this.decorateBean = decorateBean;
    }

    /**
     * The chat background of this process; after a restart the one saved in SpUtil
     * "decorate_info".
     */
    public DecorateBean getDecorateBean() {
        if (decorateBean == null) {
            String json = SpUtil.getInstance().getString("decorate_info");
            // The literal text "null" is treated like an empty value, so no parse is tried and
            // null is returned; a parse failure is printed and retried on the next call.
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                try {
                    decorateBean = new Gson().fromJson(json, DecorateBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return decorateBean;
    }
}
