// Stand-in for the QB report SDK (com.qb.report): event reporter. Records every event in memory
// (events()) and sends it to the report server (POST /qbreport/api/event), in batches as the ad
// policy's actCfg says (open, batch size, events sent at once).
package com.qb.report;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QBReporter {
    private static final List<Map<String, String>> RECORDED = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> PENDING = new ArrayList<>();

    private static volatile boolean open = true;
    private static volatile int batch = 1;
    private static volatile int interval = 0;
    private static volatile List<String> realtimeEvents = new ArrayList<>();

    private QBReporter() {
    }

    /**
     * Reporting settings from the ad policy: open = send at all; internal = seconds between sends
     * (kept for the caller); batch = events per send; realtime = events sent at once.
     */
    public static void setRemoteConfig(boolean isOpen, int internal, int batchSize, List<String> realtime) {
        open = isOpen;
        interval = internal;
        batch = Math.max(1, batchSize);
        realtimeEvents = realtime == null ? new ArrayList<>() : new ArrayList<>(realtime);
    }

    public static int getInterval() {
        return interval;
    }

    /**
     * Records one event and sends it (or its batch).
     */
    public static void onEvent(String eventName, Map<String, String> props) {
        Map<String, String> e = new HashMap<>();
        if (props != null) {
            e.putAll(props);
        }
        e.put("event", eventName);
        e.put("ts", String.valueOf(System.currentTimeMillis()));
        String did = DeviceConfigure.getDid();
        if (!did.isEmpty()) {
            e.put("did", did);
        }
        RECORDED.add(e);
        List<Map<String, String>> toSend = null;
        synchronized (PENDING) {
            PENDING.add(e);
            if (open && (PENDING.size() >= batch || realtimeEvents.contains(eventName))) {
                toSend = new ArrayList<>(PENDING);
                PENDING.clear();
            }
        }
        if (toSend != null) {
            send(toSend);
        }
    }

    /**
     * Sends what is waiting (when reporting is open).
     */
    public static void flush() {
        List<Map<String, String>> toSend;
        synchronized (PENDING) {
            if (!open || PENDING.isEmpty()) {
                return;
            }
            toSend = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        send(toSend);
    }

    /**
     * Sends the device's details to the report server again (model, OS, ids it may read).
     */
    public static void updateDeviceInfo() {
        Context c = ReportServer.context();
        Map<String, Object> body = new HashMap<>();
        body.put("brand", Build.BRAND);
        body.put("model", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("sdkInt", Build.VERSION.SDK_INT);
        body.put("did", DeviceConfigure.getDid());
        if (c != null) {
            body.put("pkg", c.getPackageName());
            body.put("androidId", DeviceConfigure.getAndroidID(c));
        }
        ReportServer.post(ReportServer.PATH_DEVICE, body, null);
    }

    /**
     * Every event recorded in this process, oldest first.
     */
    public static List<Map<String, String>> events() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }

    private static void send(List<Map<String, String>> events) {
        Map<String, Object> body = new HashMap<>();
        body.put("events", events);
        Context c = ReportServer.context();
        if (c != null) {
            body.put("pkg", c.getPackageName());
        }
        ReportServer.post(ReportServer.PATH_EVENT, body, null);
    }
}
