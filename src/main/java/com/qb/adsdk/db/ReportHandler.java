/*
 * Keeps analytics events in a local SQLite table and sends them to the event server in batches.
 * add stores each event's JSON text. flush reads the oldest rows by id, converts each to a map,
 * posts them, and deletes exactly those ids after a successful reply. The uploading flag allows
 * one batch in flight at a time, and flushAgain keeps the chain going when flushes arrive
 * meanwhile. Database work and the start of each next batch all run on the single executor.
 */
package com.qb.adsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import base.core.lib.http.HttpClient;
import base.core.lib.http.HttpRequest;
import base.core.lib.http.HttpResponse;
import base.core.lib.http.JsonResponseHandler;

import com.qb.adsdk.SdkRequestHeaders;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owner of the SDK's event queue: events are kept in a SQLite table (qb_ad_events.db) until the
 * event server (SdkRequestHeaders.getEventUpUrl, POST {"events":[...]}) has taken them, so none are
 * lost when the app stops. All work runs on one background thread.
 */
public class ReportHandler {
    /**
     * Rows per request. A batch that comes back full is taken as a sign that more rows may wait,
     * so the next batch is read at once.
     */
    private static final int BATCH = 50;

    private final DbHelper db;
    /**
     * One thread means inserts, reads and deletes never overlap, so a delete cannot race the next
     * read. The thread is a daemon, so it never keeps the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qb-ad-report");
        t.setDaemon(true);
        return t;
    });
    /**
     * True from the moment a batch is read until its reply has been handled; only uploadNext and
     * its callbacks change it.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * A flush asked for while a batch was on its way: events stored meanwhile go out after it.
     */
    private final AtomicBoolean flushAgain = new AtomicBoolean(false);

    public ReportHandler(Context context) {
        db = new DbHelper(context.getApplicationContext());
    }

    /**
     * Queues one event (stored at once on the report thread).
     */
    public void add(final JSONObject event) {
        // Serialised on the caller's thread, so later changes to the JSONObject do not reach the
        // stored row.
        final String body = event.toString();
        executor.execute(() -> {
            try {
                ContentValues cv = new ContentValues();
                cv.put("body", body);
                db.getWritableDatabase().insert("events", null, cv);
            } catch (Exception e) {
                // A failed insert is only logged; that event is lost.
                QBAdLog.e(e, "ReportHandler#add");
            }
        });
    }

    /**
     * Sends the stored events, a batch at a time; sent ones are deleted once the server answered.
     */
    public void flush() {
        executor.execute(this::uploadNext);
    }

    /**
     * Events still waiting to be sent (runs the count on the calling thread).
     */
    public int size() {
        try {
            Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
            try {
                // Any error, such as the database failing to open, yields 0 rather than throwing.
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private void uploadNext() {
        // A flush that arrives while a batch is in flight starts no parallel upload; it only marks
        // that another round is wanted.
        if (!uploading.compareAndSet(false, true)) {
            flushAgain.set(true);
            return;
        }
        final List<Long> ids = new ArrayList<>();
        final List<Map<String, Object>> events = new ArrayList<>();
        try {
            // Oldest first by id, so events go out in insertion order. The ids collected here are
            // the only ones deleted later.
            Cursor c = db.getReadableDatabase().rawQuery("SELECT id, body FROM events ORDER BY id LIMIT " + BATCH, null);
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                    events.add(toMap(new JSONObject(c.getString(1))));
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            // A read error keeps whatever rows were read before it; if none were read, the upload
            // stops below.
            QBAdLog.e(e, "ReportHandler#read");
        }
        // Nothing stored: release the flag so the next flush can run.
        if (ids.isEmpty()) {
            uploading.set(false);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("events", events);
        HttpClient client = HttpUtils.getDefaultClient();
        client.post(SdkRequestHeaders.getInstance().getEventUpUrl(), body, new JsonResponseHandler<ApiResponse>(true) {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse<ApiResponse> response) {
                boolean ok = response.isSuccessful();
                // The reply is handled back on the report thread, so the delete and the next read
                // stay in order with add.
                executor.execute(() -> {
                    // After an unsuccessful reply the rows stay and are resent by a later flush.
                    if (ok) {
                        delete(ids);
                    }
                    uploading.set(false);
                    // Read and cleared in one step, so a flush request is used once. Example: 120
                    // stored rows go out as 50, 50 and 20; the third batch is not full, so with no
                    // flush asked meanwhile the chain stops.
                    boolean again = flushAgain.getAndSet(false);
                    // More than one batch waiting, or events came in while this one was sent: go on.
                    if (ok && (again || ids.size() == BATCH)) {
                        uploadNext();
                    }
                });
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                QBAdLog.w("ReportHandler#upload failed: {}", e == null ? "" : e.getMessage());
                // The pending re-flush is dropped as well, so an unreachable server is not posted
                // to again and again. The rows stay for the next flush call.
                flushAgain.set(false);
                uploading.set(false);
            }
        });
    }

    /**
     * Deletes row by row. An error partway leaves the remaining ids, which are sent again with the
     * next batch.
     */
    private void delete(List<Long> ids) {
        try {
            SQLiteDatabase w = db.getWritableDatabase();
            for (Long id : ids) {
                w.delete("events", "id = ?", new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
            QBAdLog.e(e, "ReportHandler#delete");
        }
    }

    /**
     * Nested objects become nested maps, arrays are passed as their JSON text and JSON null
     * becomes Java null. Strings, numbers and booleans go in unchanged.
     */
    private static Map<String, Object> toMap(JSONObject jo) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = jo.opt(k);
            if (v instanceof JSONObject) {
                v = toMap((JSONObject) v);
            } else if (v instanceof JSONArray || v == JSONObject.NULL) {
                v = v == JSONObject.NULL ? null : v.toString();
            }
            map.put(k, v);
        }
        return map;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "qb_ad_events.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids rising even after deletes, so ORDER BY id follows insertion
            // order.
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, body TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
