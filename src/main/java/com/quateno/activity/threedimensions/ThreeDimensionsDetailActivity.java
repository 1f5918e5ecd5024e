/*
 * Shows a 3D wallpaper preview. It first shows a thumbnail, then renders the wallpaper pack
 * through a GL view. If the pack directory is empty, the pack zip is downloaded first. When the
 * download finishes, the zip is unpacked into a folder named by the wallpaper id, the zip is
 * deleted and the preview starts. Download events reach downloadHandler, which onCreate registers
 * with the download manager before any download starts and onDestroy removes. Pause and resume are
 * forwarded to the GL view and then to the renderer. The set button stores the pack directory in
 * shared preferences and starts one of two wallpaper services.
 */
package com.quateno.activity.threedimensions;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.common.android.library_common.devDownload.DLEvent;
import com.common.android.library_common.devDownload.DLFileInfo;
import com.common.android.library_common.devDownload.DLManager;
import com.common.android.library_common.devDownload.DLUtil;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.quateno.activity.AC_Main_Base;
import com.quateno.activity.wallpager.FG_ProgressViewShow;
import com.quateno.bean.eventtypes.WallpaperSetSuccessEvent;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.service.ThreeDimensionsWallpaperService;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.EventLogger;
import com.common.android.library_common.fragment.utils.FileUtils;
import com.quateno.utils.SystemUtils;
import com.quateno.utils.ZipUtils;

