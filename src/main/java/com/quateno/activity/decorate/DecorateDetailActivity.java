/*
 * Shows a full-screen preview of one wallpaper over a mock-up of a chat app, and saves it as the
 * decoration for the apps ticked in wechatCb and qqCb. A static wallpaper is drawn into
 * floatImageView. A dynamic one plays in a looping, muted video view whose player is stopped in
 * onPause and restarted in onResume. The seek bar sets the overlay opacity kept in alpha and
 * alphaProgress, which applySetting later persists. Saving goes through checkPermissions; when a
 * permission is missing it goes on through the dialog built by showPermissionDialog and through
 * checkAndApply, and onActivityResult refreshes that dialog's status views.
 */
package com.quateno.activity.decorate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.api.permission.PermissionManager;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.common.android.library_imageloader.loader.option.CacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.AC_Main_Base;
import com.quateno.bean.DecorateBean;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.service.DecorateService;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.utils.DialogUtils;
import com.quateno.utils.EventLogger;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.PermissionUtils;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class DecorateDetailActivity extends AC_Main_Base implements View.OnClickListener {

    /**
     * Read once in onCreate; its isDynamic flag decides whether videoView/player or floatImageView
     * carries the overlay, and its source URL is what applySetting saves.
     */
    private BN_Wallpager wallpaper;
    private ImageView bgImageView;
    private CheckBox wechatCb, qqCb;
    private TXCloudVideoView videoView; // 用于播放 mp4 地址
    /**
     * Created only for dynamic wallpapers in initVideoPlayer, so it and videoView stay null for
     * images; the lifecycle methods test it for null before use.
     */
    private TXVodPlayer player;
    /**
     * Set only when the battery-optimisation result has not yet arrived, so onDestroy can drop the
     * delayed recheck.
     */
    private Handler handler;
    /**
     * These four point into the most recently built permission dialog; they are null until
     * showPermissionDialog runs, and onActivityResult updates them.
     */
    private TextView appUsageStatusTv;
    private TextView floatWindowStatusTv;
    private TextView batteryStatusTv;
    private TextView backgroundRunStatusTv;
    /**
     * Opacity actually applied, clamped by the slider listener to the range 0.03 to 0.8; starts at
     * 0.3 to match alphaProgress.
     */
    private float alpha = 0.3f;
    private ImageView menuImageView;
    private TextView wechatTv, qqTv;
    /**
     * Raw slider percentage without the clamp, which applySetting stores per app; for example a
     * progress of 90 leaves alpha at 0.8 but saves 90.
     */
    private int alphaProgress = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_detail);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).navigationBarColor(R.color.color_f8f8f8).fitsSystemWindows(true).navigationBarDarkIcon(true).init();

        findViewById(R.id.backIv).setOnClickListener(view -> finish());

        // The list screen puts the tapped BN_Wallpager under this key.
        wallpaper = (BN_Wallpager) getIntent().getSerializableExtra("wallpaperEntity");
        // bgImageView holds the app mock-up swapped in onClick. The wallpaper overlay is the local
        // floatImageView (decorateDetailFloatIv).
        bgImageView = findViewById(R.id.decorateDetailBgIv);
        wechatCb = findViewById(R.id.wechatCb);
        qqCb = findViewById(R.id.qqCb);
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        TextView decorateDetailSetTv = findViewById(R.id.decorateDetailSetTv);
        ImageView floatImageView = findViewById(R.id.decorateDetailFloatIv);
        EventLogger.onEvent("qqwechat_preview_100");

        // The player must be set up before the view is shown and playback starts; with auto play
        // on, startPlay begins playing at once.
        if (wallpaper.isDynamic()) {
            initVideoPlayer();
            videoView.setVisibility(View.VISIBLE);
            player.startPlay(wallpaper.getSourceUrl());     //加载mp4
        } else {
            // Static wallpapers are drawn straight into the overlay image view, and the video view
            // stays hidden.
            floatImageView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().getLoader().loadImage(
                    this,
                    wallpaper.getSourceUrl(),
                    floatImageView, R.drawable.icon_wallpager_default_8, 10, CacheStrategy.ALL);  //加载图片
        }

        menuImageView = findViewById(R.id.menuIv);
        wechatTv = findViewById(R.id.decorateDetailWechatTv);
        qqTv = findViewById(R.id.decorateDetailQQTv);

        // All four views share onClick, which dispatches on the view id.
        wechatTv.setOnClickListener(this);
        qqTv.setOnClickListener(this);
        decorateDetailSetTv.setOnClickListener(this);
        menuImageView.setOnClickListener(this);

        TextView alphaValueTv = findViewById(R.id.alphaValueTv);
        SeekBar decorateAlphaSeekBar = findViewById(R.id.decorateAlphaSeekBar);
        decorateAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.log("progress:" + progress);
                alphaValueTv.setText(progress + "%");
                // Maps progress 0–100 to 0.0–1.0 and clamps it: progress 1 gives 0.01, raised to
                // 0.03; progress 95 gives 0.95, lowered to 0.8; progress 30 stays 0.3. The local
                // alpha shadows the field, so the field is written explicitly below.
                float alpha = (float) progress / 100;
                if (alpha < 0.03f) {
                    alpha = 0.03f;
                } else if (alpha > 0.8f) {
                    alpha = 0.8f;
                }
                DecorateDetailActivity.this.alpha = alpha;
                // Only one of the two overlay views is visible, so only that one is faded.
                if (wallpaper.isDynamic()) {
                    videoView.setAlpha(alpha);
                } else {
                    floatImageView.setAlpha(alpha);
                }
                alphaProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending battery recheck so it cannot run against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != player) {
            // stopPlay(true) also clears the last frame; nulling the references makes onPause and
            // onResume skip the player afterwards.
            player.stopPlay(true);
            videoView.stop(true);
            player = null;
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != player) {
            // Stops playback but keeps the frame; onResume restarts it from the source URL.
            player.stopPlay(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only dynamic wallpapers have a player, and startPlay is skipped while playback is still
        // running.
        if (null != player && null != wallpaper) {
            if (wallpaper.isDynamic()) {
                if (!player.isPlaying()) {
                    player.startPlay(wallpaper.getSourceUrl());
                }
            }
        }
    }

    /**
     * Saves the current choice and then starts DecorateService. The in-memory config in
     * DecorateConfigManager is updated first, then the preferences through SpUtil. Both alpha
     * arguments of DecorateBean receive the same clamped value.
     */
    private void applySetting() {
        EventLogger.onEvent("qqwechat_succeed_100");
        ToastUtil.show(this, getString(R.string.decorate_detail_set_success_text));
        DecorateBean entity = new DecorateBean(wallpaper.getSourceUrl(), wallpaper.isDynamic(), wechatCb.isChecked(), qqCb.isChecked(), alpha, alpha);
        DecorateConfigManager.getInstance().setDecorate(entity);
        // The whole config is stored as JSON. The raw slider value and the switch flag are stored
        // for the apps that are checked.
        SpUtil.getInstance().put("decorate_info", JsonUtil.toJson(entity));
        // An unticked app keeps whatever alpha was saved before, while its switch below is written
        // as false.
        if (wechatCb.isChecked()) {
            SpUtil.getInstance().put("decorate_wechat_alpha_info", alphaProgress);
        }
        if (qqCb.isChecked()) {
            SpUtil.getInstance().put("decorate_qq_alpha_info", alphaProgress);
        }
        SpUtil.getInstance().put("decorate_wechat_switch_info", wechatCb.isChecked());
        SpUtil.getInstance().put("decorate_qq_switch_info", qqCb.isChecked());
        SpUtil.getInstance().put("decorate_already_set_info", true);
        startService(new Intent(this, DecorateService.class));
    }

    /**
     * Returns true only when at least one app is ticked and the float window, usage access and
     * battery-optimisation exemption are all granted. With no app ticked it shows a toast and does
     * not open the dialog. With a permission missing it opens the permission dialog and returns
     * false, and saving is then left to checkAndApply. The background-run entry of that dialog is
     * not checked here.
     */
    private boolean checkPermissions() {
        if (!wechatCb.isChecked() && !qqCb.isChecked()) {
            ToastUtil.show(this, getString(R.string.decorate_detail_no_select_app_text));
            return false;
        }

        if (!PermissionManager.getInstance().hasFloatWindowPermission(this)
                || !PermissionManager.getInstance().hasUsageAccessPermission(this)
                || !PermissionManager.getInstance().isIgnoringBatteryOptimizations(this)) {
            showPermissionDialog(this);
            return false;
        }
        return true;
    }

    /**
     * Binds a new player to the video view and sets caching, auto play, looping and muting; it
     * must run before startPlay.
     */
    private void initVideoPlayer() {
        videoView = findViewById(R.id.decorateDetailFloatVideoView);
        videoView.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        videoView.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player = new TXVodPlayer(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Fallback used only when getExternalFilesDir returns null, which happens when shared
        // storage is unavailable.
        String path = "/Android/data/" + BaseApplication.getContext().getPackageName() + "/files/Download";
        File file = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        config.setCacheFolderPath((null != file ? file.getAbsolutePath() : path));
        // Cached video files get the extension "bz", at most 15 of them are kept, and progress is
        // reported every 200 ms.
        config.setCacheMp4ExtName("bz");
        config.setMaxCacheItems(15);
        config.setProgressInterval(200);
        player.setConfig(config);
        player.setAutoPlay(true); // auto play
        player.setLoop(true); // loop
        player.setMute(true); // mute
        player.setPlayerView(videoView);
    }

    @Override
    public void onClick(View view) {
        // The two tabs only swap the mock-up image and the highlighted tab; they do not tick or
        // untick wechatCb or qqCb.
        if (view.getId() == R.id.decorateDetailWechatTv) {
            bgImageView.setImageResource(R.drawable.ic_decorate_wechat);
            wechatTv.setTextColor(ContextCompat.getColor(this, R.color.white));
            wechatTv.setBackgroundResource(R.drawable.bg_decorate_detail_choose_select);
            qqTv.setBackgroundResource(0);
            qqTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else if (view.getId() == R.id.decorateDetailQQTv) {
            bgImageView.setImageResource(R.drawable.ic_decorate_qq);
            wechatTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            wechatTv.setBackgroundResource(0);
            qqTv.setBackgroundResource(R.drawable.bg_decorate_detail_choose_select);
            qqTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else if (view.getId() == R.id.decorateDetailSetTv) {
            EventLogger.onEvent("qqwechat_set_200");
            // When a permission is missing, checkPermissions opens the dialog instead, and saving
            // happens later through checkAndApply.
            if (checkPermissions()) {
                applySetting();
            }
        } else if (view.getId() == R.id.menuIv) {
            Intent intent = new Intent(this, DecoratePermissionActivity.class);
            // DecorateListActivity's menu button opens the same screen with the same extra.
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }

    /**
     * Handles the settings screens opened from the permission dialog. The status views belong to
     * that dialog, so these cases only work after showPermissionDialog has filled them. A granted
     * row is greyed out and its click listener removed, so it cannot be opened again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 11121 is the same request code that showPermissionDialog uses for the usage-access
            // settings screen.
            case 11121:     // app使用情况
                if (PermissionManager.getInstance().hasUsageAccessPermission(this)) {
                    appUsageStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    appUsageStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    appUsageStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    appUsageStatusTv.setOnClickListener(null);
                }
                break;
            case PermissionManager.REQUEST_FLOAT_WINDOW:     // 悬浮窗
                if (PermissionManager.getInstance().hasFloatWindowPermission(this)) {
                    floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    floatWindowStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    floatWindowStatusTv.setOnClickListener(null);
                }
                break;
            case PermissionManager.REQUEST_IGNORE_BATTERY:     // 优化电池
                if (PermissionManager.getInstance().isIgnoringBatteryOptimizations(this)) {
                    batteryStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                    batteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                    batteryStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                    batteryStatusTv.setOnClickListener(null);
                } else {
                    // The exemption may not be reported yet when the result arrives, so it is
                    // checked once more after 950 ms; if it is still missing, the row stays red.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.log("再次获取悬浮窗权限");
                            if (PermissionManager.getInstance().isIgnoringBatteryOptimizations(DecorateDetailActivity.this)) {
                                batteryStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
                                batteryStatusTv.setTextColor(ContextCompat.getColor(DecorateDetailActivity.this, R.color.color_999999));
                                batteryStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
                                batteryStatusTv.setOnClickListener(null);
                            }
                        }
                    }, 950);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog anchored to the bottom and as wide as the screen, listing each required
     * permission. Red rows open the matching settings, while grey rows are already granted and get
     * no listener. The background-run row is always clickable and its state is never read. Each
     * call inflates a new view and re-points the status fields at it.
     */
    public void showPermissionDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_decorate_detail_permission, null);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogTheme).setView(view).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        appUsageStatusTv = view.findViewById(R.id.appUseSituationStatusTv);
        floatWindowStatusTv = view.findViewById(R.id.floatWindowStatusTv);
        batteryStatusTv = view.findViewById(R.id.optimizeBatteryStatusTv);
        backgroundRunStatusTv = view.findViewById(R.id.backgroundRunStatusTv);
        TextView nextTv = view.findViewById(R.id.nextTv);

        view.findViewById(R.id.dialogCloseIv).setOnClickListener(view1 -> dialog.dismiss());

        //app使用情况权限开启状态
        if (PermissionManager.getInstance().hasUsageAccessPermission(this)) {
            appUsageStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            appUsageStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            appUsageStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
        } else {
            appUsageStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            appUsageStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            appUsageStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_select);
            appUsageStatusTv.setOnClickListener(view1 -> startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 11121));
        }

        //悬浮窗权限开启状态
        if (PermissionManager.getInstance().hasFloatWindowPermission(this)) {
            floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            floatWindowStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
        } else {
            floatWindowStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            floatWindowStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            floatWindowStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_select);
            floatWindowStatusTv.setOnClickListener(view1 -> PermissionManager.getInstance().requestFloatWindowPermission(this));
        }

        //电池优化状态
        if (PermissionManager.getInstance().isIgnoringBatteryOptimizations(this)) {
            batteryStatusTv.setText(getString(R.string.decorate_detail_dialog_already_open_text));
            batteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            batteryStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_unselect);
        } else {
            batteryStatusTv.setText(getString(R.string.decorate_detail_dialog_not_open_text));
            batteryStatusTv.setTextColor(ContextCompat.getColor(this, R.color.color_fe4662));
            batteryStatusTv.setBackgroundResource(R.drawable.bg_decorate_detail_permission_btn_select);
            batteryStatusTv.setOnClickListener(view1 -> PermissionManager.getInstance().requestIgnoreBatteryOptimizations(this));
        }

        //后台运行权限
        backgroundRunStatusTv.setOnClickListener(view1 -> PermissionUtils.openBackgroundRunSettings(this));

        // The dialog is dismissed before the check, and checkAndApply may show it again.
        nextTv.setOnClickListener(view1 -> {
            dialog.dismiss();
            checkAndApply(dialog);
        });

        dialog.show();
    }

    /**
     * Saves when all three permissions are granted. Otherwise it shows the no-permission dialog,
     * and both of its buttons re-show the same permission dialog. The user keeps coming back to it
     * until everything is granted or the dialog's close icon is used.
     */
    private void checkAndApply(Dialog permissionDialog) {
        if (!PermissionManager.getInstance().hasFloatWindowPermission(this)
                || !PermissionManager.getInstance().hasUsageAccessPermission(this)
                || !PermissionManager.getInstance().isIgnoringBatteryOptimizations(this)) {
            DialogUtils.showDecorateNoPermissionDialog(this, new DialogUtils.DialogActionListener() {
                @Override
                public void onConfirmClick(Dialog dialog) {
                    dialog.dismiss();
                    permissionDialog.show();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                    permissionDialog.show();
                }
            });
        } else {
            applySetting();
        }
    }
}
