// Stand-in for IRecyclerView (com.aspsine:irecyclerview, JitPack only, not served here): a
// RecyclerView that reports "load more" when scrolling stops on the last item and keeps a
// load-more footer view and a refresh listener, with the members the app calls. The adapter is
// set with RecyclerView.setAdapter, so adapter positions are the data positions.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;

public class IRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshListener onRefreshListener;
    private View loadMoreFooterView;
    private boolean refreshing;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;

    public IRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public IRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The footer is only kept here and never added to the list, whereas the library shows it
        // below the items.
        loadMoreFooterView = new LoadMoreFooterView(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE || !loadMoreEnabled || onLoadMoreListener == null) {
                    return;
                }
                LayoutManager lm = getLayoutManager();
                Adapter<?> adapter = getAdapter();
                if (!(lm instanceof LinearLayoutManager) || adapter == null) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                if (lm.getChildCount() > 0 && last >= adapter.getItemCount() - 1) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /** true starts a refresh (the listener is told), false ends it. */
    public void setRefreshing(boolean refreshing) {
        // No refresh header is drawn or pulled by touch in this stub, so only setRefreshing(true)
        // starts a refresh. The library also starts one when the user pulls down.
        boolean start = refreshing && !this.refreshing && refreshEnabled;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setLoadMoreFooterView(View view) {
        this.loadMoreFooterView = view;
    }
}
