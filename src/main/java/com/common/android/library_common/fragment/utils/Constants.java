/*
 * Holds the string ids shared across the app: ad position codes chosen per scene,
 * SharedPreferences file names, the keys read and written in them, and the wallpaper type labels
 * sent with statistics. The key strings are persisted on the device, so changing a literal leaves
 * data saved under the old string unreadable.
 */
package com.common.android.library_common.fragment.utils;

/**
 * 公共常量：广告位、SharedPreferences 文件名与键、统计用的壁纸类型
 */
public class Constants {

    // ---- 广告位（激励视频 rv / 全屏视频 fv / 插屏 i / draw 视频 dv / 模板信息流 n）----
    public static final String AD_POSITION_REWARD_VIDEO = "rv101";
    /**
     * Each position code is passed on unchanged, and no two ad constants share a literal, so each
     * scene can be told apart by its code.
     */
    public static final String AD_REWARD_SET_WALLPAPER = "rv102";
    public static final String AD_REWARD_UNLOCK = "rv103";
    public static final String AD_POSITION_FULL_VIDEO = "fv102";
    public static final String AD_FULL_VIDEO_DETAIL = "fv103";
    public static final String AD_FULL_VIDEO_SWITCH = "fv104";
    public static final String AD_DRAW_WALLPAPER = "dv101";
    public static final String AD_DRAW_OTHER = "dv102";
    public static final String AD_EXPRESS_WALLPAPER = "n101";
    public static final String AD_EXPRESS_OTHER = "n102";

    /** 全屏视频广告位，按场景 */
    public static final String FULL_VIDEO_POS_DEFAULT = "fv101";
    public static final String FULL_VIDEO_POS_HOME = "fv201";
    public static final String FULL_VIDEO_POS_VIDEO_BACK = "fv301";
    public static final String FULL_VIDEO_POS_WALLPAPER_BACK = "fv401";
    public static final String FULL_VIDEO_POS_SCENE_3 = "fv501";

    /** 插屏广告位，按场景 */
    public static final String INTERSTITIAL_POS_VIDEO_BACK = "i001";
    public static final String INTERSTITIAL_POS_WALLPAPER_BACK = "i002";
    public static final String INTERSTITIAL_POS_SCENE_20 = "i020";
    public static final String INTERSTITIAL_POS_SCENE_21 = "i021";
    public static final String INTERSTITIAL_POS_SCENE_273 = "i273";
    public static final String INTERSTITIAL_POS_SCENE_274 = "i274";
    public static final String INTERSTITIAL_POS_SCENE_275 = "i275";

    /** 广告展示次数：文件与各场景的键 */
    public static final String AD_SHOW_COUNT_FILE = "ad_show_count";
    public static final String HOME_AD_SHOW_COUNT = "home_ad_show_count";
    public static final String SCENE_3_AD_SHOW_COUNT = "scene_3_ad_show_count";
    public static final String SCENE_4_AD_SHOW_COUNT = "scene_4_ad_show_count";
    public static final String SCENE_275_AD_SHOW_COUNT = "scene_275_ad_show_count";
    public static final String VIDEO_BACK_AD_SHOW_COUNT = "video_back_ad_show_count";
    public static final String WALLPAPER_BACK_AD_SHOW_COUNT = "wallpaper_back_ad_show_count";

    // ---- SharedPreferences 文件 ----
    public static final String SP_AD_CONFIG = "ad_config";
    /** 动态壁纸路径所在文件：写入方（详情页）与读取方（壁纸服务）是同一个文件 */
    public static final String SP_VIDEO_WALLPAPER = "video_wallpaper";

    // ---- 键 ----
    public static final String KEY_AD_CONFIG = "key_ad_config";
    public static final String KEY_VIDEO_WALLPAPER_PATH = "key_video_wallpaper_path";
    public static final String KEY_SCROLL_GUIDE_SHOWN = "key_scroll_guide_shown";
    public static final String KEY_USED_COUNT = "key_used_count";
    /** 打开详情页时列表数据（JSON）在 "sugarBean" 中的键 */
    public static final String KEY_WALLPAPER_LIST = "key_wallpaper_list";
    /** 动态壁纸声音开关（"sugarBean"） */
    public static final String KEY_WALLPAPER_SOUND = "key_wallpaper_voice_switch";
    /**
     * Holds the same string as KEY_WALLPAPER_SOUND, so both names read and write one stored value.
     * The literal says voice where the name says sound, so search by the literal when tracing
     * where it is used.
     */
    public static final String WALLPAPER_VOICE_SWITCH = KEY_WALLPAPER_SOUND;
    public static final String WALLPAGER_GUIDE = "key_wallpager_guide";
    public static final String KEY_ISQUIT = "key_is_quit";
    public static final String KEY_LAST_LOGIN_TIME = "key_last_login_time";
    public static final String KEY_LAST_LOGIN_COUNT_TIME = "key_last_login_count_time";

    // ---- 统计用的壁纸类型 ----
    public static final String TYPE_DYNAMIC = "dynamic";
    public static final String TYPE_STATIC = "static";
    /**
     * WALLPAGER_DYNAMIC and WALLPAGER_STATIC alias TYPE_DYNAMIC and TYPE_STATIC, so statistics
     * sent under either name carry the same label.
     */
    public static final String WALLPAGER_DYNAMIC = TYPE_DYNAMIC;
    public static final String WALLPAGER_STATIC = TYPE_STATIC;
}
