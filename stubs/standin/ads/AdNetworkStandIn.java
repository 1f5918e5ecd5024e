// Stand-in helper shared by the ad-network stand-ins (Sigmob, GDT, Kuaishou, Baidu): the real
// vendor SDKs are closed AARs that are not served here. It loads asynchronously on the main
// looper, fills or not as configured per unit, quotes the configured eCPM, and shows a plain
// coloured "AD" view; shows, clicks, closes, skips, completes and rewards are reported only
// when they happen (view clicked, close/skip pressed, the stand-in "video" has played).
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class AdNetworkStandIn {

    /** What a full-screen stand-in ad tells its SDK listener. */
    public interface ScreenCallback {
        void onShow();

        void onClick();

        void onSkip();

        /** The stand-in video has played to its end. */
        void onComplete();

        void onClose();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Integer> ECPM = new HashMap<>();
    private static final Map<String, Integer> NO_FILL = new HashMap<>();
    private static final Map<String, Long> UNIT_DELAY = new HashMap<>();
    private static int defaultEcpm = 100;
    private static long loadDelayMs = 50;
    private static long videoMs = 1000;

    private AdNetworkStandIn() {
    }

    // ---- configuration (tests / launcher) ----

    public static synchronized void setEcpm(String unitId, int ecpm) {
        ECPM.put(unitId, ecpm);
    }

    public static synchronized void setDefaultEcpm(int ecpm) {
        defaultEcpm = ecpm;
    }

    /** The unit answers "no fill" with this code until cleared (code 0 clears). */
    public static synchronized void setNoFill(String unitId, int code) {
        if (code == 0) NO_FILL.remove(unitId);
        else NO_FILL.put(unitId, code);
    }

    public static synchronized void setLoadDelayMs(long ms) {
        loadDelayMs = ms;
    }

    /** This unit answers its loads after ms (a negative value clears it). */
    public static synchronized void setLoadDelayMs(String unitId, long ms) {
        if (ms < 0) UNIT_DELAY.remove(unitId);
        else UNIT_DELAY.put(unitId, ms);
    }

    public static synchronized void setVideoMs(long ms) {
        videoMs = ms;
    }

    // ---- queries used by the stand-ins ----

    public static synchronized int ecpmOf(String unitId) {
        Integer v = ECPM.get(unitId);
        if (v != null) return v;
        String p = System.getProperty("standin.ads.ecpm." + unitId);
        if (p != null) {
            try {
                return Integer.parseInt(p.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultEcpm;
    }

    /** 0 = fills; else the vendor error code for no fill. */
    public static synchronized int noFillCode(String unitId) {
        Integer v = NO_FILL.get(unitId);
        if (v != null) return v;
        String list = System.getProperty("standin.ads.nofill", "");
        for (String s : list.split(",")) {
            if (!s.isEmpty() && s.trim().equals(unitId)) return 40020;
        }
        return unitId == null || unitId.isEmpty() ? 40010 : 0;
    }

    /** Runs the load answer asynchronously on the main looper. */
    public static void post(Runnable r) {
        MAIN.postDelayed(r, loadDelayMs);
    }

    /** Runs the load answer of the unit asynchronously on the main looper, after its own delay if set. */
    public static void post(String unitId, Runnable r) {
        Long ms;
        synchronized (AdNetworkStandIn.class) {
            ms = UNIT_DELAY.get(unitId);
        }
        MAIN.postDelayed(r, ms != null ? ms : loadDelayMs);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static long videoMs() {
        return videoMs;
    }

    // ---- views ----

    /** A plain coloured "AD" view; clicking it calls onClick. */
    public static TextView adView(Context context, String label, int color, final Runnable onClick) {
        TextView tv = new TextView(context);
        tv.setText(label == null ? "AD" : "AD " + label);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setMinHeight(120);
        if (onClick != null) {
            tv.setOnClickListener(v -> onClick.run());
        }
        return tv;
    }

    /**
     * Shows a full-screen stand-in ad in a plain dialog over the activity: the coloured ad view,
     * a close button and (for videos) a skip button. A video "plays" for videoMs, then reports
     * complete. Returns the dialog, or null when the activity cannot host it.
     */
    public static Dialog showFullScreen(Activity activity, String label, int color, boolean video,
                                        final ScreenCallback cb) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final boolean[] closed = {false};
        final boolean[] completed = {false};
        final Runnable complete = () -> {
            if (closed[0] || completed[0]) return;
            completed[0] = true;
            cb.onComplete();
        };
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        if (video) {
            Button skip = new Button(activity);
            skip.setText("跳过");
            skip.setOnClickListener(v -> {
                if (closed[0]) return;
                closed[0] = true;
                MAIN.removeCallbacks(complete);
                cb.onSkip();
                dialog.dismiss();
                cb.onClose();
            });
            bar.addView(skip);
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> {
            if (closed[0]) return;
            closed[0] = true;
            MAIN.removeCallbacks(complete);
            dialog.dismiss();
            cb.onClose();
        });
        bar.addView(close);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(adView(activity, label, color, cb::onClick),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        cb.onShow();
        if (video) {
            MAIN.postDelayed(complete, videoMs);
        }
        return dialog;
    }

    /**
     * Puts the ad view into the container (replacing its children) and reports the show once the
     * view is attached.
     */
    public static View showInContainer(ViewGroup container, String label, int color, Runnable onClick, final Runnable onShow) {
        View v = adView(container.getContext(), label, color, onClick);
        container.removeAllViews();
        container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onShow != null) {
            // onShow is posted as soon as the view is added, whether or not it is ever laid out or
            // on screen. The vendor SDKs report an exposure only once the ad is actually visible.
            MAIN.post(onShow);
        }
        return v;
    }
}
