package com.quateno.ttldx.service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.main.BtApplication;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.bitmap.BitmapUtil;
import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.quateno.activity.threedimensions.WallpaperRenderer;
import com.quateno.bean.eventtypes.WallpaperSetSuccessEvent;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.utils.Analytics;
import com.quateno.utils.DeviceUtil;
import com.quateno.utils.NotificationHelper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态视频壁纸服务
 */
public class LdxWallpaperService extends WallpaperService {
    /**
     * sharepreference文件
     */
    public static final String VIDEO_WP_PREFS = "video_wp_engine";
    /**
     * 视频文件路径
     */
    public static final String EXTRA_VIDEO_FILE_PATH = "intent_extra_video_file_path";
    /**
     * 请求设置视频壁纸action
     */
    public static final String ACTION_REQUEST_SET_VIDEO = "intent_action_request_set_video_wallpaper";
    /**
     * 请求直接替换壁纸action
     */
    public static final String ACTION_REQUEST_CHANGE_WALLPAPER = "intent_action_request_change_wallpaper";
    /**
     * 音量开关值
     */
    public static final String EXTRA_VOL_VALUE = "intent_extra_vol_value";
    /**
     * 静音设置
     */
    public static final String ACTION_VOL_SET = "intent_action_vol_set";
    /**
     * 播放值
     */
    public static final String EXTRA_PLAY_VALUE = "intent_extra_play_value";
    /**
     * 播放状态
     */
    public static final String ACTION_WALL_PLAY = "intent_action_wall_play";
    /**
     * 返回code的key
     */
    public static final String EXTRA_RESPONSE_CODE = "arg_response_code";
    /**
     * 作为视频壁纸时主动向外界返回表面未创建时的code
     */
    public static final int CODE_ENGINE_MISSING = -0x111;
    /**
     * 作为成功code
     */
    public static final int CODE_SUCCESS = 0x111;
    /**
     * 作为视频壁纸时主动向外界返回文件不存在时的code
     */
    public static final int CODE_FILE_MISSING = -0x222;
    /**
     * 作为视频壁纸时主动向外界返回播放失败时的code
     */
    public static final int CODE_PLAY_FAILED = 0x222;
    protected static final int CODE_UNKNOWN = 0x55;
    /**
     * The path is read from this file, and VIDEO_WP_PREFS keeps a private copy as a fallback.
     */
    public static final String SHARED_PREFS_NAME = Constants.SP_VIDEO_WALLPAPER;
    public static final String PREFS_KEY_VIDEO_PATH = Constants.KEY_VIDEO_WALLPAPER_PATH;
    /**
     * 壁纸类型（fromSource）在 VIDEO_WP_PREFS 中的 key
     */
    private static final String PREFS_KEY_FROM = "wallpaper_from_source";

