/*
 * Base Fragment that emits each lifecycle step into a BehaviorSubject, binds views with
 * ButterKnife, and wraps page content in a shared container with a title bar and a no-network
 * panel. Subclasses inflate with bindView and pass the result to addChildView. addChildView also
 * wires the back button to finishActivity and the retry button to setNoWorkListener. EventBus
 * registration is opt-in through setNeedEventBus and undone in onDestroy, where pending Handler
 * work is also cleared. getUserInfo reads membership from a separate preferences file into the
 * static ISVIP.
 */
package com.common.android.library_common.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.net.LifecycleEvent;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.eventtype.EventBusUtil;
import com.quateno.project.R;

import java.util.concurrent.atomic.AtomicInteger;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.subjects.BehaviorSubject;

/**
 * Fragment 基类：布局绑定（ButterKnife）、标题栏与无网络页、EventBus 开关、生命周期事件、会员状态
 */
public abstract class FG_BtCommonBase extends Fragment {

    /** 保存登录/会员状态的文件与键 */
    public static final String USER_INFO_FILE = "USER_INFO";
    /**
     * Key inside USER_INFO_FILE read by getUserInfo; a missing key reads as false.
     */
    public static final String KEY_IS_VIP = "isVip";

    /**
     * One counter for all instances, so the first page created gets 100000, the next 100001, and
     * so on for the life of the process.
     */
    private static final AtomicInteger PAGE_IDENTITY = new AtomicInteger(100000);

    /** 当前用户是否会员，getUserInfo() 时刷新 */
    public static boolean ISVIP = false;

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a late subscriber
     * still learns the current stage.
     */
    protected final BehaviorSubject<LifecycleEvent> mLifeCycleEvents = BehaviorSubject.create();
    /**
     * Main-thread Handler for subclasses; everything posted to it is dropped in onDestroy.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** 本页面实例的标识（下载任务的 tag 中带上它，用来认出自己的下载） */
    protected int currentPageIdentity = PAGE_IDENTITY.getAndIncrement();
    protected SpUtil appSharedPreferences;

    private boolean needEventBus = false;
    private Unbinder unbinder;
    private View noNetworkView;
    private View titleBar;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses SpUtil.DEFAULT_FILE, a different file from the USER_INFO_FILE that getUserInfo
        // reads.
        appSharedPreferences = new SpUtil(BaseApplication.getContext(), SpUtil.DEFAULT_FILE);
        mLifeCycleEvents.onNext(LifecycleEvent.CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifeCycleEvents.onNext(LifecycleEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifeCycleEvents.onNext(LifecycleEvent.RESUME);
    }

    @Override
    public void onPause() {
        // On the way down the event is emitted before super, so subscribers act while the Fragment
        // is still in its earlier state. On the way up it follows super.
        mLifeCycleEvents.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        mLifeCycleEvents.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mLifeCycleEvents.onNext(LifecycleEvent.DESTROY_VIEW);
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a later onDestroyView, after a view built without bindView, does not
            // unbind twice.
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mLifeCycleEvents.onNext(LifecycleEvent.DESTROY);
        // A null token removes every pending callback and message, so delayed work cannot touch a
        // destroyed page.
        handler.removeCallbacksAndMessages(null);
        // Only unregisters while the flag is still true, since setNeedEventBus(false) has already
        // unregistered.
        if (needEventBus) {
            EventBusUtil.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 为 true 时注册到 EventBus（onDestroy 注销）
     */
    public void setNeedEventBus(boolean needEventBus) {
        // Registers or unregisters at once; the flag only decides whether onDestroy unregisters
        // again.
        this.needEventBus = needEventBus;
        if (needEventBus) {
            EventBusUtil.register(this);
        } else {
            EventBusUtil.unregister(this);
        }
    }

    /**
     * 加载布局并绑定本 Fragment 的 @BindView 字段
     */
    protected View bindView(int layoutId, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // still adds the view.
        View view = LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
        // The Unbinder is kept for onDestroyView. Calling bindView twice replaces it, so only the
        // last binding is undone.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 把内容放进带标题栏（title 为空时隐藏）和无网络页的外层布局
     */
    protected View addChildView(View content, String title) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.lib_fg_base_container, null, false);
        FrameLayout contentLayout = root.findViewById(R.id.lib_fl_content);
        // A View can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Index 0 places the content below any views already in lib_fl_content, which draw on top
        // of it.
        contentLayout.addView(content, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = root.findViewById(R.id.lib_rl_title);
        titleView = root.findViewById(R.id.lib_tv_title);
        if (TextUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleBar.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.lib_iv_back).setOnClickListener(v -> finishActivity());
        noNetworkView = root.findViewById(R.id.lib_ll_no_network);
        // Hidden at first; showNoNetworkUI and hideNoNetworkUI toggle it afterwards.
        noNetworkView.setVisibility(View.GONE);
        root.findViewById(R.id.lib_tv_retry).setOnClickListener(v -> setNoWorkListener());
        return root;
    }

    public void showNoNetworkUI() {
        // Does nothing before addChildView has run, since noNetworkView is only set there.
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoNetworkUI() {
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * 无网络页上"重新加载"的回调；子类覆写后重新请求数据
     */
    protected void setNoWorkListener() {
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    public void finishActivity() {
        FragmentActivity activity = getActivity();
        // getActivity is null once the Fragment is detached, and then the back button does
        // nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 从本地用户信息刷新会员状态 ISVIP
     */
    public void getUserInfo() {
        // Writes the shared static, so every page sees the value from the latest call; absent data
        // gives false.
        ISVIP = new SpUtil(BaseApplication.getContext(), USER_INFO_FILE).getBoolean(KEY_IS_VIP, false);
    }
}
