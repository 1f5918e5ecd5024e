/*
 * Builds every SDK, ad and scene event as a JSON object in base and routes it through record.
 * Until setHandler supplies a ReportHandler, record keeps events in early; after that it passes
 * them straight to the handler. Ad events go through recordAd, which flushes after each one while
 * the policy asks for real-time ad reports. reportAdEvent and reportShowEvent also drop events
 * while reports are not needed. The handler and early are guarded by the tracker's monitor;
 * sceneActive is a concurrent map that is read without that lock.
 */
package com.qb.adsdk;

import android.text.TextUtils;

import com.qb.adsdk.db.ReportHandler;
import com.qb.adsdk.filter.QBAdLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's event record. Each event is one JSON object queued in the ReportHandler and sent to
 * the event server on flush (init, the app going to the background) or at once when the policy
 * asks for real-time ad reports.
 * <p>
 * Event ids: SDK 101 init, 104 policy request, 105 policy ok (ms), 106 policy error; ad 0 error,
 * 1 request, 2 loaded, 3 show, 4 timeout, 5 click, 6 fill, 7 unit start, 8 close, 9 show error,
 * 12 video complete, 13/14 reward, 20/21 request limited, 30 win, 31 loss, 103 start show;
 * scenes 201 entry, 202 show.
 */
public class AdEventTracker {
    public static final int EVENT_SCENE_ENTRY = 201;
    public static final int EVENT_SCENE_SHOW = 202;

    private static final AdEventTracker INSTANCE = new AdEventTracker();

    private ReportHandler handler;
    /**
     * Events recorded before init gave the tracker its handler.
     */
    private final List<JSONObject> early = new ArrayList<>();
    /**
     * Maps a scene name to its active flag. A scene missing from the map counts as active.
     */
    private final Map<String, Boolean> sceneActive = new ConcurrentHashMap<>();

    private AdEventTracker() {
    }

    public static AdEventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Assigns the handler and replays the early events in the order they were recorded, then
     * empties the list so nothing is added twice. Because record takes the same lock, no event can
     * fall between the replay and the switch.
     */
    public synchronized void setHandler(ReportHandler handler) {
        this.handler = handler;
        for (JSONObject e : early) {
            handler.add(e);
        }
        early.clear();
    }

    // ---- SDK events ----

    public void track(int event) {
        // Code 0 and duration 0 mark missing values, and the event gets no reqId or ad fields.
        record(base(event, null, null, 0, null, 0));
    }

    public void track(int event, long duration) {
        record(base(event, null, null, 0, null, duration));
    }

    public void track(int event, int code, String msg) {
        record(base(event, null, null, code, msg, 0));
    }

    // ---- ad events ----

    /**
     * One event of an ad request: reqId of the load, the ad (unit, platform unit ...), event id,
     * error code and message (0/empty when none) and the time it took.
     */
    public void reportAdEvent(String reqId, AdInfo adInfo, int event, int code, String msg, long duration) {
        // Checked when the event happens, so an event produced while reports are off is lost
        // rather than queued.
        if (!adReportsOn()) {
            return;
        }
        recordAd(base(event, reqId, adInfo, code, msg, duration));
    }

    /**
     * A show-side event, with the unit, platform and price the shown response gave.
     */
    public void reportShowEvent(String reqId, AdInfo adInfo, int event, int code, String msg, long duration,
                                String unitId, String platform, String price) {
        if (!adReportsOn()) {
            return;
        }
        JSONObject e = base(event, reqId, adInfo, code, msg, duration);
        put(e, "unitId", unitId);
        put(e, "platform", platform);
        put(e, "price", price);
        recordAd(e);
    }

    /**
     * An ad unit that was not requested (limits): always recorded, under the request id of its
     * load (the callers pass that id first; the unit's ad id comes from adInfo).
     */
    public void trackError(String reqId, AdInfo adInfo, int event, int code, String msg, long duration) {
        // Skips the adReportsOn check that reportAdEvent makes, but still flushes at once under
        // the real-time policy because it goes through recordAd.
        recordAd(base(event, reqId, adInfo, code, msg, duration));
    }

