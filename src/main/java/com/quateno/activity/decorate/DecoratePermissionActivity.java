/*
 * Shows one settings screen in one of two layouts, chosen by the "from" intent extra: 1 shows the
 * permission rows, and 2 shows the voice row under a new title. Switch states, the two alpha
 * sliders and the voice flag are read from preferences when the screen is built, and each change
 * is written back at once. Toggling the voice flag also notifies LdxWallpaperService. Permission
 * rows start red and clickable when not granted. A row that opens a settings screen for a result
 * is checked again in onActivityResult, and only a granted result turns it into a gray, inert
 * "already open" row.
 */
package com.quateno.activity.decorate;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import app.api.permission.PermissionManager;

import com.common.android.library_common.util_common.SpUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.AC_Main_Base;
import com.quateno.bean.DecorateBean;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.PermissionUtils;

public class DecoratePermissionActivity extends AC_Main_Base {
    private TextView titleTv;
    private Group permissionGroup;
    private ConstraintLayout voiceCl;

    private ImageView qqSwitchIv;
    private ImageView wechatSwitchIv;
    private TextView wechatAlphaValueTv;
    private TextView qqAlphaValueTv;
    private SeekBar wechatAlphaSeekBar;
    private SeekBar qqAlphaSeekBar;

    private TextView appUseStatusTv;
    private TextView floatWindowStatusTv;
    private TextView optimizeBatteryStatusTv;
    private TextView backgroundRunStatusTv;

    /**
     * The last alpha set by the matching slider, already clamped to the range 0.03 to 0.8.
     */
    private float wechatAlpha;
    private float qqAlpha;
    /**
     * Set from the "from" extra. A value other than 1 or 2, including the default 0, leaves both
     * containers as the layout declares them.
     */
    private int sourceFrom;

