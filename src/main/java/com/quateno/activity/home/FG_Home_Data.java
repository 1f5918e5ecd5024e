/*
 * Turns home-data events from the event bus into server calls that nobody waits on. Image events,
 * setting logs and download logs go through ApiClient, while statistics keys go to Analytics. The
 * fragment has no UI of its own and returns a hidden placeholder view; it exists so that its event
 * subscriber can receive these events. Every request uses the application context and a
 * LogCallback, so the results reach only the debug log and never the screen.
 */
package com.quateno.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.log.LogUtil;
import com.quateno.activity.FG_Tab;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.wallpager.hm.HM_SaveEvent;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;
import com.quateno.utils.Analytics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.main.ApiClient;

/**
 * Invisible fragment of the main screen (in ll_home_data) that sends the home data events to the
 * server: image events (set / collect / download), setting and download records; statistics keys
 * are recorded through Analytics.
 */
public class FG_Home_Data extends FG_Tab {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for event bus registration, which the onEventMainThread subscriber below depends
        // on.
        setNeedEventBus(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A GONE placeholder lets the fragment be attached without taking any layout space.
        View view = new View(inflater.getContext());
        view.setVisibility(View.GONE);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_HomePageDataSpecailLogic event) {
        if (event.taskId == ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT) {
            // Events without an image id are dropped before any request is made; the setting-log
            // and download-log branches apply the same check.
            if (TextUtils.isEmpty(event.imageid)) {
                return;
            }
            // Passes the application context and null as the last argument, where the list screens
            // pass their activity and mLifeCycleEvents.
            ApiClient.saveImageEvent(BaseApplication.getContext(), new HM_SaveEvent(event.imageid, event.type), new LogCallback("saveImageEvent"), false, null);
        } else if (event.taskId == ET_HomePageDataSpecailLogic.TASKID_ADD_SETTING_LOG) {
            if (TextUtils.isEmpty(event.imageid)) {
                return;
            }
            ApiClient.addSettingLog(BaseApplication.getContext(), new HM_Wallpager_Id(event.imageid), new LogCallback("addSettingLog"), false, null);
        } else if (event.taskId == ET_HomePageDataSpecailLogic.TASKID_ADD_DOWNLOAD_LOG) {
            if (TextUtils.isEmpty(event.imageid)) {
                return;
            }
            ApiClient.addDownloadLog(BaseApplication.getContext(), new HM_Wallpager_Id(event.imageid), new LogCallback("addDownloadLog"), false, null);
        } else if (event.taskId == ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS) {
            // An empty key is skipped instead of being sent to Analytics.
            if (!TextUtils.isEmpty(event.key)) {
                Analytics.onEvent(event.key);
            }
        }
    }

    /** Logs the result; these records are not shown to the user. */
    private static class LogCallback extends HttpCallback<Object> {
        /**
         * The call name starts both log lines, so the three request types can be told apart in the
         * log.
         */
        private final String name;

        LogCallback(String name) {
            // The class is static and built on the application context, so the callback holds no
            // reference to the fragment.
            super(BaseApplication.getContext());
            this.name = name;
        }

        @Override
        protected void onSuccess(Object result) {
            LogUtil.debug("FG_Home_Data", name + " ok");
        }

        @Override
        protected void onError(BN_Exception e) {
            LogUtil.debug("FG_Home_Data", name + " failed " + e.getErrorDesc());
        }
    }
}