    // ---- scenes ----

    /**
     * Scenes set inactive are not reported until set active again.
     */
    public void setSceneActive(String scene, boolean active) {
        // Null names are ignored because ConcurrentHashMap rejects null keys.
        if (scene != null) {
            sceneActive.put(scene, active);
        }
    }

    public void onSceneEntry(String scene, boolean ready) {
        sceneEvent(EVENT_SCENE_ENTRY, scene, ready);
    }

    public void onSceneShow(String scene, boolean ready) {
        sceneEvent(EVENT_SCENE_SHOW, scene, ready);
    }

    private void sceneEvent(int event, String scene, boolean ready) {
        // get returns null for a scene never set, and null passes this check. So only a scene
        // explicitly set false is skipped, besides null or empty names.
        if (TextUtils.isEmpty(scene) || Boolean.FALSE.equals(sceneActive.get(scene))) {
            return;
        }
        JSONObject e = base(event, null, null, 0, null, 0);
        put(e, "scene", scene);
        put(e, "ready", ready);
        // Uses record, not recordAd, so neither the report switch nor the real-time flush applies
        // to scene events.
        record(e);
    }

    /**
     * Sends what is queued.
     */
    public void flush() {
        ReportHandler h;
        // Reads the handler under the lock but flushes outside it, so a slow flush does not block
        // record or setHandler. Before setHandler this does nothing, and early events keep
        // waiting.
        synchronized (this) {
            h = handler;
        }
        if (h != null) {
            h.flush();
        }
    }

    // ---- internals ----

    private boolean adReportsOn() {
        return AdSdk.getInstance().getPolicyManager().isReportNeeded();
    }

    private void recordAd(JSONObject e) {
        record(e);
        // The event is already queued, so this flush sends it too.
        if (AdSdk.getInstance().getPolicyManager().isRealAdReport()) {
            flush();
        }
    }

    private synchronized void record(JSONObject e) {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdEventTracker#record {}", e);
        }
        if (handler == null) {
            early.add(e);
        } else {
            handler.add(e);
        }
    }

    private static JSONObject base(int event, String reqId, AdInfo adInfo, int code, String msg, long duration) {
        JSONObject e = new JSONObject();
        put(e, "event", event);
        // ts is the wall-clock time in milliseconds when the event is built, not when it is sent.
        put(e, "ts", System.currentTimeMillis());
        put(e, "sdkVersion", AdSdk.getInstance().getVersion());
        // An empty request id is left out rather than written as an empty string.
        if (!TextUtils.isEmpty(reqId)) {
            put(e, "reqId", reqId);
        }
        if (adInfo != null) {
            put(e, "adId", adInfo.adId);
            put(e, "adType", adInfo.adType);
            put(e, "vendor", adInfo.vendor);
            put(e, "unitId", adInfo.unitId);
            put(e, "strategyId", adInfo.strategyId);
            put(e, "groupId", adInfo.groupId);
            put(e, "floorPrice", adInfo.adFloorPrice);
            put(e, "bidding", adInfo.isBidding);
            if (!TextUtils.isEmpty(adInfo.scenario)) {
                put(e, "scene", adInfo.scenario);
            }
        }
        // code and duration are always written, as 0 when the caller has none. msg is written
        // whenever it is non-null, so an empty message still appears.
        put(e, "code", code);
        if (msg != null) {
            put(e, "msg", msg);
        }
        put(e, "duration", duration);
        return e;
    }

    private static void put(JSONObject e, String key, Object value) {
        // Android's JSONObject.put removes the key when the value is null, so null fields such as
        // a missing vendor are left out. Any exception drops only that key, and the event is still
        // recorded.
        try {
            e.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