    /**
     * Created in onCreate on the "sugarBean" file and used only for the voice flag; every other
     * setting goes through SpUtil.getInstance().
     */
    private SpUtil prefs;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 11121: usage access, 11122: floating window, 11123: battery optimization
        switch (requestCode){
            // Matches the literal request code that the usage-access row passes to
            // startActivityForResult in onCreate.
            case 11121:
                if (PermissionManager.getInstance().hasUsageAccessPermission(DecoratePermissionActivity.this)){
                    appUseStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    appUseStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    appUseStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    // Removing the listener stops a granted row from opening the settings screen
                    // again.
                    appUseStatusTv.setOnClickListener(null);
                }
                break;
            case PermissionManager.REQUEST_FLOAT_WINDOW:
                if (PermissionManager.getInstance().hasFloatWindowPermission(DecoratePermissionActivity.this)){
                    floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    floatWindowStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    floatWindowStatusTv.setOnClickListener(null);
                }
                break;
            case PermissionManager.REQUEST_IGNORE_BATTERY:
                if (PermissionManager.getInstance().isIgnoringBatteryOptimizations(DecoratePermissionActivity.this)){
                    optimizeBatteryStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    optimizeBatteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    optimizeBatteryStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    optimizeBatteryStatusTv.setOnClickListener(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_permission);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.color_f8f8f8)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .init();

        // Must exist before the voice flag is read further down, and before the voiceTv listener
        // can run.
        prefs = new SpUtil(DecoratePermissionActivity.this, "sugarBean");

        findViewById(R.id.backIv).setOnClickListener((View v) -> {
            finish();
        });

        titleTv = findViewById(R.id.titleTv);
        voiceCl = findViewById(R.id.voiceCl);
        permissionGroup = findViewById(R.id.permissionGroup);

        // The extra defaults to 0 when the caller passes none, which matches neither case below.
        sourceFrom = getIntent().getIntExtra("from", 0);

        switch (sourceFrom){
            case 1:
                voiceCl.setVisibility(View.GONE);
                permissionGroup.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleTv.setText("功能开关");
                voiceCl.setVisibility(View.VISIBLE);
                permissionGroup.setVisibility(View.GONE);
                break;

        }

        wechatSwitchIv = findViewById(R.id.wechatSwitchIv);
        qqSwitchIv = findViewById(R.id.qqSwitchIv);

        //读取微信qq配置：true开启/false关闭
        boolean isWechatOpen = SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", true);
        // Both switch keys default to true, so on a first launch with nothing stored both switches
        // show as open.
        boolean isQQOpen = SpUtil.getInstance().getBoolean("decorate_qq_switch_info", true);

        if (isWechatOpen) {
            wechatSwitchIv.setImageResource(R.drawable.ic_switch_open);
        } else {
            wechatSwitchIv.setImageResource(R.drawable.ic_switch_close);
        }

        if (isQQOpen) {
            qqSwitchIv.setImageResource(R.drawable.ic_switch_open);
        } else {
            qqSwitchIv.setImageResource(R.drawable.ic_switch_close);
        }

        //微信点击
        wechatSwitchIv.setOnClickListener((View v) -> {
            boolean isOpen = SpUtil.getInstance().getBoolean("decorate_wechat_switch_info", true);
            if (isOpen) {
                wechatSwitchIv.setImageResource(R.drawable.ic_switch_close);
            } else {
                wechatSwitchIv.setImageResource(R.drawable.ic_switch_open);
            }

            SpUtil.getInstance().putBoolean("decorate_wechat_switch_info", !isOpen);
        });

        //qq点击
        qqSwitchIv.setOnClickListener((View v) -> {
            boolean isOpen = SpUtil.getInstance().getBoolean("decorate_qq_switch_info", true);
            if (isOpen) {
                qqSwitchIv.setImageResource(R.drawable.ic_switch_close);
            } else {
                qqSwitchIv.setImageResource(R.drawable.ic_switch_open);
            }

            SpUtil.getInstance().putBoolean("decorate_qq_switch_info", !isOpen);
        });

        ImageView voiceIv = findViewById(R.id.voiceIv);
        TextView voiceTv = findViewById(R.id.voiceTv);

        // The voice switch lives in the "sugarBean" file, under the key the wallpaper service
        // reads, and defaults to off.
        boolean isOpen = prefs.getBoolean(com.common.android.library_common.fragment.utils.Constants.WALLPAPER_VOICE_SWITCH, false);

        if (!isOpen) {
            voiceIv.setImageResource(R.drawable.ic_voice_close);
        } else {
            voiceIv.setImageResource(R.drawable.ic_voice_open);
        }

        // The tap target is voiceTv; voiceIv only shows the state. As with the switches, the
        // stored flag drives the flip and the icon follows it.
        voiceTv.setOnClickListener((View v) -> {
            boolean wasOpen = prefs.getBoolean(com.common.android.library_common.fragment.utils.Constants.WALLPAPER_VOICE_SWITCH, false);

            if (wasOpen) {
                voiceIv.setImageResource(R.drawable.ic_voice_close);
            } else {
                voiceIv.setImageResource(R.drawable.ic_voice_open);
            }

            prefs.put(com.common.android.library_common.fragment.utils.Constants.WALLPAPER_VOICE_SWITCH, !wasOpen);

            // Runs after the new value is written, so the service is told the same state that is
            // now stored.
            LdxWallpaperService.sendVolumeState(DecoratePermissionActivity.this, !wasOpen);

        });



        wechatAlphaValueTv = findViewById(R.id.wechatAlphaValueTv);
        qqAlphaValueTv = findViewById(R.id.qqAlphaValueTv);
        wechatAlphaSeekBar = findViewById(R.id.wechatAlphaSeekBar);
        qqAlphaSeekBar = findViewById(R.id.qqAlphaSeekBar);

        appUseStatusTv = findViewById(R.id.appUseSituationStatusTv);
        floatWindowStatusTv = findViewById(R.id.floatWindowStatusTv);
        optimizeBatteryStatusTv = findViewById(R.id.optimizeBatteryStatusTv);
        backgroundRunStatusTv = findViewById(R.id.backgroundRunStatusTv);

        //微信、QQ透明度
        int alphaWechatValue = SpUtil.getInstance().getInt("decorate_wechat_alpha_info", 50);
        int alphaQQValue = SpUtil.getInstance().getInt("decorate_qq_alpha_info", 50);
        wechatAlphaValueTv.setText(alphaWechatValue+"%");
        qqAlphaValueTv.setText(alphaQQValue+"%");
        // Progress is set before the listeners below are attached, so loading the stored value
        // does not run their write-back code.
        wechatAlphaSeekBar.setProgress(alphaWechatValue);
        qqAlphaSeekBar.setProgress(alphaQQValue);


        wechatAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wechatAlphaValueTv.setText(progress+"%");
                float alphaValue = (float) progress / 100;
                if (alphaValue < 0.03f) {
                    alphaValue = 0.03f;
                } else if (alphaValue > 0.8f) {
                    alphaValue = 0.8f;
                }

                wechatAlpha = alphaValue;
                // The bean held by DecorateConfigManager is changed in place and then serialized
                // whole under "decorate_info". That way the stored config carries both alpha
                // values.
                DecorateBean decorateBean = DecorateConfigManager.getInstance().getDecorateBean();
                if (decorateBean != null) {
                    decorateBean.wechatAlpha = alphaValue;
                }

                SpUtil.getInstance().putString("decorate_info", JsonUtil.toJson(decorateBean));
                SpUtil.getInstance().putInt("decorate_wechat_alpha_info", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        qqAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                qqAlphaValueTv.setText(progress+"%");
                float alphaValue = (float) progress / 100;
                if (alphaValue < 0.03f) {
                    alphaValue = 0.03f;
                } else if (alphaValue > 0.8f) {
                    alphaValue = 0.8f;
                }

                qqAlpha = alphaValue;
                DecorateBean decorateBean = DecorateConfigManager.getInstance().getDecorateBean();
                if (decorateBean != null) {
                    decorateBean.qqAlpha = qqAlpha;
                }

                SpUtil.getInstance().putString("decorate_info", JsonUtil.toJson(decorateBean));
                SpUtil.getInstance().putInt("decorate_qq_alpha_info", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //应用使用情况
        if (PermissionManager.getInstance().hasUsageAccessPermission(DecoratePermissionActivity.this)){
            appUseStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            appUseStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            appUseStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            appUseStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            appUseStatusTv.setOnClickListener((View v) -> {
                // Uses the literal 11121, which onActivityResult matches to refresh this row.
                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 11121);
            });
        }

        //悬浮窗权限
        if (PermissionManager.getInstance().hasFloatWindowPermission(DecoratePermissionActivity.this)){
            floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            floatWindowStatusTv.setOnClickListener((View v) -> {
                // The request is left to PermissionManager; the row updates only through
                // onActivityResult under 11122.
                PermissionManager.getInstance().requestFloatWindowPermission(DecoratePermissionActivity.this);
            });
        }

        //电池优化
        if (PermissionManager.getInstance().isIgnoringBatteryOptimizations(DecoratePermissionActivity.this)){
            optimizeBatteryStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            optimizeBatteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            optimizeBatteryStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            optimizeBatteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            optimizeBatteryStatusTv.setOnClickListener((View v) -> {
                // PermissionManager makes the request; the row refreshes only when
                // onActivityResult receives REQUEST_IGNORE_BATTERY.
                PermissionManager.getInstance().requestIgnoreBatteryOptimizations(DecoratePermissionActivity.this);
            });
        }

        //常驻后台
        backgroundRunStatusTv.setOnClickListener(v -> PermissionUtils.openBackgroundRunSettings(DecoratePermissionActivity.this));

    }


}
