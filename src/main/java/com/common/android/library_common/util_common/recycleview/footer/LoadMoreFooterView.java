/*
 * Footer for lists that shows either a loading child, an end child, or neither, according to a
 * three-state status. The list's scroll logic should ask canLoadMore before starting a load and
 * use setStatus to move between states.
 */
package com.common.android.library_common.util_common.recycleview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quateno.project.R;

/**
 * 列表底部"加载更多"视图：隐藏 / 加载中 / 没有更多
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    /**
     * Changed only through setStatus, which keeps the two child visibilities in step with it.
     */
    private Status mStatus;
    private View mLoadingView;
    private View mTheEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.lib_layout_load_more_footer, this, true);
        mLoadingView = findViewById(R.id.lib_load_more_loading);
        mTheEndView = findViewById(R.id.lib_load_more_end);
        // Starts in GONE, so a freshly created footer allows the first load.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.mStatus = status;
        // At most one child is visible at a time, and the GONE status hides both.
        mLoadingView.setVisibility(status == Status.LOADING ? VISIBLE : View.GONE);
        mTheEndView.setVisibility(status == Status.THE_END ? VISIBLE : View.GONE);
    }

    /**
     * 只有在隐藏状态才能再次加载（加载中、已到底时不能）
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE;
    }
}
