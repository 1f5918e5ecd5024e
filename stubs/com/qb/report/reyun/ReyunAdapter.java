// Stand-in for the QB report SDK (com.qb.report): attribution activation. startReyunActive sends the
// activation to the report server (POST /qbreport/api/active) once per install; the reply's
// activateTime / ryAppKey become the properties $activateTime / $ryAppKey, then the activate
// runnable runs (on the main thread).
package com.qb.report.reyun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qb.report.DeviceConfigure;
import com.qb.report.Properties;
import com.qb.report.ReportServer;

import java.util.HashMap;
import java.util.Map;

public class ReyunAdapter {
    private static final ReyunAdapter INSTANCE = new ReyunAdapter();

    private Runnable activateRunnable;
    private boolean started = false;

    public static ReyunAdapter getInstance() {
        return INSTANCE;
    }

    public void setActivateRunnable(Runnable runnable) {
        this.activateRunnable = runnable;
    }

    public synchronized void startReyunActive() {
        if (started || !Properties.getProperty("$activateTime", "").isEmpty()) {
            return;
        }
        started = true;
        Context c = ReportServer.context();
        Map<String, Object> body = new HashMap<>();
        body.put("did", DeviceConfigure.getDid());
        if (c != null) {
            body.put("pkg", c.getPackageName());
            body.put("androidId", DeviceConfigure.getAndroidID(c));
        }
        ReportServer.post(ReportServer.PATH_ACTIVE, body, data -> {
            Object time = data == null ? null : data.get("activateTime");
            Object key = data == null ? null : data.get("ryAppKey");
            if (time != null) {
                String t = String.valueOf(time);
                // Gson reads numbers as doubles: "1.7E12" -> "1700000000000".
                try {
                    t = String.valueOf((long) Double.parseDouble(t));
                } catch (NumberFormatException ignored) {
                }
                Properties.setProperty("$activateTime", t);
            }
            if (key != null) {
                Properties.setProperty("$ryAppKey", String.valueOf(key));
            }
            Runnable r = activateRunnable;
            if (r != null) {
                new Handler(Looper.getMainLooper()).post(r);
            }
        });
    }
}
