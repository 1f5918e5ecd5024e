package com.quateno.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends FG_Tab {
    /**
     * Loads data lazily on the first resume after each view is created. Under a resume-only-current
     * pager, that is when the page first becomes current.
     */
    private View rootView;
    private boolean isViewCreated;
    private boolean isDataLoaded;

    /**
     * 是否需要强制加载
     */
    boolean needsRefresh;

    protected Activity activity;

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    /**
     * 懒加载数据操作
     */
    public abstract void lazyLoad();

    /**
     * 加载数据
     */
    private void loadDataIfNeeded(){
        // Loads when the view exists and either nothing has loaded yet or needsRefresh is set.
        // needsRefresh is not cleared here, so it forces a load on every resume until a subclass
        // clears it.
        if (isViewCreated && (!isDataLoaded || needsRefresh)) {
            lazyLoad();
            isDataLoaded=true;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent drops the layout params declared on the XML root.
        rootView = inflater.inflate(getLayoutId(), null);
        isViewCreated=true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so a view made again (e.g. a pager page coming back) loads again.
        isViewCreated=false;
        isDataLoaded=false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataIfNeeded();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(rootView);
    }

    /**
     * The Context overload has already set activity. This sets it again on API levels below 23.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = activity;
        }
    }
}
