/*
 * Base activity for the main screen. It passes onActivityResult on to every registered listener
 * and ties EventBus registration to onCreate and onDestroy.
 */
package com.quateno.activity;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.library_common.util_common.eventtype.EventBusUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.OnActivityResultListener;
import com.quateno.bean.eventtypes.ET_AC_Main_Base;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装一层，便于分发事件
 */
public class AC_Main_Base extends AC_Base {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run in the order they were added, after the superclass handling; null entries
        // are skipped.
        for (OnActivityResultListener listener : activityResultListeners) {
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // being destroyed.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ET_AC_Main_Base event) {

	}
    /**
     * Each setOnActivityForResultListener call appends, so a listener added twice is called twice.
     */
    protected List<OnActivityResultListener> activityResultListeners = new ArrayList<>();
    @Override
    public void setOnActivityForResultListener(OnActivityResultListener listener) {
        activityResultListeners.add(listener);
    }
}