    @Nullable
    private VideoEngine videoEngine;
    /**
     * 要播放的视频文件路径
     */
    private String videoPath;
    /**
     * 是否是动态 （默认值true)
     */
    protected boolean dynamic = true;
    /**
     * 是否是 静音 （默认值true)
     */
    protected boolean muted = true;
    /**
     * 是否处于前台可见状态
     */
    protected boolean visibleBack = true;
    /**
     * Built without an explicit Looper, so posted tasks run on the thread that created the
     * service. resumePlayback uses it for its delayed task.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean firstLaunch = true;
    protected int taskId;//设置壁纸的任务id
    protected int fromSource;//壁纸类型 0 视频壁纸 1 3d壁纸

    private void openWallpaperChooser() {
        try {
            NotificationHelper.setEnabled(true);
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // Preselects this service in the system live wallpaper picker.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LdxWallpaperService.class));
            // NEW_TASK is required to start an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Engine onCreateEngine() {
        // The type set last is kept in VIDEO_WP_PREFS, so an engine the system creates after a
        // restart (no start command) gets the same type. Never set means 0, a video engine. A
        // value other than 0 or 1 yields a null engine.
        fromSource = getApplicationContext().getSharedPreferences(VIDEO_WP_PREFS, MODE_PRIVATE).getInt(PREFS_KEY_FROM, fromSource);
        LogUtil.log("LdxWallpaperService  onCreateEngine from " + fromSource);
        switch (fromSource) {
            case 1:
                //3d壁纸
                return new ThreeDimensionsEngine(this);

            case 0:
                //视频壁纸
                String savedVideoPath = loadSavedVideoPath();
                if (!TextUtils.isEmpty(savedVideoPath)) {
                    videoPath = savedVideoPath;
                }
                // Only the most recently created video engine is kept here, and the service's
                // onDestroy releases only that engine's player.
                videoEngine = new VideoEngine();
                return videoEngine;

        }
        return null;
    }

    /**
     * 销毁资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoEngine != null) {
            videoEngine.releasePlayer();
        }
        LogUtil.log("LdxWallpaperService  onDestroy ");
        videoEngine = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the previous taskId, dynamic and fromSource. A non-null intent
        // resets all three, using defaults of 0, true and 0 for missing extras. For example,
        // startWithTask always leaves dynamic true and from 0.
        if (intent != null) {
            taskId = intent.getIntExtra("taskId", 0);
            dynamic = intent.getBooleanExtra("dynamic", true);
            fromSource = intent.getIntExtra("from", 0);
            getApplicationContext().getSharedPreferences(VIDEO_WP_PREFS, MODE_PRIVATE).edit().putInt(PREFS_KEY_FROM, fromSource).commit();
        }
        // When this returns true, the current wallpaper is cleared and the chooser opens whatever
        // the value of dynamic.
        if (DeviceUtil.needClearWallpaper()) {
            clearWallpaper();
            openWallpaperChooser();
        } else {
            if (dynamic) {
                WallpaperManager manager = WallpaperManager.getInstance(this);
                WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();

                // The engine can receive the broadcast only when this service is already the
                // active live wallpaper. Otherwise the user has to pick it in the chooser. When
                // dynamic is false the chooser always opens.
                if (wallpaperInfo != null && LdxWallpaperService.class.getName().equals(wallpaperInfo.getServiceName())) {
                    String savedVideoPath = loadSavedVideoPath();
                    if (!TextUtils.isEmpty(savedVideoPath)) {
                        videoPath = savedVideoPath;
                    }
                    // Only a running VideoEngine's receiver handles this. A null or missing path
                    // makes the engine reply CODE_FILE_MISSING.
                    requestVideoWallpaper(this, videoPath);

                } else {
                    openWallpaperChooser();
                }
            } else {
                openWallpaperChooser();
            }
        }
        LogUtil.log("LdxWallpaperService  onStartCommand ");
        // The base Service implementation returns START_STICKY, so the system may restart the
        // service with a null intent. The null check above handles that case.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 读取视频文件路径
     */
    public String loadSavedVideoPath() {
        // The path is looked up in three places, in this order. First, SHARED_PREFS_NAME in
        // multi-process mode, so a value written by another process is re-read; a hit is copied
        // into the private VIDEO_WP_PREFS file. Second, that private copy. Third, SpUtil on
        // SHARED_PREFS_NAME. The result may still be null.
        String path = null;
        try {
            LogUtil.info("spPath = " + getPackageName());
            Context context = getApplicationContext().createPackageContext(getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            path = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_MULTI_PROCESS)
                    .getString(PREFS_KEY_VIDEO_PATH, null);
            if (path != null) {
                getApplicationContext().getSharedPreferences(VIDEO_WP_PREFS, MODE_PRIVATE).edit().putString(PREFS_KEY_VIDEO_PATH, path).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null) {
            path = getApplicationContext().getSharedPreferences(VIDEO_WP_PREFS, MODE_PRIVATE)
                    .getString(PREFS_KEY_VIDEO_PATH, null);
        }
        //转换
        if (TextUtils.isEmpty(path)) {
            SpUtil sp = new SpUtil(BaseApplication.getContext(), SHARED_PREFS_NAME);
            path = sp.getString(PREFS_KEY_VIDEO_PATH, null);
        }
        return path;
    }

    /**
     * 开启壁纸服务
     *
     * @param context
     */
    public static void startWithTask(Context context, int taskId) {
        // Only taskId is put, so onStartCommand resets dynamic to true and from to 0.
        Intent intent = new Intent(context, LdxWallpaperService.class);
        intent.putExtra("taskId", taskId);
        context.startService(intent);
    }

    public static void startWithTaskDynamic(Context context, int taskId, boolean dynamic) {
        Intent intent = new Intent(context, LdxWallpaperService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("dynamic", dynamic);
        context.startService(intent);
    }

    /**
     * 0 视频壁纸   1 3d壁纸
     *
     * @param context
     * @param taskId
     * @param dynamic
     * @param from
     */
    public static void startWithTaskFrom(Context context, int taskId, boolean dynamic, int from) {
        Intent intent = new Intent(context, LdxWallpaperService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("dynamic", dynamic);
        intent.putExtra("from", from);
        context.startService(intent);
    }


    /**
     * 发送回到手机前后台的广播(退到后台后停止播放视频壁纸）
     *
     * @param context
     * @param isPlay
     */
    public static void sendPlayState(Context context, boolean isPlay) {
        //是否回到手机的状态
        SpUtil sp = new SpUtil(context, "sugarBean");
        // The flag is stored before broadcasting, so the delayed check in resumePlayback reads the
        // new value.
        sp.putValue("WALLPAPER_BECOME_BACK", isPlay);
        //开始还是停止视频的状态
        Intent intent = new Intent();
        intent.setAction(ACTION_WALL_PLAY);
        // setPackage keeps this broadcast inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PLAY_VALUE, isPlay);
        context.sendBroadcast(intent);
    }

    /**
     * 发送声音控制广播(播放的时候声音控制)
     *
     * @param context
     * @param isPlay
     */
    public static void sendVolumeState(Context context, boolean isPlay) {
        Intent intent = new Intent();
        intent.setAction(ACTION_VOL_SET);
        intent.setPackage(context.getPackageName());
        // Here isPlay means sound on, and the receiver inverts it into muted.
        intent.putExtra(EXTRA_VOL_VALUE, isPlay);
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播，请求设置动态视频背景
     *
     * @param context
     * @param filePath 需要播放的视频文件
     */
    private static void requestVideoWallpaper(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REQUEST_SET_VIDEO);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_VIDEO_FILE_PATH, filePath);
        context.sendBroadcast(intent);
    }

    /**
     * 发送一个请求，直接改变壁纸
     */
    public void requestChangeWallpaper(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_REQUEST_CHANGE_WALLPAPER);
        intent.setPackage(context.getPackageName());
        // Only ThreeDimensionsEngine listens for this action. It reads the path from SpUtil,
        // because the broadcast carries none.
        context.sendBroadcast(intent);
    }

    /**
     * Registers an in-app receiver (not exported where the platform supports the flag, as
     * ContextCompat.registerReceiver does in newer androidx.core).
     */
    private static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 清空壁纸
     */
    public void clearWallpaper() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            // Only IOException is caught here; any other exception reaches the caller.
            wallpaperManager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public class VideoEngine extends Engine {
        @Nullable
        private SurfaceHolder surfaceHolder;
        @Nullable
        private MediaPlayer mediaPlayer;
        @Nullable
        private GestureDetector gestureDetector;
        /**
         * 手势监听器
         */
        private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LogUtil.log("onDoubleTap " + e.toString());

                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                LogUtil.log("onLongPress " + e.toString());
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                LogUtil.log("onScroll distanceX = " + distanceX + " distanceY = " + distanceY);
                // A scroll on the home screen counts as the wallpaper being seen again. Both the
                // field and the persisted flag are set before the resume is scheduled, because
                // resumePlayback checks both.
                visibleBack = true;
                SpUtil sp = new SpUtil(LdxWallpaperService.this, "sugarBean");
                sp.putValue("WALLPAPER_BECOME_BACK", true);
                resumePlayback();
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LogUtil.log("onSingleTapUp " + e.toString());
                return super.onSingleTapUp(e);
            }


        };
        /**
         * 广播接收器
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    LogUtil.log("接收到的action = " + action);
                    if (TextUtils.equals(action, ACTION_REQUEST_SET_VIDEO)) {
                        videoPath = intent.getStringExtra(EXTRA_VIDEO_FILE_PATH);
                        LogUtil.log("接收到的视频文件路径 = " + videoPath);
                        // videoPath is overwritten even when it is empty or missing, so a later
                        // onSurfaceCreated will not play the previous file.
                        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                            LogUtil.log("文件不存在");
                            sendResult(CODE_FILE_MISSING);
                        } else {
                            // With dynamic false a valid path is only stored. Nothing is drawn
                            // until the surface is created again.
                            if (dynamic) {
                                playVideo(new File(videoPath));
                            }
                        }
                    } else if (TextUtils.equals(action, ACTION_VOL_SET)) {
                        // An extra of true means sound on, and a missing extra means muted. The
                        // value is persisted because resumePlayback reloads it from prefs. The new
                        // volume takes effect at the next play or resume.
                        muted = !intent.getBooleanExtra(EXTRA_VOL_VALUE, false);
                        SpUtil sp = new SpUtil(LdxWallpaperService.this, "sugarBean");
                        sp.putValue(Constants.KEY_WALLPAPER_SOUND, !muted);
                    } else if (TextUtils.equals(action, ACTION_WALL_PLAY)) {
                        boolean isPlay = intent.getBooleanExtra(EXTRA_PLAY_VALUE, false);
                        if (mediaPlayer != null) {
                            if (isPlay) {
                                // The volume is reapplied on each start because muted may have
                                // changed while the player was paused.
                                mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                                mediaPlayer.start();
                            } else {
                                mediaPlayer.pause();
                            }
                        }
                    }
                    // This chain is separate from the one above. An action matches at most one
                    // branch in each chain.
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        //***屏幕点亮***
                        LogUtil.debug("screenStatus", "screen_on");

                    } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        //***屏幕关闭***
                        LogUtil.debug("screenStatus", "screen_off");
                        // Besides clearing visibleBack, this broadcasts play=false and persists
                        // it. This same receiver then gets that broadcast and pauses the player.
                        visibleBack = false;
                        sendPlayState(LdxWallpaperService.this, false);
                    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        //***屏幕解锁***
                        LogUtil.debug("screenStatus", "screen_present");
                        // Screen-on alone never resumes the video; playback waits for unlock.
                        visibleBack = true;
                        sendPlayState(LdxWallpaperService.this, true);
                    }
                } else {
                    LogUtil.log("intent为空,不合理,请检查代码");
                }

            }
        };

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter passFilter = new IntentFilter();
            passFilter.addAction(ACTION_REQUEST_SET_VIDEO);
            passFilter.addAction(ACTION_VOL_SET);
            passFilter.addAction(ACTION_WALL_PLAY);
            passFilter.addAction(Intent.ACTION_SCREEN_ON); //开屏
            passFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
            passFilter.addAction(Intent.ACTION_USER_PRESENT); //解锁
            // Screen on, screen off and user present are system broadcasts, and they still reach a
            // receiver registered as not exported. The app's own actions are also sent with
            // setPackage.
            registerNotExported(LdxWallpaperService.this, receiver, passFilter);
            LogUtil.debug("engineCreate", "registerReceiver");
            // Touch events must be enabled for onTouchEvent to feed the gesture detector.
            setTouchEventsEnabled(true);
            gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            gestureDetector = null;
            LogUtil.debug("engineCreate", "registeronDestroy");
            unregisterReceiver(receiver);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            LogUtil.log("ldxWallpaperService onSurfaceChanged = " + videoPath);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            LogUtil.log("ldxWallpaperService onSurfaceCreated = " + videoPath);
            // Playback starts only when the file exists; otherwise the engine waits for an
            // ACTION_REQUEST_SET_VIDEO broadcast. With dynamic false the same path is drawn as a
            // still image.
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                if (dynamic) {
                    playVideo(new File(videoPath));
                } else {
                    showImage(new File(videoPath));
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surfaceHolder = null;
            // The player is bound to this surface, so it is released here and the next
            // onSurfaceCreated builds a new one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
            super.onSurfaceRedrawNeeded(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            LogUtil.log("ldxWallpaperService onVisibilityChanged." +
                    "visible = " + isVisible() + " mPlayer = " + mediaPlayer + ",mute=" + muted);

            try {
                if (isVisible()) {
                    // The receiver is dropped and re-registered with the same filter each time the
                    // engine becomes visible. Any failure here is only logged.
                    unregisterReceiver(receiver);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ACTION_REQUEST_SET_VIDEO);
                    intentFilter.addAction(ACTION_VOL_SET);
                    intentFilter.addAction(ACTION_WALL_PLAY);
                    intentFilter.addAction(Intent.ACTION_SCREEN_ON); //开屏
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT); //解锁
                    registerNotExported(LdxWallpaperService.this, receiver, intentFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs whether or not the engine is visible; the delayed task decides between
            // start and pause.
            resumePlayback();
        }

        /**
         * 播放视频
         *
         * @param file
         */
        public void playVideo(File file) {
            // Sound plays only if the user setting is on and BtApplication reports the app in
            // background. This sets only the initial volume; resumePlayback later applies the
            // stored mute flag instead.
            boolean playSound = false;
            boolean soundEnabled = new SpUtil(BaseApplication.getContext(), "sugarBean").getBoolean(Constants.KEY_WALLPAPER_SOUND, false);
            if (soundEnabled && BtApplication.getInstance().getInBackground()) {
                playSound = true;
            }

            // Without a surface there is nothing to render into, so the engine reports
            // CODE_ENGINE_MISSING and creates no player.
            if (surfaceHolder != null) {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(surfaceHolder.getSurface());
                    // This runs asynchronously after prepareAsync. Success is reported only here,
                    // never merely because setDataSource returned.
                    mediaPlayer.setOnPreparedListener(mp -> {
                        LogUtil.debug("wallsservice", "" + firstLaunch);
                        // The first prepared video after the service is created only enables
                        // notifications and reports nothing. Every later prepare sends
                        // CODE_SUCCESS and may post the completion events. The flag is a service
                        // field, so it is shared by every engine of this service.
                        if (firstLaunch) {
                            NotificationHelper.setEnabled(true);
                            firstLaunch = false;
                        } else {
                            sendResult(CODE_SUCCESS);
                            WallpaperManager manager = WallpaperManager.getInstance(LdxWallpaperService.this);
                            WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
                            LogUtil.log("wallpaperInfo = " + wallpaperInfo);
                            // The completion report needs this service to be the active wallpaper
                            // and to belong to this app's package. While the video plays in a
                            // preview and another wallpaper is still current, this check fails and
                            // nothing is reported.
                            if (wallpaperInfo != null && LdxWallpaperService.class.getName().equals(wallpaperInfo.getServiceName())) {
                                String pkgName = wallpaperInfo.getPackageName();
                                LogUtil.log("wallpaperInfo.packageName = " + pkgName);
                                if (BaseApplication.getContext().getPackageName().equals(pkgName)) {
                                    //上报壁纸设置完成事件
                                    Analytics.onEvent(getApplicationContext(), "home0_button_set_wallpaper_completed");
                                    LogUtil.log("壁纸设置成功 文件路径 = " + file.getAbsolutePath());
                                    SpUtil sp = new SpUtil(LdxWallpaperService.this, "sugarBean");
                                    sp.putValue("WALLPAPER_VIDEO_PATH", file.getAbsolutePath());
                                    //发出设置成功事件
                                    OnFuncSetSuccessEvent event = new OnFuncSetSuccessEvent();
                                    event.taskId = taskId;
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event);

                                }
                            }
                        }
                        mp.start();
                    });
                    LogUtil.debug("vp", file.getAbsolutePath());
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    // Fills the whole surface while keeping the aspect ratio, cropping the
                    // overflow.
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mediaPlayer.setVolume(playSound ? 1f : 0f, playSound ? 1f : 0f);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult(CODE_PLAY_FAILED);
                    Toast.makeText(LdxWallpaperService.this, "无法播放该文件", Toast.LENGTH_SHORT).show();
                }
            } else {
                sendResult(CODE_ENGINE_MISSING);
            }
        }

        /**
         * 释放播放器
         */
        public void releasePlayer() {
            // The player is stopped before reset and release. The service's onDestroy calls this.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        /**
         * 发送设置壁纸结果
         *
         * @param code
         */
        private void sendResult(int code) {
            // Listeners must match this literal action. The path sent is the current videoPath,
            // which may be null.
            Intent intent = new Intent();
            intent.setAction("intent_action_response_result");
            intent.setPackage(getPackageName());
            Bundle extras = new Bundle();
            extras.putInt(EXTRA_RESPONSE_CODE, code);
            extras.putString(EXTRA_VIDEO_FILE_PATH, videoPath);
            intent.putExtras(extras);
            sendBroadcast(intent);
            LogUtil.log("发送设置壁纸响应code = " + code);
        }


        /**
         * 恢复播放
         */
        protected void resumePlayback() {
            // The 500 ms delay lets sendPlayState, onScroll or the volume broadcast persist their
            // flags first. The mute flag and the WALLPAPER_BECOME_BACK flag are re-read from prefs
            // when the task runs. Playback starts only if the engine is visible and the flag is
            // true. When visibleBack is false the player is left untouched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        if (visibleBack) {
                            SpUtil sp = new SpUtil(LdxWallpaperService.this, "sugarBean");
                            muted = !sp.getBoolean(Constants.KEY_WALLPAPER_SOUND, false);
                            boolean becomeBack = sp.getBoolean("WALLPAPER_BECOME_BACK", false);
                            LogUtil.debug("wallpagerback", becomeBack + "," + isVisible());
                            if (isVisible() && becomeBack) {
                                // 视频自动播放
                                mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                                if (!mediaPlayer.isPlaying()) {
                                    mediaPlayer.start();
                                }
                            } else {
                                // 视频自动停播
                                mediaPlayer.pause();
                            }
                        }
                    }
                }
            }, 500);

        }

        /**
         * 以静态图片显示壁纸
         *
         * @param file
         */
        protected void showImage(File file) {
            //在这里设置surface回调
            if (surfaceHolder != null) {
                // Drawing happens inside this callback, that is, when the surface is created, not
                // at the moment showImage is called.
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        //surface创建时的回调
                        Bitmap bitmap = BitmapUtil.decodeFile(LdxWallpaperService.this, file.getAbsolutePath(), ScreenUtil.getScreenWidth(BaseApplication.getContext()), ScreenUtil.getScreenHeight(BaseApplication.getContext()) + ScreenUtil.getNavigationBarHeight(BaseApplication.getContext()));
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        int screenWidth = ScreenUtil.getScreenWidth(BaseApplication.getContext());
                        int screenHeight = ScreenUtil.getScreenHeight(BaseApplication.getContext()) + ScreenUtil.getNavigationBarHeight(BaseApplication.getContext());
                        Bitmap newBitmap = null;
                        // Compares aspect ratios. For example, a 2000x1000 image (2.0) on a
                        // 1080x2340 screen (about 0.46) is scaled to height 2340, giving a width
                        // of 4680. A 1000x3000 image (0.33) is scaled to width 1080, giving a
                        // height of 3240. The image is drawn at 0,0, so the overflow on the right
                        // or bottom is cut off.
                        if (bitmapWidth * 1f / bitmapHeight > screenWidth * 1f / screenHeight) {
                            //图片比屏幕宽,按屏幕高度缩放

                            newBitmap = BitmapUtil.scaleToHeight(bitmap, screenHeight);
                        } else {
                            //图片比屏幕窄,按屏幕宽度缩放
                            newBitmap = BitmapUtil.scaleToWidth(bitmap, screenWidth);

                        }

                        Canvas canvas = surfaceHolder.lockCanvas();
                        //直接显示图片
                        canvas.drawBitmap(newBitmap, 0, 0, null);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        if (firstLaunch) {
                            NotificationHelper.setEnabled(true);
                            firstLaunch = false;
                        } else {
                            sendResult(CODE_SUCCESS);

                            WallpaperManager manager = WallpaperManager.getInstance(LdxWallpaperService.this);
                            WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
                            LogUtil.log("wallpaperInfo = " + wallpaperInfo);
                            if (wallpaperInfo != null && LdxWallpaperService.class.getName().equals(wallpaperInfo.getServiceName())) {
                                String pkgName = wallpaperInfo.getPackageName();
                                LogUtil.log("wallpaperInfo.packageName = " + pkgName);
                                if (BaseApplication.getContext().getPackageName().equals(pkgName)) {
                                    //上报壁纸设置完成事件
                                    Analytics.onEvent(getApplicationContext(), "home0_button_set_wallpaper_completed");
                                    LogUtil.log("壁纸设置成功 文件路径 = " + file.getAbsolutePath());
                                    SpUtil sp = new SpUtil(LdxWallpaperService.this, "sugarBean");
                                    sp.putValue("WALLPAPER_VIDEO_PATH", file.getAbsolutePath());
                                    //发出设置成功事件
                                    OnFuncSetSuccessEvent event = new OnFuncSetSuccessEvent();
                                    event.taskId = taskId;
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                }
                            }
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        //surface发生改变时的回调

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        //surface被摧毁时的回调
                    }
                });
            }


        }


    }

    /**
     * 3D壁纸引擎
     */
    public class ThreeDimensionsEngine extends Engine {


        private LdxWallpaperService service;

        private WallpaperRenderer renderer;

        private MyGLSurfaceView glView;

        /**
         * 广播接收器
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    LogUtil.print("接收到的action = " + action);
                    if (TextUtils.equals(action, ACTION_REQUEST_CHANGE_WALLPAPER)) {
                        String filePath = SpUtil.getInstance().getString("current_wallpaper_file_path");
                        showWallpaper(filePath);
                    }
                }

            }
        };

        public ThreeDimensionsEngine(LdxWallpaperService service) {
            this.service = service;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            LogUtil.log("ldxWallpaperService ThreeDimensionsEngine onCreate ");
            IntentFilter passFilter = new IntentFilter();
            passFilter.addAction(ACTION_REQUEST_CHANGE_WALLPAPER);
            passFilter.addAction(Intent.ACTION_SCREEN_ON); //开屏
            passFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
            passFilter.addAction(Intent.ACTION_USER_PRESENT); //解锁
            registerNotExported(LdxWallpaperService.this, receiver, passFilter);
            // The renderer and GL view are created here, so onVisibilityChanged and onDestroy can
            // rely on them.
            showWallpaper(SpUtil.getInstance().getString("current_wallpaper_file_path"));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            LogUtil.print("onDestroy---");
            glView.detachView();
            unregisterReceiver(receiver);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            LogUtil.print("onVisibilityChanged " + isVisible());
            // When visible, the frame timer runs and the renderer resumes. When hidden, both stop.
            if (isVisible()) {
                unregisterReceiver(receiver);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_REQUEST_CHANGE_WALLPAPER);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON); //开屏
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
                intentFilter.addAction(Intent.ACTION_USER_PRESENT); //解锁
                registerNotExported(LdxWallpaperService.this, receiver, intentFilter);
                glView.setRenderActive(MyGLSurfaceView.RENDER_ACTIVE);
                renderer.resume();
            } else {
                glView.setRenderActive(MyGLSurfaceView.RENDER_UNACTIVE);
                renderer.pause();
            }
        }

        private void showWallpaper(String filePath) {
            // The first call builds the renderer and GL view with filePath. Later calls re-read
            // "current_wallpaper_file_path" from SpUtil and flag an update instead of using the
            // argument. Both callers pass that same key's value.
            if (renderer == null) {
                LogUtil.print("showBitmap---");
                renderer = new WallpaperRenderer(service, filePath);
                glView = new MyGLSurfaceView(service, renderer);
            } else {
                renderer.setImagePath(SpUtil.getInstance().getString("current_wallpaper_file_path"));
                renderer.setNeedUpdate(true);
            }

            WallpaperManager manager = WallpaperManager.getInstance(LdxWallpaperService.this);
            WallpaperInfo wallpaperInfo = manager.getWallpaperInfo();
            // The success event is posted whenever this service is current, including on every
            // engine creation.
            if (wallpaperInfo != null && LdxWallpaperService.class.getName().equals(wallpaperInfo.getServiceName())) {
                LogUtil.print("壁纸设置成功");
                org.greenrobot.eventbus.EventBus.getDefault().post(new WallpaperSetSuccessEvent());
            }
        }

        public class MyGLSurfaceView extends GLSurfaceView
                implements WallpaperRenderer.DrawListener {
            public static final int RENDER_ACTIVE = 0;
            public static final int RENDER_UNACTIVE = 1;


            /**
             * The EGL client version must be set before setRenderer. WHEN_DIRTY means frames are
             * drawn only on requestRender, which the timer issues.
             */
            public MyGLSurfaceView(Context context, WallpaperRenderer renderer) {
                super(context);
                // 使用OpenGL ES 2.0
                setEGLContextClientVersion(2);
                renderer.setDrawListener(this);
                // 设置渲染器
                setRenderer(renderer);
                // 只有在请求时才绘制
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }

            /**
             * 创建一个定时器，定时让OpenGL 绘制
             */
            private Timer renderTimer;

            /**
             * 返回壁纸引擎的 SurfaceHolder，使 GLSurfaceView 渲染到壁纸表面上
             */
            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers itself as a callback on whatever getHolder returns while
                // it is being constructed, and it creates its EGL surface from that holder. This
                // view is never attached to a window, so returning the engine's holder is what
                // routes both the surface callbacks and the rendering into the wallpaper surface.
                return ThreeDimensionsEngine.this.getSurfaceHolder();
            }


            /**
             * This calls GLSurfaceView's own detach directly, so the override below does not run
             * on this path.
             */
            public void detachView() {
                super.onDetachedFromWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                setRenderActive(RENDER_UNACTIVE);
                super.onDetachedFromWindow();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The timer is stopped before the renderer is released, so no render request
                // reaches a released renderer.
                setRenderActive(RENDER_UNACTIVE);
                renderer.release();
                super.surfaceDestroyed(holder);
            }

            /**
             * Any existing timer is always cancelled first, so at most one runs. Any value other
             * than RENDER_UNACTIVE starts one.
             */
            private void setRenderActive(int active) {
                if (renderTimer != null) {
                    renderTimer.cancel();
                    renderTimer = null;
                }
                if (active == RENDER_UNACTIVE) {
                    return;
                }
                renderTimer = new Timer();
                TimerTask renderTask = new TimerTask() {
                    @Override
                    public void run() {
                        requestRender();
                    }
                };
                // Runs every 16 ms from the timer thread, which is 1000 / 16 = 62.5 render
                // requests per second.
                renderTimer.scheduleAtFixedRate(renderTask, 0l, 16l);

            }


            @Override
            public void resumeRender() {
                setRenderActive(RENDER_ACTIVE);
            }
        }
    }


}
