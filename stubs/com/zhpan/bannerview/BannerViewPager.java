/*
 * Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager), which is not served here.
 * A ViewPager of pages made by a BaseBannerAdapter, with auto play and looping.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay;
    private boolean canLoop;
    private int interval = 3000;
    private int scrollDuration = 500;
    private int indicatorVisibility = View.VISIBLE;
    private boolean attached;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = data.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page, looping jumps straight back to page 0 without animation. The
                // library's looping pager instead scrolls on to the first page as if it followed
                // the last.
                if (next >= count) {
                    if (!canLoop) {
                        return;
                    }
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Duration of the page scroll animation in ms (kept for the caller; ViewPager uses its own).
     */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    /**
     * This stand-in draws no indicator; the value is kept for the caller.
     */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        this.indicatorVisibility = visibility;
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Sets the pages and starts auto play when enabled. setAdapter must have been called.
     */
    public void create(List<T> list) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext())
                        .inflate(adapter.getLayoutId(adapter.getViewType(position)), container, false);
                BaseViewHolder<T> holder = new BaseViewHolder<>(page);
                adapter.onBind(holder, data.get(position), position, data.size());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startLoop();
    }

    public void startLoop() {
        handler.removeCallbacks(playTask);
        if (autoPlay && attached && data.size() > 1) {
            handler.postDelayed(playTask, interval);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(playTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        stopLoop();
        super.onDetachedFromWindow();
    }
}