import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class ThreeDimensionsDetailActivity extends AC_Main_Base {

    /**
     * Read from the "wallpaperEntity" extra. Its id is both the download tag and the name of the
     * unpack folder, so the handler uses it to pick out this screen's download.
     */
    private BN_Wallpager wallpaper;
    private ViewGroup rootView;
    /**
     * Created together with glView on the first showPreview call and reused by later calls.
     */
    private WallpaperRenderer renderer;
    private ThreeDimensionsGLSurfaceView glView;
    private ImageView previewImage;
    /**
     * Assigned only when showProgressDialog adds a new fragment. While it is null, every dismiss
     * and progress update is skipped.
     */
    protected FG_ProgressViewShow progressDialog;

    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DLEvent downloadTask = null;
            if (msg.obj instanceof DLEvent) {
                downloadTask = (DLEvent) msg.obj;
            }
            final DLFileInfo file = downloadTask.getFileInfo();
            // This is a loose "contains" filter. With id "12", a tag "123" passes here and its
            // completion dismisses the dialog, but the exact equals check below stops it from
            // being unpacked.
            if (file == null || !(file.getTag().contains(wallpaper.getId()))) {
                return;
            }
            switch (msg.what) {
                case DLManager.MSG_COMPLETE: {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    LogUtil.d("");
                    if (file.getTag().equals(wallpaper.getId())) {
                        // With save path ".../wallpager" and id "42", the target is
                        // ".../wallpager/42", the same "wallpager/<id>" layout that onCreate
                        // checks before deciding to download.
                        String desDir = file.getSavePath() + "/" + wallpaper.getId();
                        LogUtil.d("" + desDir);
                        try {
                            ZipUtils.unzip(file.getSavePath() + "/" + file.getFileName(), desDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 解压失败：清掉压缩包和解了一半的文件夹，不显示预览，下次进来重新下载
                            FileUtils.deleteFile(file.getSavePath() + "/" + file.getFileName());
                            FileUtils.deleteFile(desDir);
                            ToastUtil.show(ThreeDimensionsDetailActivity.this, "解压失败");
                            // Leaves the switch so that showPreview is not reached with a broken
                            // or missing pack.
                            break;
                        }
                        // The zip is deleted only after a successful unzip. From then on, only the
                        // unpacked folder marks the wallpaper as downloaded.
                        FileUtils.deleteFile(file.getSavePath() + "/" + file.getFileName());
                        showPreview(file.getSavePath() + "/" + wallpaper.getId());
                    }
                    break;
                }
                case DLManager.MSG_ERROR: {
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                }
                // Progress is an integer percent shown as text, for example 37 becomes "37%". At
                // 100 the dialog is dismissed here as well as on MSG_COMPLETE, so whichever comes
                // first closes it.
                case DLManager.MSG_PROGRESS: {
                    long current = downloadTask.getProgress();
                    if (!isFinishing()) {
                        runOnUiThread(() -> {
                            updatePercent(current + "%");
                            if (current == 100) {
                                if (progressDialog != null) {
                                    progressDialog.dismissAllowingStateLoss();
                                }
                            }
                        });
                    }
                    LogUtil.d("percent", "" + current);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Looks the dialog up by tag so that a second copy is never added. If one is already attached,
     * progressDialog is not reassigned. commitAllowingStateLoss lets this run even after state has
     * been saved.
     */
    protected void showProgressDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FG_ProgressViewShow");
        if (fragment == null) {
            progressDialog = new FG_ProgressViewShow();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(progressDialog, "FG_ProgressViewShow");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_dimensions_detail);
        com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(false)
                .init();
        findViewById(R.id.statusBarView).setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SystemUtils.getStatusBarHeight()));
        EventLogger.onEvent("3d_preview_100");
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        previewImage = findViewById(R.id.previewIv);
        rootView = findViewById(R.id.rootView);
        // Registered before any download is started, so no early progress or completion message is
        // missed.
        DLManager.getInstance(this).addHandler(downloadHandler);
        wallpaper = (BN_Wallpager) getIntent().getSerializableExtra("wallpaperEntity");
        if (wallpaper != null) {
            ImageLoaderManager.getInstance().getLoader().loadImage(this, wallpaper.getMiddleUrl(), previewImage, R.drawable.icon_wallpager_default);

            String packDir = DLUtil.getDirPath(this, "wallpager/" + wallpaper.getId());
            // A non-empty pack directory counts as already downloaded and unpacked and is
            // previewed straight away. Anything else starts a fresh download.
            if (new File(packDir).list().length > 0) {
                showPreview(packDir);
            } else {
                //如果没有就下载
                showProgressDialog();
                // The wallpaper id is passed as the tag, which is the value the handler filters
                // on.
                DLUtil.download(this, wallpaper.getSourceUrl(), "", DLUtil.getDirPath(this, "wallpager"), wallpaper.getId());
            }

            // ClickUtil throttles repeated taps so the set flow starts only once per valid click.
            findViewById(R.id.decorateDetailSetTv).setOnClickListener(v -> {
                if (!ClickUtil.isValidClick()) {
                    return;
                }
                EventLogger.onEvent("3d_set_200");
                SpUtil.getInstance().putString("current_wallpaper_file_path", DLUtil.getDirPath(this, "wallpager/" + wallpaper.getId()));
                if (SystemUtils.useLdxWallpaper()) {
                    LdxWallpaperService.startWithTaskFrom(this, 0, false, 1);
                } else {
                    ThreeDimensionsWallpaperService.start(this);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is unregistered first so no new messages arrive, and then anything already
        // queued is dropped.
        DLManager.getInstance(this).removeHandler(downloadHandler);
        downloadHandler.removeCallbacksAndMessages(null);
        if (glView != null) {
            // releaseView runs the GL view's detach handling directly. The reference is then
            // cleared and the view is removed from the layout.
            glView.releaseView();
            glView = null;
        }
        if (rootView != null) {
            rootView.removeAllViews();
        }

    }

    /**
     * Runs on the main thread because of the MAIN thread mode, so showing the toast here is
     * allowed.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WallpaperSetSuccessEvent event) {
        EventLogger.onEvent("3d_succeed_100");
        ToastUtil.show(this, "设置成功");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL view is paused before the renderer and resumed before it in onResume.
        if (glView != null) {
            glView.onPause(); // Important to call for GLSurfaceView
        }
        if (renderer != null) {
            renderer.pause(); // Pause the renderer
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume(); // Important to call for GLSurfaceView
        }
        if (renderer != null) {
            renderer.resume(); // Resume the renderer
        }
    }

    protected void updatePercent(String msg) {
        if (progressDialog != null) {
            progressDialog.setProgressText(msg);
        }
    }

    /**
     * The first call builds the renderer and GL view for the given directory. Later calls point
     * the existing renderer at the new directory and flag it for an update. The view is added
     * filling the layout, and the static thumbnail is hidden.
     */
    private void showPreview(String wallpaperDir) {
        if (renderer == null || glView == null) {
            renderer = new WallpaperRenderer(this, wallpaperDir);
            glView = new ThreeDimensionsGLSurfaceView(this, renderer, null /* Use default attrs*/);
        } else {
            renderer.setImagePath(wallpaperDir);
            renderer.setNeedUpdate(true);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewImage.setVisibility(View.GONE);
        rootView.addView(glView, params);
    }

}
