/*
 * Tracks scroll direction by recording the last dy or dx in drift, watches child attach and detach
 * on its RecyclerView, and checks the snapped view whenever scrolling goes idle. Attaching to a
 * RecyclerView installs the snap helper and the child listener, and detaching removes both. The
 * listener must be set before page events are wanted.
 */
package com.quateno.ttldx;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager that pages one full-screen item at a time (PagerSnapHelper) and
 * reports page changes to an OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /** 位移，用来判断移动方向 */
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Init is reported whenever an attach leaves exactly one child, which is the
                    // case when the first page is laid out.
                    if (onViewPagerListener != null && getChildCount() == 1) {
                        onViewPagerListener.onInitComplete();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    if (onViewPagerListener != null) {
                        // A forward scroll (positive drift) or no scroll counts as leaving toward
                        // the next page; a negative drift means the user went back.
                        onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
                    }
                }
            };

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        pagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        // Passing null removes the snap helper's listeners, so a later attach starts from a clean
        // state.
        pagerSnapHelper.attachToRecyclerView(null);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View viewIdle = pagerSnapHelper.findSnapView(this);
            if (viewIdle == null) {
                return;
            }
            int positionIdle = getPosition(viewIdle);
            // Selection is reported only when exactly one child remains, that is, once the
            // neighbouring page has fully left; with 10 items, stopping on position 9 passes
            // isBottom true.
            if (onViewPagerListener != null && getChildCount() == 1) {
                onViewPagerListener.onPageSelected(positionIdle, positionIdle == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before scrolling, so detach callbacks fired during this scroll see its direction.
        this.drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }
}
